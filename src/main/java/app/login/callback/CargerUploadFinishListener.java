/*
 * Closes CargerUploadActivity when a ChoiceTypeEvent is emitted; accept runs once for each event
 * and never reads the event's fields.
 */
package app.login.callback;

import com.pelnotra.app.bean.ChoiceTypeEvent;
import com.pelnotra.app.module.login.CargerUploadActivity;

import io.reactivex.functions.Consumer;

public class CargerUploadFinishListener implements Consumer<ChoiceTypeEvent> {

    public final CargerUploadActivity activity;

    public CargerUploadFinishListener(CargerUploadActivity activity) {
        this.activity = activity;
    }


    @Override
    public void accept(ChoiceTypeEvent choiceType) {
        activity.finish();
    }
}
