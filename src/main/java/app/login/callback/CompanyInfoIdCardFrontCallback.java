/*
 * Receives the ID card front upload result: success stores the response as cardRightImageId and
 * cancels the progress dialog, while failure cancels the dialog from getProgressDialog.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CompanyInfoActivity;

public class CompanyInfoIdCardFrontCallback implements ProgressCallback {
    public final CompanyInfoActivity activity;

    public CompanyInfoIdCardFrontCallback(CompanyInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String response) {
        activity.cardRightImageId = response;
        activity.progressDialog.cancel();
    }

    @Override
    public void onFailure() {
        CompanyInfoActivity.getProgressDialog(activity).cancel();
    }
}
