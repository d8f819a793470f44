// Stand-in for com.amap.api.track.AMapTrackClient (AMap track SDK "猎鹰", not served). The AMap
// track server is not rebuilt: terminals live in an in-process registry per service id and name,
// and the running track and its gathering are process-wide state (as in the SDK's service).
// Every answer is delivered on the main looper.
package com.amap.api.track;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.HashMap;
import java.util.Map;

public class AMapTrackClient {

    // 轨迹服务回调码
    static final int BIND_SERVICE_SUCCE = 2001;
    static final int TRACK_SERVICE_NOT_STARTED = 2003;
    static final int START_TRACK_SUCEE = 2005;
    static final int START_TRACK_SUCEE_NO_NETWORK = 2006;
    static final int START_TRACK_ALREADY_STARTED = 2007;
    static final int START_GATHER_ALREADY_STARTED = 2009;
    static final int START_GATHER_SUCEE = 2010;
    static final int GATHER_NOT_STARTED = 2012;
    static final int STOP_GATHER_SUCCE = 2013;
    static final int STOP_TRACK_SUCCE = 2014;
    static final int TRACK_PARAM_NULL = 2018;
    static final int SERVICE_ID_INVALID = 2019;
    static final int TERMINAL_ID_INVALID = 2020;
    // 查询回调码
    static final int PARAM_ERROR = 20000;
    static final int TERMINAL_EXISTS = 20009;

    /** service id -> (terminal name -> terminal id) */
    private static final Map<Long, Map<String, Long>> terminals = new HashMap<>();
    private static long nextTid = 1;
    private static TrackParam runningTrack;
    private static boolean gathering;
    private static int gatherInterval = 5;
    private static int packInterval = 30;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AMapTrackClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 采集间隔与打包上报间隔（秒） */
    public void setInterval(int gatherIntervalSeconds, int packIntervalSeconds) {
        synchronized (AMapTrackClient.class) {
            gatherInterval = gatherIntervalSeconds;
            packInterval = packIntervalSeconds;
        }
    }

    /** Answers tid 0 when the service has no terminal of that name. */
    public void queryTerminal(QueryTerminalRequest request, OnTrackListener listener) {
        final QueryTerminalResponse response;
        synchronized (AMapTrackClient.class) {
            if (request.getSid() <= 0 || TextUtils.isEmpty(request.getTerminal())) {
                response = new QueryTerminalResponse(PARAM_ERROR, "参数错误", 0);
            } else {
                // The lookup reads only this process's registry, so a terminal created in an
                // earlier run or by another install answers tid 0 here, whereas the real client
                // asks AMap's track server, which keeps terminals between runs.
                Map<String, Long> names = terminals.get(request.getSid());
                Long tid = names == null ? null : names.get(request.getTerminal());
                response = new QueryTerminalResponse(QueryTerminalResponse.SUCCESS, "成功", tid == null ? 0 : tid);
            }
        }
        mainHandler.post(() -> listener.onQueryTerminalCallback(response));
    }

    public void addTerminal(AddTerminalRequest request, OnTrackListener listener) {
        final AddTerminalResponse response;
        synchronized (AMapTrackClient.class) {
            if (request.getSid() <= 0 || TextUtils.isEmpty(request.getTerminal())) {
                response = new AddTerminalResponse(PARAM_ERROR, "参数错误", 0);
            } else {
                Map<String, Long> names = terminals.get(request.getSid());
                if (names == null) {
                    names = new HashMap<>();
                    terminals.put(request.getSid(), names);
                }
                if (names.containsKey(request.getTerminal())) {
                    response = new AddTerminalResponse(TERMINAL_EXISTS, "终端已存在", 0);
                } else {
                    // Terminal ids here count up from 1 within this process, whereas AMap's track
                    // server assigns terminal ids itself.
                    long tid = nextTid++;
                    names.put(request.getTerminal(), tid);
                    response = new AddTerminalResponse(AddTerminalResponse.SUCCESS, "成功", tid);
                }
            }
        }
        mainHandler.post(() -> listener.onCreateTerminalCallback(response));
    }

    /** Starts the track service for a terminal registered in the given service. */
    public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
        int code;
        String msg;
        boolean bound = false;
        synchronized (AMapTrackClient.class) {
            if (param == null) {
                code = TRACK_PARAM_NULL;
                msg = "Track不能为null ";
            } else if (param.getSid() <= 0 || !terminals.containsKey(param.getSid())) {
                code = SERVICE_ID_INVALID;
                msg = "serviceid 非法 ";
            } else if (param.getTid() <= 0 || !terminals.get(param.getSid()).containsValue(param.getTid())) {
                code = TERMINAL_ID_INVALID;
                msg = "terminal 非法 ";
            } else if (runningTrack != null) {
                code = START_TRACK_ALREADY_STARTED;
                msg = "轨迹服务已经启动";
            } else {
                runningTrack = param;
                bound = true;
                if (isNetworkConnected()) {
                    code = START_TRACK_SUCEE;
                    msg = "轨迹服务启动成功";
                } else {
                    code = START_TRACK_SUCEE_NO_NETWORK;
                    msg = "轨迹服务启动成功，当前无网络";
                }
            }
        }
        if (bound) {
            context.startService(new Intent(context, AMapTrackService.class));
            mainHandler.post(() -> listener.onBindServiceCallback(BIND_SERVICE_SUCCE, "服务绑定成功"));
        }
        mainHandler.post(() -> listener.onStartTrackCallback(code, msg));
    }

    public void startGather(OnTrackLifecycleListener listener) {
        int code;
        String msg;
        synchronized (AMapTrackClient.class) {
            if (runningTrack == null) {
                code = TRACK_SERVICE_NOT_STARTED;
                msg = "寻迹服务未启动，请先启动";
            } else if (gathering) {
                code = START_GATHER_ALREADY_STARTED;
                msg = "定位采集已经开启";
            } else {
                gathering = true;
                code = START_GATHER_SUCEE;
                msg = "定位采集开启成功，采集间隔" + gatherInterval + "s，上报间隔" + packInterval + "s";
            }
        }
        mainHandler.post(() -> listener.onStartGatherCallback(code, msg));
    }

    public void stopGather(OnTrackLifecycleListener listener) {
        int code;
        String msg;
        synchronized (AMapTrackClient.class) {
            if (!gathering) {
                code = GATHER_NOT_STARTED;
                msg = "定位采集未开启";
            } else {
                gathering = false;
                code = STOP_GATHER_SUCCE;
                msg = "定位采集停止成功";
            }
        }
        mainHandler.post(() -> listener.onStopGatherCallback(code, msg));
    }

    /** Stops the track (and its gathering) and the service. */
    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
        int code;
        String msg;
        boolean stopped = false;
        synchronized (AMapTrackClient.class) {
            if (runningTrack == null) {
                code = TRACK_SERVICE_NOT_STARTED;
                msg = "寻迹服务未启动";
            } else {
                runningTrack = null;
                gathering = false;
                stopped = true;
                code = STOP_TRACK_SUCCE;
                msg = "轨迹服务停止成功";
            }
        }
        if (stopped) {
            context.stopService(new Intent(context, AMapTrackService.class));
        }
        mainHandler.post(() -> listener.onStopTrackCallback(code, msg));
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
