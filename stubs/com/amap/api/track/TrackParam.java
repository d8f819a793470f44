// Stand-in for com.amap.api.track.TrackParam (AMap track SDK "猎鹰", not served): the service id,
// terminal id and track id of one track run.
package com.amap.api.track;

public class TrackParam {

    private final long sid;
    private final long tid;
    private long trackId;

    public TrackParam(long sid, long tid) {
        this.sid = sid;
        this.tid = tid;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getTrackId() {
        return trackId;
    }

    public long getSid() {
        return sid;
    }

    public long getTid() {
        return tid;
    }
}
