package app.login.callback;

import com.pelnotra.app.module.login.PersonInfoActivity;

public class PersonInfoLogoutConsumer implements f.a.o.c_2 {
    public final PersonInfoActivity activity;

    public PersonInfoLogoutConsumer(PersonInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the person info screen for any event; the event itself is never read.
     */
    @Override
    public void b(Object logOutEvent1) {
        activity.finish();
    }
}
