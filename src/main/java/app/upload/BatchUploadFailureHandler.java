/*
 * Runnable posted to the activity's handler when a batch upload returns a non-success result. It
 * tells the callback the upload failed, then shows a retry toast.
 */
package app.upload;

import app.common.ToastUtils;
import app.login.callback.ProgressCallback;

public class BatchUploadFailureHandler implements Runnable {

    public final ProgressCallback callback;

    public BatchUploadFailureHandler(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFailure();
        ToastUtils.showShortToast("图片上传失败," + "请重试或反馈 ");
    }
}
