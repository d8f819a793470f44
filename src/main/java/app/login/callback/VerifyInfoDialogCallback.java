package app.login.callback;

import com.pelnotra.app.module.login.VerifyInfoActivity;

public class VerifyInfoDialogCallback implements ProgressCallback {
    public final VerifyInfoActivity activity;

    public VerifyInfoDialogCallback(VerifyInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Either outcome only cancels a progress dialog; the returned charId is not used.
     */
    @Override
    public void onFailure() {
        VerifyInfoActivity.getProgressDialog(activity).cancel();
    }

    @Override
    public void onSuccess(String charId) {
        VerifyInfoActivity.getProgressDialog(activity).cancel();
    }
}
