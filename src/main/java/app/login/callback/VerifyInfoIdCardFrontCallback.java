package app.login.callback;

import com.pelnotra.app.module.login.VerifyInfoActivity;

public class VerifyInfoIdCardFrontCallback implements ProgressCallback {
    public final VerifyInfoActivity activity;

    public VerifyInfoIdCardFrontCallback(VerifyInfoActivity activity) {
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
