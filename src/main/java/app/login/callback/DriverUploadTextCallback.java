/*
 * When a color is confirmed in the selector, the handler posts an update that writes it into
 * colorText. The truckType argument is not used here.
 */
package app.login.callback;

import com.pelnotra.app.module.login.DriverUploadActivity;

import app.ui.CarSelectListener;

public class DriverUploadTextCallback implements CarSelectListener {
    public final DriverUploadActivity activity;

    public DriverUploadTextCallback(DriverUploadActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onConfirm(final String color, String truckType) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.colorText.setText(color);
            }
        });
    }
}
