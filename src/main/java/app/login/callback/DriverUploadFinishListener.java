/*
 * Closes DriverUploadActivity whenever a ChoiceTypeEvent is emitted to this RxJava Consumer; the
 * event's fields are never read.
 */
package app.login.callback;

import com.pelnotra.app.bean.ChoiceTypeEvent;
import com.pelnotra.app.module.login.DriverUploadActivity;

import io.reactivex.functions.Consumer;

public class DriverUploadFinishListener implements Consumer<ChoiceTypeEvent> {

    public final DriverUploadActivity activity;

    public DriverUploadFinishListener(DriverUploadActivity activity) {
        this.activity = activity;
    }


    @Override
    public void accept(ChoiceTypeEvent choiceType) {
        activity.finish();
    }
}
