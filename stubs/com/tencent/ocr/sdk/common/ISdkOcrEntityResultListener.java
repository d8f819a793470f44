// Stand-in for com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener (Tencent Cloud OCR SDK, not
// served): the result of one recognition, delivered on the main thread.
package com.tencent.ocr.sdk.common;

public interface ISdkOcrEntityResultListener<T> {

    /**
     * @param result      the recognised card
     * @param base64Image the photo that was read, base64 encoded
     */
    void onProcessSucceed(T result, String base64Image);

    /** errorCode "OcrSdk.UserCancelOcr" means the user backed out of the camera. */
    void onProcessFailed(String errorCode, String message, String requestId);
}
