/*
 * Receives the ID card front upload result: success stores the response string in cardRid and
 * cancels the progress dialog, while failure only cancels the dialog returned by
 * getProgressDialog.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CargerInfoActivity;

public class CargerInfoIdCardFrontCallback implements ProgressCallback {
    public final CargerInfoActivity activity;

    public CargerInfoIdCardFrontCallback(CargerInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String response) {
        activity.cardRid = response;
        activity.progressDialog.cancel();
    }

    @Override
    public void onFailure() {
        CargerInfoActivity.getProgressDialog(activity).cancel();
    }
}
