/*
 * Marks the OcrClient ready once an OCR access token arrives, and reports a token failure to crash
 * reporting.
 */
package app.ocr;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.tencent.bugly.crashreport.CrashReport;

public class AccessTokenListener implements OnResultListener {
    public final OcrClient client;

    public AccessTokenListener(OcrClient ocrClient) {
        this.client = ocrClient;
    }

    @Override
    public void onResult(Object result) {
        ((AccessToken) result).getAccessToken();
        // This is the only place the flag is set, so it stays false after an error.
        client.accessTokenReady = true;
    }

    @Override
    public void onError(OCRError error) {
        CrashReport.postCatchedException(error);
    }
}
