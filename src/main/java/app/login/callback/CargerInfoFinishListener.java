/*
 * Closes CargerInfoActivity when a RegistEvent arrives; as an RxJava Consumer, accept runs once
 * per emitted event and ignores the event's contents.
 */
package app.login.callback;

import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.module.login.CargerInfoActivity;

import io.reactivex.functions.Consumer;

public class CargerInfoFinishListener implements Consumer<RegistEvent> {
	public final CargerInfoActivity activity;

	public CargerInfoFinishListener(CargerInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(RegistEvent registEvent) {
		activity.finish();
	}
}
