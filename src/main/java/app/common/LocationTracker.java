/*
 * Runs two AMap location pipelines for a waybill on one shared tracker instance. startLocating
 * starts a background location client that, on each successful fix, writes the coordinates into
 * the caller's GpsData and posts it to the upload endpoint. startTracking queries the track
 * service for a terminal named after the user id and creates the terminal if it is absent. Then
 * TerminalCallback.startTrack opens the track once a terminal id and a cached track id are both
 * known; otherwise it fetches the track id through TrajectoryObserver. When the track starts,
 * TrackCallback begins gathering, and stopTracking undoes both pipelines and drops the per-waybill
 * callback.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.pelnotra.app.R;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.GpsData;
import com.pelnotra.app.bean.UploadError;
import com.pelnotra.app.bean.UserInfo;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.RequestBody;

import app.upload.AppConstants;
import app.ocr.AppContext;
import app.network.GpsApiClient;
import app.network.ServiceException;

import com.alibaba.fastjson.JSON;

/**
 * 地图定位上传的工具类
 */
public class LocationTracker {

    /**
     * Static, so the notification channel is created at most once per process, even if the tracker
     * instance is replaced.
     */
    public static NotificationManager notificationManager = null;
    public static boolean channelCreated = false;
    /**
     * The singleton keeps the Context from its first getInstance call; contexts passed on later
     * calls are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    public static LocationTracker instance;
    /**
     * Set only by TerminalCallback.startTrack just before the track service starts; stopTracking
     * treats its presence as proof that there is a track to stop.
     */
    public TrackParam trackParam;
    public AMapLocationClient locationClient = null;
    public AMapTrackClient trackClient = null;
    /**
     * 轨迹服务采集回调
     */
    public TrackCallback gatherCallback = null;
    /**
     * 轨迹终端创建和查询回调
     */
    public TerminalCallback terminalCallback = null;
    public Context context;
    public UserInfo userInfo;

    public LocationTracker(Context context) {
        this.context = context;
        // This snapshot is refreshed at the start of startTracking and startLocating, so it only
        // matters before either of them runs.
        this.userInfo = UserSessionCache.getInstance().getUserInfo();
    }

