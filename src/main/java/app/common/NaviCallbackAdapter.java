/*
 * Receives AMap navigation page events and only logs each one to Bugly under the tracker's tag. No
 * callback changes any state or influences navigation, and the three custom-view hooks supply no
 * views.
 */
package app.common;

import android.view.View;

import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.tencent.bugly.crashreport.BuglyLog;

public class NaviCallbackAdapter implements INaviInfoCallback {

    public NaviCallbackAdapter(LocationTracker locationTracker) {
    }

    /**
     * 退出导航页面会回调。
     */
    @Override
    public void onExitPage(final int i) {
        // The exit code i is logged as reported; nothing reacts to it.
        BuglyLog.d("LocationUtil@", "onExitPage i=" + i);
    }

    /**
     * 返回导航信息
     */
    @Override
    public void onGetNavigationText(String s) {
        // Every navigation text, such as a spoken instruction, is only written to the log.
        BuglyLog.d("LocationUtil@", "onGetNavigationText s=" + s);
    }

    @Override
    public void onArriveDestination(boolean b) {
        // Arrival at the destination is logged with its flag and triggers nothing else, such as
        // stopping tracking.
        BuglyLog.d("LocationUtil@", "onArriveDestination b=" + b);
    }

    @Override
    public void onArrivedWayPoint(int i) {
        BuglyLog.d("LocationUtil@", "onArrivedWayPoint i=" + i);
    }

    @Override
    public void onStrategyChanged(int i) {
        BuglyLog.d("LocationUtil@", "onStrategyChanged i=" + i);
    }

    @Override
    public void onInitNaviFailure() {
        BuglyLog.d("LocationUtil@", "onInitNaviFailure");
    }

    @Override
    public void onStartNavi(int type) {
        BuglyLog.d("LocationUtil@", "onStartNavi i=" + type);
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // The failure code i is dropped; only the event name is logged.
        BuglyLog.d("LocationUtil@", "onCalculateRouteFailure");
    }

    @Override
    public void onCalculateRouteSuccess(final int[] ints) {
        // The returned route ids in ints are not logged; only the fact that a route was calculated
        // is recorded.
        BuglyLog.d("LocationUtil@", "onCalculateRouteSuccess");
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // The location itself is not logged, so these entries only mark that an update arrived.
        BuglyLog.d("LocationUtil@", "onLocationChange");
    }

    @Override
    public void onReCalculateRoute(int i) {
        BuglyLog.d("LocationUtil@", "onReCalculateRoute i=" + i);
    }

    @Override
    public void onStopSpeaking() {
        BuglyLog.d("LocationUtil@", "onStopSpeaking");
    }

    //自定义导航状态栏
    @Override
    public View getCustomNaviBottomView() {
        BuglyLog.d("LocationUtil@", "getCustomNaviBottomView");
        // Returning null supplies no custom bottom view, and the same holds for the two view hooks
        // below.
        return null;
    }

    //自定义中心view
    @Override
    public View getCustomMiddleView() {
        BuglyLog.d("LocationUtil@", "getCustomMiddleView");
        return null;
    }

    //塞在上方的自定义view
    @Override
    public View getCustomNaviView() {
        BuglyLog.d("LocationUtil@", "getCustomNaviView");
        return null;
    }

    @Override
    public void onScaleAutoChanged(boolean b) {
        BuglyLog.d("LocationUtil@", "onScaleAutoChanged b=" + b);
    }

    @Override
    public void onMapTypeChanged(int i) {
        BuglyLog.d("LocationUtil@", "onMapTypeChanged i=" + i);
    }


    /**
     * 播放模式发生改变回调
     */
    @Override
    public void onBroadcastModeChanged(int i) {
        BuglyLog.d("LocationUtil@", "onBroadcastModeChanged i=" + i);
    }

    @Override
    public void onNaviDirectionChanged(int type) {
        BuglyLog.d("LocationUtil@", "onNaviDirectionChanged i=" + type);
    }

    /**
     * 日间模式和夜间模式改变回调
     */
    @Override
    public void onDayAndNightModeChanged(int type) {
        BuglyLog.d("LocationUtil@", "onDayAndNightModeChanged i=" + type);
    }

}
