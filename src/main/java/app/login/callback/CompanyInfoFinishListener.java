/*
 * Closes CompanyInfoActivity whenever a RegistEvent is emitted to this RxJava Consumer; the
 * event's contents are not read.
 */
package app.login.callback;

import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.module.login.CompanyInfoActivity;

import io.reactivex.functions.Consumer;

public class CompanyInfoFinishListener implements Consumer<RegistEvent> {
    public final CompanyInfoActivity activity;

    public CompanyInfoFinishListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(RegistEvent registEvent) {
        activity.finish();
    }
}
