// Stand-in for com.amap.api.track.query.model.AddTerminalResponse (AMap track SDK, not served):
// the answer to a create-terminal request.
package com.amap.api.track.query.model;

public class AddTerminalResponse extends TerminalResponse {

    public AddTerminalResponse(int errorCode, String errorMsg, long tid) {
        super(errorCode, errorMsg, tid);
    }
}
