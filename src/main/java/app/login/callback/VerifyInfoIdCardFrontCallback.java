package app.login.callback;

import com.pelnotra.app.module.login.VerifyInfoActivity;

public class VerifyInfoIdCardFrontCallback implements ProgressCallback {
    public final VerifyInfoActivity activity;

    public VerifyInfoIdCardFrontCallback(VerifyInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Either outcome only cancels a progress dialog; the returned fileId is not used.
     */
    @Override
    public void onFailure() {
        VerifyInfoActivity.getProgressDialog(activity).cancel();
    }

    @Override
    public void onSuccess(String fileId) {
        VerifyInfoActivity.getProgressDialog(activity).cancel();
    }
}
