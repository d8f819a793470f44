/*
 * Handles the OCR reply for a business license photo taken on CargerUploadActivity. It reads the
 * words_result object of the JSON reply and looks for the 证件编号 or 社会信用代码 entry. For a usable entry
 * it posts a hint runnable that fills the license field. It then posts CargerUploadImageRunnable,
 * so the photo is uploaded. Errors only log and post a failure toast, with no upload.
 */
package app.login.callback;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.pelnotra.app.module.login.CargerUploadActivity;

import app.common.StringUtils;
import app.common.ToastUtils;

import java.io.File;

public class CargerOcrResultListener implements OnResultListener<OcrResponseResult> {
	public final CargerUploadActivity activity;
	public final File imageFile;

	public CargerOcrResultListener(CargerUploadActivity activity, File file) {
		this.activity = activity;
		this.imageFile = file;
	}

	@Override
	public void onResult(OcrResponseResult result) {
		// A null result or an empty JSON string skips parsing entirely. Control then falls through
		// to the failure toast and the upload below.
		if (result != null && !StringUtils.isEmpty(result.getJsonRes())) {
			Log.d(CargerUploadActivity.logTag, result.getJsonRes());
			JSONObject wordsResult = JSON.parseObject(result.getJsonRes()).getJSONObject("words_result");


			for (Object o : wordsResult.keySet()) {
				String key = o.toString();
				Log.d(CargerUploadActivity.logTag, "key =" + key);
				if (key.equals("证件编号")) {
					// Each entry is itself a JSON object whose words field holds the text, so
					// {"words":"ABC123456"} yields ABC123456.
					String ocrText = JSON.parseObject(wordsResult.getString(key)).get("words").toString();
					// Text of five characters or fewer counts as a failed read: ABC12 is dropped,
					// while ABC123 is accepted and shown.
					if (!StringUtils.isEmpty(ocrText) && ocrText.length() > 5) {
						// If both keys match, both hints are posted, and the later key in
						// iteration order wins recognizedLicenseNumber.
						activity.recognizedLicenseNumber = ocrText;
					 activity.handler.post(new CargerLicenseHintRunnable(this, ocrText));
					}
				} else if (key.equals("社会信用代码")) {
					String ocrCode = JSON.parseObject(wordsResult.getString(key)).get("words").toString();
					if (!StringUtils.isEmpty(ocrCode) && ocrCode.length() > 5) {
						activity.handler.post(new CargerCodeHintRunnable(this,ocrCode));
						activity.recognizedLicenseNumber = ocrCode;
					}
				}
			}
		}
		// recognizedLicenseNumber only flags whether anything was found in this call. It is cleared so the
		// next result starts empty.
		if (StringUtils.isEmpty(activity.recognizedLicenseNumber)) {
			ToastUtils.showShortToast("自动识别失败，请手动填写或者重新识别");
		}
		activity.recognizedLicenseNumber = null;

		// The upload is posted whether or not recognition succeeded, so the photo is still sent
		// when the user has to type the number by hand.
		activity.handler.post(new CargerUploadImageRunnable(this));
	}

	@Override
	public void onError(OCRError ocrError) {
		// No upload runnable is posted on this path, so a failed OCR call leaves the image unsent
		// until the user retries.
		Log.d(CargerUploadActivity.logTag, "IDCardResult onError = " + ocrError.toString());
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showShortToast("上传图片失败，请重试");
			}
		});
	}
}
