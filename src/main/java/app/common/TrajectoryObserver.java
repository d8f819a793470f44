/*
 * Handles the server's reply to the trajectory request that TerminalCallback.startTrack makes when
 * no track id is cached for a waybill. A successful reply's trajectory string is parsed as JSON,
 * and its data.trid is stored in PrefsStore under the waybill id. startTrack then runs again on
 * the tracker's current terminal callback, so it can open the track with that id. Errors are
 * logged and, except for ServiceException, reported to Bugly.
 */
package app.common;

import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.GpsData;
import com.pelnotra.app.bean.TrackInfo;
import com.pelnotra.app.bean.UploadError;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import app.network.ServiceException;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TrajectoryObserver implements Observer {

    public final LocationTracker tracker;
    public final GpsData gpsData;

    public TrajectoryObserver(LocationTracker locationTracker, GpsData gpsData) {
        this.tracker = locationTracker;
        this.gpsData = gpsData;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        BaseResult trackInfoBaseResult = (BaseResult) o;
        BuglyLog.d("LocationUtil@", "getTrajectory onNext BaseResult.getData =" + trackInfoBaseResult.getData());
        // Both a non-null payload and the success flag are required; otherwise the reply is
        // dropped after the log line, and tracking does not start.
        if (trackInfoBaseResult.getData() != null && trackInfoBaseResult.getSuccess()) {
            if (StringUtils.isEmpty(((TrackInfo) trackInfoBaseResult.getData()).toString())) {
                BuglyLog.d("LocationUtil@", "getTrajectory BaseResult.getData is null ");
                return;
            }
            TrackInfo trackInfo = (TrackInfo) trackInfoBaseResult.getData();
            String trajectory = trackInfo.getTrajectory();

            // The trajectory string is expected to look like {"data":{"trid":123}}, in which case
            // 123 is stored. A reply without data or trid throws inside onNext.
            int trackId = JSON.parseObject(trajectory).getJSONObject("data").getInteger("trid");
            BuglyLog.d("LocationUtil@", "getTrajectory onNext trid =" + trackId + "trajectory=" + trackInfo.getTrajectory());

            //将轨迹id trid 存储本地
            PrefsStore.getInstance().put(gpsData.getWaybillId(), trackId);

            // The tracker's callback is read now, not at request time. If stopTracking has cleared
            // it, the stored id waits for the next startTracking.
            LocationTracker.TerminalCallback terminalCallback = tracker.terminalCallback;
            if (terminalCallback != null) {
                terminalCallback.startTrack();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        BuglyLog.d("LocationUtil@", "getTrajectory onError e =" + e.getMessage());
        // Only non-ServiceException failures are posted to Bugly; tracking is not retried either
        // way.
        if (!(e instanceof ServiceException)) {
            UploadError uploadError = new UploadError("getTrajectory onError " + e.toString(), e);
            CrashReport.postCatchedException(uploadError);
        }

    }

    @Override
    public void onComplete() {

    }
}
