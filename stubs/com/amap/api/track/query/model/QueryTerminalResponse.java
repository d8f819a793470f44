// Stand-in for com.amap.api.track.query.model.QueryTerminalResponse (AMap track SDK, not served):
// the answer to a query-terminal request.
package com.amap.api.track.query.model;

public class QueryTerminalResponse extends TerminalResponse {

    public QueryTerminalResponse(int errorCode, String errorMsg, long tid) {
        super(errorCode, errorMsg, tid);
    }
}
