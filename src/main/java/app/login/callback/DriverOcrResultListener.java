/*
 * Handles driver license OCR on DriverUploadActivity. On success it decodes the returned Base64
 * image and saves it to the activity's image file. It then fills the model field with the
 * recognised class type and uploads the saved file. On failure it logs and reports the error
 * through Bugly, then shows a retry toast.
 */
package app.login.callback;

import android.graphics.Bitmap;

import com.pelnotra.app.bean.UploadError;
import com.pelnotra.app.module.login.DriverUploadActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener;
import com.tencent.ocr.sdk.entity.DriverLicenseCardResult;

import app.common.Base64ImageDecoder;
import app.common.ToastUtils;
import app.util.AppUtils;

import java.io.File;

public class DriverOcrResultListener implements ISdkOcrEntityResultListener {
    public final DriverUploadActivity activity;
    public DriverOcrResultListener(DriverUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProcessSucceed(Object entity, String imageBase64) {
        DriverLicenseCardResult result = (DriverLicenseCardResult)entity;
        Bitmap bitmap = Base64ImageDecoder.decode(imageBase64);
        // The file path comes from the activity's current image URL, so the decoded image
        // overwrites the file for that slot.
        File originFile = AppUtils.getImageFile(activity.getApplicationContext(), DriverUploadActivity.getImageFileUrl(activity));
        AppUtils.saveBitmap(bitmap,originFile);

        // The recognised class type, such as a licence class string, is written straight into
        // modelEdit.
        activity.modelEdit.setText(result.getClassType());

        // Uploading comes after saveBitmap, so the uploaded file already holds the freshly decoded
        // image.
        DriverUploadActivity.uploadImage(activity, originFile);
    }

    @Override
    public void onProcessFailed(String errorCode, String message, String requestId) {
        BuglyLog.e(DriverUploadActivity.logTag, "requestId=" + requestId + ", errorCode=" + errorCode + ", message=" + message);
        // pendingImageType is added to the report so a failed read can be traced to the image slot
        // that was being scanned.
        UploadError error = new UploadError("OcrSDKKit IDCardOCR onProcessFailed->"  +
                "requestId=" + requestId + ", errorCode=" + errorCode + ", message=" + message + "flag="
                + activity.pendingImageType);
        CrashReport.postCatchedException(error);
        ToastUtils.showShortToast("驾驶证证识别失败，请重试");
    }
}
