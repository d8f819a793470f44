package app.login.callback;

import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.module.login.CargerInfoActivity;

import f.a.o.c_2;

/**
 * Closes the info screen when a RegistEvent arrives. The event contents are not used.
 */
public class CargerInfoFinishListener implements c_2<RegistEvent> {
	public final CargerInfoActivity activity;

	public CargerInfoFinishListener(CargerInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void b(RegistEvent registEvent) {
		activity.finish();
	}
}
