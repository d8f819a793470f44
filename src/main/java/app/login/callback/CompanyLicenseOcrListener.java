/*
 * Turns a business-license OCR response into a license number on CompanyUploadActivity and then
 * schedules the image upload. onResult walks the words_result object, and for either of two
 * recognised keys it takes the nested words text, accepting it only when it is longer than five
 * characters. UI updates are posted to the activity handler as LicenseNumberSetter or
 * LicenseNumberHintShower runnables. The upload is posted through CompanyUploadImageRunnable
 * whether or not recognition succeeded, and onError only logs and posts a failure toast.
 */
package app.login.callback;

import android.util.Log;

import app.common.StringUtils;
import app.common.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.pelnotra.app.module.login.CompanyUploadActivity;

import java.io.File;
import java.util.Iterator;

public class CompanyLicenseOcrListener implements OnResultListener<OcrResponseResult> {
    public final CompanyUploadActivity activity;
    public final File imageFile;

    public CompanyLicenseOcrListener(CompanyUploadActivity activity, File imageFile) {
        this.activity = activity;
        this.imageFile = imageFile;
    }

    @Override
    public void onResult(OcrResponseResult result) {
        String jsonRes;
        // A null result or empty JSON skips parsing but still falls through to the empty-number
        // toast and the upload.
        if ((result != null) && (!StringUtils.isEmpty(result.getJsonRes()))) {
            jsonRes = result.getJsonRes();
            Log.d(CompanyUploadActivity.logTag, result.getJsonRes());
            final JSONObject wordsResult = JSON.parseObject(jsonRes).getJSONObject("words_result");
            Iterator keys = wordsResult.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();

                Log.d(CompanyUploadActivity.logTag, "key =" + key);

                // Both keys write recognizedLicenseNumber, so when both appear the one iterated last is
                // kept.
                if (key.equals("证件编号")) {
                    // Each entry is itself a JSON string whose words field holds the text; a
                    // six-character value is accepted, while a five-character one is dropped.
                    String code = JSON.parseObject(wordsResult.getString(key)).get("words").toString();
                    if (!StringUtils.isEmpty(code) && (code.length() > 5)) {
                        activity.recognizedLicenseNumber = code;
                        activity.handler.post(new LicenseNumberSetter(this, code));
                    }
                } else if (key.equals("社会信用代码")) {
                    String code = JSON.parseObject(wordsResult.getString(key)).get("words").toString();
                    if (!StringUtils.isEmpty(code) && (code.length() > 5)) {
                        activity.handler.post(new LicenseNumberHintShower(this, code));
                        activity.recognizedLicenseNumber = code;
                    }
                }
            }
        }

        //即使识别不了，也要上传图片

        if (StringUtils.isEmpty(activity.recognizedLicenseNumber)) {
            // Shown when recognizedLicenseNumber is still empty after parsing.
            ToastUtils.showShortToast("自动识别失败，请手动填写或者重新识别");
        }

        // Cleared after the check so the next OCR result starts with no number carried over; the
        // runnables already posted hold their own copy of the text.
        activity.recognizedLicenseNumber = null;

        activity.handler.post(new CompanyUploadImageRunnable(this));
    }

    @Override
    public void onError(OCRError error) {
        Log.d(CompanyUploadActivity.logTag, "IDCardResult onError = " + error.toString());
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast("上传图片失败，请重试");
            }
        });
    }
}
