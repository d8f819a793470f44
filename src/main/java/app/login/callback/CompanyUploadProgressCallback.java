/*
 * Handles a business-license upload outcome for CompanyUploadActivity: success stores the returned
 * file id in businessLicenseRid and closes progressDialog, while failure only cancels the dialog
 * returned by getPendingProgressDialog.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CompanyUploadActivity;

public class CompanyUploadProgressCallback implements ProgressCallback {
    public final CompanyUploadActivity activity;

    public CompanyUploadProgressCallback(CompanyUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        CompanyUploadActivity.getPendingProgressDialog(activity).cancel();
    }

    @Override
    public void onSuccess(String file) {
        activity.businessLicenseRid = file;
        activity.progressDialog.cancel();
    }
}
