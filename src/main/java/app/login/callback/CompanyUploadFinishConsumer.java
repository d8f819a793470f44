/*
 * RxJava Consumer that finishes CompanyUploadActivity whenever an event is delivered; the event
 * object itself is not inspected.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CompanyUploadActivity;

public class CompanyUploadFinishConsumer implements io.reactivex.functions.Consumer  {
    public final CompanyUploadActivity activity;

    public CompanyUploadFinishConsumer(CompanyUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object choiceTypeEvent) {
        activity.finish();
    }
}
