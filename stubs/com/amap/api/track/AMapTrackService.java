// Stand-in for com.amap.api.track.AMapTrackService (AMap track SDK, not served): the background
// service the app manifest declares. AMapTrackClient starts it while a track runs and stops it
// with the track; the track state itself lives in AMapTrackClient.
package com.amap.api.track;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AMapTrackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