    /**
     * Same double-checked lazy creation as the other singletons; the context argument takes effect
     * only on the call that creates the instance.
     */
    static public LocationTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationTracker.class) {
                if (instance == null) {
                    instance = new LocationTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * 轨迹业务流程：查询终端，不存在则创建，之后开启轨迹服务并开始采集上报
     *
     * @param gpsData 运单对象
     */
    public void startTracking(GpsData gpsData) {

        // 每次重新读取当前登录用户，登出后重新登录也能拿到新用户
        userInfo = UserSessionCache.getInstance().getUserInfo();
        String uid = userInfo.getUserId();

        // The client and gather callback persist between calls and are dropped only by
        // stopTracking after a track has started, so repeated startTracking calls reuse them.
        if (null == trackClient) {
            trackClient = new AMapTrackClient(context.getApplicationContext());
        }

        if (null == gatherCallback) {
            gatherCallback = new TrackCallback();
        }

        // Created once; later calls keep the first gpsData until stopTracking clears it.
        if (terminalCallback == null) {
            // The service id must match the query below. Terminals are named by user id.
            terminalCallback = new TerminalCallback(356638L, uid, gpsData);
        }

        // 采集间隔10s，打包上报间隔60s
        trackClient.setInterval(10, 60);

        // 查询终端，结果回调到 terminalCallback
        trackClient.queryTerminal(new QueryTerminalRequest(356638L, uid), terminalCallback);
    }


    /**
     * 停止轨迹采集
     */
    public void stopTracking() {
        // Location updates stop unconditionally; the track service is torn down only when client,
        // callback and trackParam all exist.
        if (null != locationClient) {
            //停止定位
            locationClient.stopLocation();
            //关闭后台定位
            locationClient.disableBackgroundLocation(true);
        }

        // Requiring trackParam means that if the track never reached startTrack, the client and
        // callback stay in place and the next startTracking reuses them.
        if (null != trackClient && null != gatherCallback && null != trackParam) {
            // 停止采集
            trackClient.stopGather(gatherCallback);

            // 停止轨迹服务并解绑
            trackClient.stopTrack(trackParam, gatherCallback);
            // Nulling all three makes the next startTracking build a fresh client and gather
            // callback.
            trackParam = null;
            gatherCallback = null;
            trackClient = null;
        }
        // Cleared even when no track was started yet, so the next startTracking takes its own
        // waybill.
        terminalCallback = null;
    }

    /**
     * Starts or restarts high-accuracy background location every 3 seconds for this gpsData. The
     * listener holds the caller's GpsData and overwrites its coordinates on each fix, for as long
     * as the client runs.
     */
    public void startLocating(GpsData gpsData) {

        userInfo = UserSessionCache.getInstance().getUserInfo();

        //初始化定位
        LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);//定位服务

        // This is only a warning; the location client below is started whether or not GPS is on.
        if (null != locationManager && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ToastUtils.showShortToast("请打开GPS以获取精准位置信息");
        }

        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A failed fix is reported and the next one is awaited; only a missing location
                // permission stops location updates and, if running, the track service.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //定位成功
                    amapLocation.getLocationType();//获取当前定位结果来源
                    double currentLat = amapLocation.getLatitude();//获取纬度
                    double currentLon = amapLocation.getLongitude();//获取经度
                    BuglyLog.d("LocationUtil@", "currentLat : " + currentLat + " currentLon : " + currentLon);

                    // Coordinates are stored as strings by concatenation, so a latitude of 31.2304
                    // becomes "31.2304".
                    gpsData.setLatitude(currentLat + "");
                    gpsData.setLongitude(currentLon + "");
                    // The whole GpsData object is serialized, so every other field the caller set
                    // is uploaded again with each fix.
                    RequestBody requestBodyFromString = RequestBody.create(AppConstants.JSON_MEDIA_TYPE, JSON.toJSONString(gpsData));
                    if (GpsApiClient.GpsApiClientHolder.instance == null) throw new NullPointerException();
                    // The authorization comes from userInfo as it was re-read when startLocating
                    // ran, not from the user who is current at each fix.
                    GpsApiClient.apiService.uploadSingleLocation(userInfo.getAuthorization(), requestBodyFromString).compose(new NetworkRequestTransformer()).subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            BaseResult baseResult = (BaseResult) o;
                            BuglyLog.d("LocationUtil@", "updateCurrentLocation baseResult = " + baseResult.toString());
                            // A server-side rejection is shown as a toast of its message; the fix
                            // is not retried, and the next fix uploads normally.
                            if (!baseResult.getSuccess()) {
                                ToastUtils.showShortToast(baseResult.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            BuglyLog.d("LocationUtil@", "updateCurrentLocation Throwable = " + e.toString());

                            // ServiceException failures are only logged. Any other error, for
                            // example a network failure, is also posted to Bugly as a handled
                            // exception.
                            if (!(e instanceof ServiceException)) {
                                UploadError uploadError = new UploadError("地图数据刷新出错" + e.toString(), e);
                                CrashReport.postCatchedException(uploadError);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    //定位失败
                    if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION)
                        stopTracking();
                    // Every failed fix is logged and reported with its error code, including a
                    // permission failure that has just stopped tracking.
                    BuglyLog.e("LocationUtil@", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    UploadError uploadError = new UploadError("高德地图报错" + amapLocation.getErrorCode());
                    CrashReport.postCatchedException(uploadError);
                }
            }
        };

        // The previous client is stopped and released before a new one replaces it below.
        if (null != locationClient) {
            // Without this teardown, an earlier client would keep delivering fixes to its own
            // listener and GpsData alongside the new one.
            locationClient.stopLocation();
            locationClient.disableBackgroundLocation(true);
            locationClient.onDestroy();
        }

        //用于配置后台定位的通知栏样式
        Notification.Builder builder;
        //适配android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
            }
            // The package name serves as the channel id, so the channel created here and the
            // builder below refer to the same channel.
            String channelId = context.getPackageName();
            if (!channelCreated) {
                // 创建一个NotificationChannel
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        "BackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true); // 设置闪光
                notificationChannel.setLightColor(Color.BLUE); // 设置指示灯颜色
                notificationChannel.setShowBadge(true); // 是否显示icon的角标

                notificationManager.createNotificationChannel(notificationChannel);
                channelCreated = true;
            }
            //使用channelId创建Notification
            builder = new Notification.Builder(context, channelId);
        } else {
            // Builders for releases before Android 8.0 take no channel.
            builder = new Notification.Builder(context);
        }
        // The notification is only built here. enableBackgroundLocation below receives it for
        // display while background location runs.
        builder.setSmallIcon(R.mipmap.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("正在后台运行")
                .setWhen(System.currentTimeMillis());
        // If the client cannot be constructed, the error is reported and the method returns
        // without attaching a listener or starting location.
        try {
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return;
        }
        // The listener is attached before the options are set and location starts, so the first
        // fix reaches it.
        locationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        // 开启后台定位并显示通知栏
        locationClient.enableBackgroundLocation(2001, builder.build());

        //设置定位场景为运动
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        //高精度定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(3000L);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(mLocationOption);
        //启动定位
        //先停止后开始
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    /**
     * 轨迹服务与采集启动回调
     */
    public class TrackCallback implements OnTrackLifecycleListener {

        @Override
        public void onBindServiceCallback(int errorCode, String message) {
        }

        @Override
        public void onStartTrackCallback(int errorCode, String message) {
            // Codes 2005, 2006 and 2007 all start gathering. Any other code is logged with its
            // message, and gathering is not started.
            switch (errorCode) {
                case 2005:
                case 2006:
                case 2007:
                    // 开启轨迹服务成功后，开始采集上报
                    BuglyLog.d("LocationUtil@", "onStartTrackCallback->success.");
                    // The null check covers stopTracking dropping the client before this
                    // asynchronous callback arrives.
                    if (trackClient != null) trackClient.startGather(this);
                    break;
                default:
                    BuglyLog.d("LocationUtil@", "onStartTrackCallback->error. msg=" + message);
                    break;
            }
        }

        /**
         * Gather result: 2009 and 2010 count as success; every other code, including 2003, is
         * only logged.
         */
        @Override
        public void onStartGatherCallback(int errorCode, String message) {
            switch (errorCode) {
                case 2009:
                case 2010:
                    BuglyLog.d("LocationUtil@", "onStartGatherCallback->success. 定位采集开启成功！");
                    break;
                default:
                    BuglyLog.d("LocationUtil@", "onStartGatherCallback->error. 定位采集启动异常, msg=" + message);
                    break;
            }
        }

        /**
         * Stop results are ignored; stopTracking clears its references without waiting for these
         * callbacks.
         */
        @Override
        public void onStopGatherCallback(int errorCode, String message) {
        }

        @Override
        public void onStopTrackCallback(int errorCode, String message) {
        }
    }

    /**
     * 轨迹终端创建和查询回调
     */
    public class TerminalCallback implements OnTrackListener {
        /**
         * Zero until a query or a create returns an id; startTrack treats zero as unknown.
         */
        public long terminalId;
        public final long serviceId;
        public final String terminalName;
        /**
         * Fixed when startTracking creates the callback, so it is the first GpsData passed since
         * the last stopTracking.
         */
        public final GpsData gpsData;

        public TerminalCallback(long serviceId, String terminalName, GpsData gpsData) {
            this.serviceId = serviceId;
            this.terminalName = terminalName;
            this.gpsData = gpsData;
        }

        @Override
        public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
            // On success the new id is kept and the track started. On failure the flow ends after
            // logging, and nothing is tracked until startTracking runs again.
            if (addTerminalResponse.isSuccess()) {
                terminalId = addTerminalResponse.getTid();
                BuglyLog.d("LocationUtil@", "onCreateTerminalCallback->success. terminalId=" + terminalId);
                startTrack();
            } else {
                BuglyLog.d("LocationUtil@", "onCreateTerminalCallback->error. addTerminalResponse=" + addTerminalResponse.getErrorCode() + "->" + addTerminalResponse.getErrorMsg());
            }
        }

        @Override
        public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
            if (queryTerminalResponse.isSuccess()) {
                long queriedTerminalId = queryTerminalResponse.getTid();
                // A non-positive tid means no terminal with this name exists. The create request
                // passes this same callback, so a successful create continues in
                // onCreateTerminalCallback.
                if (queriedTerminalId <= 0) {
                    //需要创建
                    trackClient.addTerminal(new AddTerminalRequest(terminalName, serviceId), this);
                    BuglyLog.d("LocationUtil@", "onQueryTerminalCallback->addTerminal.");
                } else {
                    terminalId = queriedTerminalId;
                    BuglyLog.d("LocationUtil@", "onQueryTerminalCallback->startTrack. terminalId=" + terminalId);
                    startTrack();
                }
            } else {
                // A failed query ends the flow after logging; no terminal is created and no track
                // starts.
                BuglyLog.d("LocationUtil@", "onQueryTerminalCallback->error. queryTerminalResponse=" + queryTerminalResponse.getErrorCode() + "->" + queryTerminalResponse.getErrorMsg());
            }
        }

        /**
         * Opens the track only when both ids are non-zero. Otherwise it asks the server for the
         * waybill's trajectory, and TrajectoryObserver caches the returned track id and calls this
         * method again, which then takes the first branch.
         */
        public final void startTrack() {
            PrefsStore prefsStore = PrefsStore.getInstance();
            // Track ids are cached in PrefsStore under the waybill id, with 0 meaning none. For
            // example, a waybill with nothing stored reads as 0 and leads to the server request
            // below.
            Integer trackId = (Integer) prefsStore.get(gpsData.getWaybillId(), 0);
            BuglyLog.d("LocationUtil@", "startTrack->terminalId=" + terminalId + ", trackID=" + trackId + ", serviceId=" + serviceId);
            if (0 != trackId && 0 != terminalId) {
                // The outer field is assigned so that stopTracking can later stop this exact
                // track.
                trackParam = new TrackParam(serviceId, terminalId);
                trackParam.setTrackId(trackId);

                // 开启轨迹服务
                trackClient.startTrack(trackParam, gatherCallback);
            } else {
                // 本地无轨迹id时向服务端获取
                if (gpsData != null) {
                    if (GpsApiClient.GpsApiClientHolder.instance == null) throw new NullPointerException();
                    // The terminal id is sent as a string; it is "0" when the track id is cached
                    // but the terminal id is still zero.
                    GpsApiClient.apiService.getTrajectory(userInfo.getAuthorization(), String.valueOf(terminalId), gpsData.getWaybillId(), userInfo.getUserId())
                            .compose(new NetworkRequestTransformer()).subscribe(new TrajectoryObserver(LocationTracker.this, gpsData));
                }
            }
        }

    }
}
