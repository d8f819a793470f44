/*
 * RxJava Consumer that finishes RegistActivity when any event arrives, without inspecting the
 * event.
 */
package app.login.callback;

import io.reactivex.functions.Consumer;

import com.pelnotra.app.module.login.RegistActivity;

public class RegistFinishConsumer implements Consumer {
    public final RegistActivity activity;

    public RegistFinishConsumer(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object registEvent) {
        this.activity.finish();
    }
}
