/*
 * Applies a confirmed car length and truck type to DriverInfoActivity. The work is posted to the
 * activity's handler, where both values are stored and shown together in carLengthView.
 */
package app.login.callback;

import com.pelnotra.app.R;
import com.pelnotra.app.module.login.DriverInfoActivity;

import app.ui.CarSelectListener;

public class DriverInfoCarLengthCallback implements CarSelectListener {

    public final DriverInfoActivity activity;

    public DriverInfoCarLengthCallback(DriverInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onConfirm(final String carLength,final String truckType) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // Both fields are set before the view changes, so later reads of carLength and
                // truckType match the displayed text.
                activity.carLength = carLength;
                activity.truckType = truckType;
                // For example, 6.8 and Flatbed are displayed as 6.8/Flatbed, switched to the dark
                // text color.
                activity.carLengthView.setText(carLength + "/" + truckType);
                activity.carLengthView.setTextColor(activity.getResources().getColor(R.color.colorDark));
            }
        });

    }
}
