package app.login.callback;

import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.module.login.CompanyInfoActivity;

import f.a.o.c_2;

/**
 * Closes the company info screen when a RegistEvent arrives. The event contents are not used.
 */
public class CompanyInfoFinishListener implements c_2<RegistEvent> {
    public final CompanyInfoActivity activity;

    public CompanyInfoFinishListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(RegistEvent registEvent) {
        activity.finish();
    }
}
