// Stand-in for what AMap's track SDK answers to a terminal request (the SDK is not served): the
// terminal id on success, otherwise an error code and message. Add and query answer alike.
package com.amap.api.track.query.model;

abstract class TerminalResponse {

    /** Error code of a successful request. */
    public static final int SUCCESS = 10000;

    private final int errorCode;
    private final String errorMsg;
    private final long tid;

    TerminalResponse(int errorCode, String errorMsg, long tid) {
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
