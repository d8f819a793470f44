/*
 * Starts location tracking when a "LOCATION" broadcast carries GpsData, passing the data to the
 * LocationTracker singleton.
 */
package com.pelnotra.app.module.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelnotra.app.bean.GpsData;
import com.tencent.bugly.crashreport.BuglyLog;

import app.common.LocationTracker;

public class LocationReceiver extends BroadcastReceiver {
    private static final String TAG = "LocationReceiver@";

    @Override
    public void onReceive(Context context, Intent intent) {
        final GpsData gpsData = (GpsData) intent.getSerializableExtra("GpsData");
        BuglyLog.d(TAG, "onReceive->action=" + intent.getAction() + ", gpsData=" + gpsData);
        // Other actions, or a missing extra, are logged and ignored; an extra of another type
        // would fail the cast above with ClassCastException.
        if (gpsData != null && TextUtils.equals(intent.getAction(), "LOCATION")) {
            LocationTracker.getInstance(context).startLocating(gpsData);
        }
    }
}
