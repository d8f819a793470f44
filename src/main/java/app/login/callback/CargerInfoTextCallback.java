/*
 * When a selection is confirmed, shows the chosen car property in carProperTv. The update is
 * posted to the activity's handler, so the view is changed from that handler's thread. Only the
 * first argument is used.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CargerInfoActivity;

import app.ui.CarSelectListener;

public class CargerInfoTextCallback implements CarSelectListener {
    public final CargerInfoActivity activity;

    public CargerInfoTextCallback(CargerInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onConfirm(final String carProperty,final String truckType) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.carProperTv.setText(carProperty);
            }
        });

    }
}
