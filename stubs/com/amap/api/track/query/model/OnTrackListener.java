// Stand-in for com.amap.api.track.query.model.OnTrackListener (AMap track SDK, not served): the
// answers to terminal queries. Only the two callbacks AMapTrackClient delivers are declared.
package com.amap.api.track.query.model;

public interface OnTrackListener {

    void onQueryTerminalCallback(QueryTerminalResponse response);

    void onCreateTerminalCallback(AddTerminalResponse response);
}
