/*
 * Upload callback for the back of the ID card on the verify screen, which stores nothing on the
 * activity whatever the result.
 */
package app.login.callback;

import com.pelnotra.app.module.login.VerifyInfoActivity;

public class VerifyInfoIdCardBackCallback implements ProgressCallback {
    public final VerifyInfoActivity activity;

    public VerifyInfoIdCardBackCallback(VerifyInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Both outcomes only cancel a progress dialog; fileId is not used.
     */
    @Override
    public void onFailure() {
        VerifyInfoActivity.getProgressDialog(activity).cancel();
    }

    @Override
    public void onSuccess(String fileId) {
        // Fetches the dialog through the static accessor, as onFailure does, not through the
        // field.
        VerifyInfoActivity.getProgressDialog(activity).cancel();
    }
}
