package app.login.callback;

import com.pelnotra.app.module.login.DriverInfoActivity;

import app.ui.CarSelectListener;

public class DriverInfoTextCallback implements CarSelectListener {
    public final DriverInfoActivity activity;

    public DriverInfoTextCallback(DriverInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onConfirm(final String text, final String truckType) {
        // Only the transport nature is shown; truckType is ignored. The work is posted so the
        // TextView is touched on the handler's thread.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.carPropertyView.setText(text);
            }
        });

    }
}
