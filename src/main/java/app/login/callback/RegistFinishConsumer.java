package app.login.callback;

import com.pelnotra.app.module.login.RegistActivity;

public class RegistFinishConsumer implements f.a.o.c_2 {
    public final RegistActivity activity;

    public RegistFinishConsumer(RegistActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the registration screen on any event, ignoring its content.
     */
    @Override
    public void b(Object choiceTypeEvent) {
        this.activity.finish();
    }
}
