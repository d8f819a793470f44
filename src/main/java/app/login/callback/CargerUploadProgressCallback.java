/*
 * Receives the business license upload result: success keeps the response as
 * businessLicenseImageId and cancels the progress dialog, while failure cancels the dialog from
 * getUploadDialog.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CargerUploadActivity;

public class CargerUploadProgressCallback implements ProgressCallback {
    public final CargerUploadActivity activity;

    public CargerUploadProgressCallback(CargerUploadActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String response) {
        activity.businessLicenseImageId = response;
        activity.progressDialog.cancel();
    }

    @Override
    public void onFailure() {
        CargerUploadActivity.getUploadDialog(activity).cancel();
    }
}
