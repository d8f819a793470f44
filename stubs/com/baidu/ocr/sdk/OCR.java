package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

/**
 * Stand-in for Baidu OCR's OCR client in licence-file mode (library not served here). The access
 * token comes only from Baidu's licence server in exchange for the app's licence file; that is a
 * licence check, and it stays in force: no licence server is reachable here, so initAccessToken
 * always refuses, and every recognition, having no token, reports an error.
 */
public class OCR {

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Always refused: the licence is not granted. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError(OCRError.LICENSE_NOT_GRANTED,
                "license not granted: no access token from the license server"));
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        listener.onError(noToken());
    }

    public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        listener.onError(noToken());
    }

    /** Frees the client; the next getInstance makes a new one. */
    public synchronized void release() {
        instance = null;
    }

    private static OCRError noToken() {
        return new OCRError(OCRError.NO_ACCESS_TOKEN, "no access token: initAccessToken has not succeeded");
    }
}
