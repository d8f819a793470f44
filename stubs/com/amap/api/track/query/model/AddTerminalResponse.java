// Stand-in for com.amap.api.track.query.model.AddTerminalResponse (AMap track SDK, not served):
// the terminal id on success, otherwise an error code and message.
package com.amap.api.track.query.model;

public class AddTerminalResponse {

    /** Error code of a successful request. */
    public static final int SUCCESS = 10000;

    private final int errorCode;
    private final String errorMsg;
    private final long tid;

    public AddTerminalResponse(int errorCode, String errorMsg, long tid) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.tid = tid;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public long getTid() {
        return tid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
