/*
 * Receives the vehicle license back upload result: success stores the response as
 * drivingLicenseBackFileId and cancels the progress dialog, while failure cancels the dialog from
 * getLoadingDialog.
 */
package app.login.callback;

import com.pelnotra.app.module.login.DriverUploadActivity;

public class DriverUploadVehicleBackCallback implements ProgressCallback {

    public final DriverUploadActivity activity;

    public DriverUploadVehicleBackCallback(DriverUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        activity.drivingLicenseBackFileId = response;
        activity.progressDialog.cancel();
    }

    @Override
    public void onFailure() {
        DriverUploadActivity.getLoadingDialog(activity).cancel();
    }
}
