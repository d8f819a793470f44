/*
 * RxJava Consumer that finishes PersonInfoActivity on any event it receives; the event itself is
 * ignored.
 */
package app.login.callback;

import io.reactivex.functions.Consumer;

import com.pelnotra.app.module.login.PersonInfoActivity;

public class PersonInfoLogoutConsumer implements Consumer {
    public final PersonInfoActivity activity;

    public PersonInfoLogoutConsumer(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object logOutEvent) {
        activity.finish();
    }
}
