/*
 * Configures the OCR SDK with an application context. `getInstance` lazily creates one shared
 * instance, and `initOcr` builds an `OcrSDKConfig` and hands it to `OcrSDKKit` together with that
 * context. The config uses bank-card OCR in auto/manual detect mode with the reflection, reshoot,
 * copy and border warnings enabled. `OcrResultListener` carries a result or failure back with a
 * card flag that tells callers which capture it belongs to.
 */
package app.common;

import android.content.Context;

import com.tencent.ocr.sdk.common.OcrModeType;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;
import com.tencent.ocr.sdk.entity.IdCardOcrResult;

public class OcrManager {

    public static OcrManager instance = null;
    public Context context;

    public interface OcrResultListener {

        void onSuccess(IdCardOcrResult idCardOcrResult, String base64Image, int cardFlag);

        void onFailed(String code, String message, String requestId, int cardFlag);

    }

    public OcrManager(Context context) {
        this.context = context;
    }

    public static OcrManager getInstance(Context context) {
        // Only the first call's context is used; later calls return that same instance. Storing
        // the application context keeps an Activity from being retained.
        if (instance == null) {
            instance = new OcrManager(context.getApplicationContext());
        }
        return instance;
    }

    public void initOcr() {
        OcrModeType modeType = OcrModeType.OCR_DETECT_AUTO_MANUAL;
        OcrType ocrType = OcrType.BankCardOCR;
        OcrSDKConfig ocrSdkConfig = OcrSDKConfig.newBuilder("YOUR_SECRET_ID", "YOUR_SECRET_KEY", null)
                .ocrType(ocrType)
                .setModeType(modeType)
                .setReflectWarn(Boolean.TRUE).setAutoTimeout(20000).setReshootWarn(true).setCopyWarn(true).setBorderCheckWarn(true)
                .build();
        OcrSDKKit.getInstance().initWithConfig(context, ocrSdkConfig);
    }

}
