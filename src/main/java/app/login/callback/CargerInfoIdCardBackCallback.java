/*
 * Receives the ID card back upload result: success stores the response string in cardLid and
 * cancels the progress dialog, while failure only cancels the dialog returned by
 * getProgressDialog.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CargerInfoActivity;

public class CargerInfoIdCardBackCallback implements ProgressCallback {
    public final CargerInfoActivity activity;

    public CargerInfoIdCardBackCallback(CargerInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String response) {
        activity.cardLid = response;
        activity.progressDialog.cancel();
    }

    @Override
    public void onFailure() {
        CargerInfoActivity.getProgressDialog(activity).cancel();
    }
}
