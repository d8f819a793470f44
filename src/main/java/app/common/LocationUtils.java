/*
 * Reads the last known position from the network provider through the system `LocationManager`. It
 * returns null when that provider is disabled, has no cached fix, or the lookup throws.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class LocationUtils {
    public static LocationUtils instance = null;
    public Context context;

    public LocationUtils(Context context) {
        this.context = context;
    }



    /**
     * The annotation only silences lint. Without location permission, the resulting exception
     * lands in the catch and null is returned.
     */
    @SuppressLint("MissingPermission")
    public final Location getLocation(){
        Location location = null;
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            boolean bNetwork = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (bNetwork) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e){
            Log.e("SystemLocationUtil@", e.getMessage());
        }

        return location;
    }
}
