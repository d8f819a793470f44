package app.login.callback;

import com.pelnotra.app.bean.ChoiceTypeEvent;
import com.pelnotra.app.module.login.CargerUploadActivity;

import f.a.o.c_2;

/**
 * Closes the upload screen when a ChoiceTypeEvent arrives. The event contents are not used.
 */
public class CargerUploadFinishListener implements c_2<ChoiceTypeEvent> {

    public final CargerUploadActivity activity;

    public CargerUploadFinishListener(CargerUploadActivity activity) {
        this.activity = activity;
    }


    @Override
    public void b(ChoiceTypeEvent choiceType) {
        activity.finish();
    }
}
