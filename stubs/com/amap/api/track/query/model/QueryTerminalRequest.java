// Stand-in for com.amap.api.track.query.model.QueryTerminalRequest (AMap track SDK, not served).
package com.amap.api.track.query.model;

public class QueryTerminalRequest {

    private final long sid;
    private final String terminal;

    public QueryTerminalRequest(long sid, String terminal) {
        this.sid = sid;
        this.terminal = terminal;
    }

    public long getSid() {
        return sid;
    }

    public String getTerminal() {
        return terminal;
    }
}
