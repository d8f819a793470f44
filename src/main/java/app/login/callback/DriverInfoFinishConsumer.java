/*
 * RxJava Consumer that finishes DriverInfoActivity whenever it receives an event, whatever the
 * event object holds.
 */
package app.login.callback;

import com.pelnotra.app.module.login.DriverInfoActivity;

public class DriverInfoFinishConsumer implements io.reactivex.functions.Consumer {
    public final DriverInfoActivity activity;

    public DriverInfoFinishConsumer(DriverInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object registEvent) {
        activity.finish();
    }
}
