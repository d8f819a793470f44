/*
 * Handles the outcome of an ID-card back-side upload for CompanyInfoActivity: success stores the
 * returned image id in cardLeftImageId and closes progressDialog, while failure only cancels the
 * loading dialog.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CompanyInfoActivity;

public class CompanyInfoIdCardBackCallback implements ProgressCallback {
    public final CompanyInfoActivity activity;

    public CompanyInfoIdCardBackCallback(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        CompanyInfoActivity.getLoadingDialog(activity).cancel();
    }

    @Override
    public void onSuccess(String result) {
        activity.cardLeftImageId = result;
        activity.progressDialog.cancel();
    }
}
