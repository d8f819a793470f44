package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

/**
 * Stand-in for Baidu OCR's OnResultListener (library not served here): the outcome of a token
 * request or a recognition.
 */
public interface OnResultListener<T> {

    void onResult(T result);

    void onError(OCRError error);
}
