// Stand-in for com.amap.api.track.OnTrackLifecycleListener (AMap track SDK, not served): results of
// binding the track service and of starting / stopping a track and its gathering.
package com.amap.api.track;

public interface OnTrackLifecycleListener {

    void onBindServiceCallback(int status, String msg);

    void onStartGatherCallback(int status, String msg);

    void onStartTrackCallback(int status, String msg);

    void onStopGatherCallback(int status, String msg);

    void onStopTrackCallback(int status, String msg);
}
