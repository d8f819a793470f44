/*
 * Runnable posted to the activity's handler when a single-file upload returns a non-success
 * result. It calls onFailure, then shows a retry toast.
 */
package app.upload;

import app.common.ToastUtils;
import app.login.callback.ProgressCallback;

public class UploadFailureHandler implements Runnable {

    public final ProgressCallback callback;

    public UploadFailureHandler(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFailure();
        ToastUtils.showShortToast("图片上传失败," + "请重试或反馈 ");
    }
}
