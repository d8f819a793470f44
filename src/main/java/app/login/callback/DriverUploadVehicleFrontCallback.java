/*
 * Receives the vehicle license front upload result: success stores the response as
 * drivingLicenseFrontFileId and cancels the progress dialog, while failure cancels the dialog from
 * getLoadingDialog.
 */
package app.login.callback;

import com.pelnotra.app.module.login.DriverUploadActivity;

public class DriverUploadVehicleFrontCallback implements ProgressCallback {
    public final DriverUploadActivity activity;

    public DriverUploadVehicleFrontCallback(DriverUploadActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String response) {
        activity.drivingLicenseFrontFileId = response;
        activity.progressDialog.cancel();
    }

    @Override
    public void onFailure() {
        DriverUploadActivity.getLoadingDialog(activity).cancel();
    }
}
