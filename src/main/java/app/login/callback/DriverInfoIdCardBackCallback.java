/*
 * Receives the ID card back upload result: success stores the response as idCardBackId and cancels
 * the progress dialog, while failure cancels the dialog from getPendingProgressDialog.
 */
package app.login.callback;

import com.pelnotra.app.module.login.DriverInfoActivity;

public class DriverInfoIdCardBackCallback implements ProgressCallback {
    public final DriverInfoActivity activity;

    public DriverInfoIdCardBackCallback(DriverInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String response) {
        activity.idCardBackId = response;
        activity.progressDialog.cancel();
    }

    @Override
    public void onFailure() {
        DriverInfoActivity.getPendingProgressDialog(activity).cancel();
    }
}
