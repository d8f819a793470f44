/*
 * Handles lifecycle ON_STOP and ON_RESUME events, which ApplicationObserver_LifecycleAdapter
 * dispatches. On stop it halts location updates. For driver users it then either requests running
 * waybills through an OrderObserver, or plays a reminder sound from assets if order data is
 * already held. On resume after a stop it restarts locating from the cached GpsData and, for
 * drivers, stops and releases a playing reminder. This class reads commonDataList and
 * lastOrderFetchTime but never writes them, and each OrderObserver receives this instance.
 */
package com.pelnotra.app.env;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.amap.api.location.AMapLocationClient;
import com.pelnotra.app.BaseApplication;
import com.pelnotra.app.bean.CommonData;
import com.pelnotra.app.bean.GpsData;
import com.pelnotra.app.bean.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import app.common.LocationTracker;
import app.common.NetworkRequestTransformer;
import app.common.UserSessionCache;
import app.network.AppApiClient;
import app.ocr.OrderObserver;
import app.upload.AppConstants;

import java.io.IOException;
import java.util.List;

public class ApplicationObserver implements LifecycleObserver {

    public String tag = "ApplicationObserver@";

    /**
     * Set on each ON_STOP and never cleared here, so every resume after the first stop counts as a
     * return from background.
     */
    public boolean hasStopped=false;
    public List<CommonData> commonDataList;
    public MediaPlayer mediaPlayer;
    /**
     * Epoch milliseconds; starts at 0.
     */
    public long lastOrderFetchTime;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Log.d(tag, "Lifecycle.Event.ON_STOP");
        hasStopped =true;
        LocationTracker locationTracker = LocationTracker.getInstance(BaseApplication.instance);
        AMapLocationClient locationClient = locationTracker.locationClient;
        // Skipped when LocationTracker holds no client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationTracker.locationClient.disableBackgroundLocation(true);
        }
        UserInfo userInfo = UserSessionCache.getInstance().getUserInfo();
        // getUserType may load the type from PrefsStore when its cached field is 0.
        if (userInfo.getUserType() == AppConstants.DRIVER_USER_TYPE_CODE) {
            // Requests the order when more than 60 000 ms (one minute) have passed since
            // lastOrderFetchTime. While lastOrderFetchTime is 0 this branch is always taken. Otherwise the
            // reminder plays only if order data is already held.
            if (System.currentTimeMillis() - lastOrderFetchTime > 1000 * 60) {
                // The response is delivered to an OrderObserver built around this observer.
                AppApiClient.getInstance().getApiService().getRunningWaybills(userInfo.getAuthorization(),
                        userInfo.getUserId()).compose(new NetworkRequestTransformer())
                        .subscribe(new OrderObserver(this));
            } else {
                if (commonDataList != null && !commonDataList.isEmpty()) {
                    playBackSound();
                }
            }
        }
    }

    /**
     * Plays back_notify.mp3 from assets through a new MediaPlayer. A player is built only when
     * none exists, the current one is not playing, or the user has a non-empty phone. Any previous
     * player is released first, so only one is held. When no exception occurs the asset descriptor
     * is closed in both branches. An IOException from opening or preparing is reported to Bugly,
     * and no sound plays.
     */
    public final void playBackSound() {
        try {
            AssetManager assetManager = BaseApplication.instance.getAssets();
            AssetFileDescriptor fileDescriptor = assetManager.openFd("back_notify.mp3");
            if (mediaPlayer == null || !mediaPlayer.isPlaying() || !TextUtils.isEmpty(UserSessionCache.getInstance().getUserInfo().getPhone())) {
                if (mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                // prepare() is synchronous, so start() can follow at once.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            fileDescriptor.close();
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        GpsData gpsData = UserSessionCache.getInstance().gpsData;
        Log.d(tag, "Lifecycle.Event.ON_RESUME hasStop=" + hasStopped + ", gpsData=" + gpsData);
        // Does nothing on a resume that comes before any stop.
        if (hasStopped) {
            // Locating restarts only when GpsData is cached; without it, location stays stopped
            // from onStop.
            if (gpsData != null) {
                LocationTracker.getInstance(BaseApplication.instance).startLocating(gpsData);
            }

            UserInfo userInfo = UserSessionCache.getInstance().getUserInfo();
            if (userInfo.getUserType() == AppConstants.DRIVER_USER_TYPE_CODE) {
                // The playing player is released and nulled, so playBackSound builds a fresh one
                // next time. A player that has already finished is kept.
                if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }
}
