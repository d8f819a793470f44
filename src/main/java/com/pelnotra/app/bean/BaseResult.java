package com.pelnotra.app.bean;

/**
 * Common server reply: code (200 = OK), success flag, message and payload. Parsed by Gson; with no
 * type argument the payload arrives as a Gson map (its toString reads "{key=value, ...}").
 */
public class BaseResult<T> {

    public int code;
    public boolean success;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
                "code=" + code +
                ", success=" + success +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
