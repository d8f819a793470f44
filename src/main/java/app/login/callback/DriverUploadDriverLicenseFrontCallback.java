/*
 * Receives the driver license front upload result: success stores the response as licenseFileId
 * and cancels the progress dialog, while failure cancels the dialog from getProgressDialog.
 */
package app.login.callback;

import com.pelnotra.app.module.login.DriverUploadActivity;

public class DriverUploadDriverLicenseFrontCallback implements ProgressCallback {
    public final DriverUploadActivity activity;

    public DriverUploadDriverLicenseFrontCallback(DriverUploadActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String response) {
        activity.licenseFileId = response;
        activity.progressDialog.cancel();
    }

    @Override
    public void onFailure() {
        DriverUploadActivity.getProgressDialog(activity).cancel();
    }
}
