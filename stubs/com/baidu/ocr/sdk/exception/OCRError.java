package com.baidu.ocr.sdk.exception;

/**
 * Stand-in for Baidu OCR's OCRError (library not served here): an error code with its message.
 * It is a Throwable, as the app posts it to crash reporting.
 */
public class OCRError extends Exception {

    /** The licence server did not grant an access token. */
    public static final int LICENSE_NOT_GRANTED = 1;
    /** A recognition was asked for without an access token. */
    public static final int NO_ACCESS_TOKEN = 2;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "OCRError[" + errorCode + "] " + getMessage();
    }
}
