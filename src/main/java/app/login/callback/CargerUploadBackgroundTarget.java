package app.login.callback;

import android.graphics.drawable.Drawable;

import com.pelnotra.app.module.login.CargerUploadActivity;

import e.e.a.r.i.g_2;
import e.e.a.r.j.d_2;

/**
 * Always sets the background on activity.frontLayout. The cast requires the loaded resource to be
 * a Drawable.
 */
public class CargerUploadBackgroundTarget extends g_2 {

	public final CargerUploadActivity activity;

	public CargerUploadBackgroundTarget(CargerUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void b(Object resource, d_2 transition) {
		Drawable drawable = (Drawable) resource;
		activity.frontLayout.setBackground(drawable);
	}
}
