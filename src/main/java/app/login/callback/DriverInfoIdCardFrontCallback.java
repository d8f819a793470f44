/*
 * Handles an ID-card front upload for DriverInfoActivity: success saves the returned file id in
 * idCardFrontId and cancels progressDialog, while failure only cancels the dialog returned by
 * getPendingProgressDialog.
 */
package app.login.callback;

import com.pelnotra.app.module.login.DriverInfoActivity;

public class DriverInfoIdCardFrontCallback implements ProgressCallback {
    public final DriverInfoActivity activity;

    public DriverInfoIdCardFrontCallback(DriverInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        DriverInfoActivity.getPendingProgressDialog(activity).cancel();
    }

    @Override
    public void onSuccess(String fileId) {
        activity.idCardFrontId = fileId;
        activity.progressDialog.cancel();
    }
}
