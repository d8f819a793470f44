package app.login.callback;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.pelnotra.app.module.login.DriverUploadActivity;

import e.e.a.r.i.g_2;
import e.e.a.r.j.d_2;

/**
 * The loaded resource is cast to Drawable, so the load must produce one. The layout passed in gets
 * the background.
 */
public class DriverUploadBackgroundTarget extends g_2 {

	public final DriverUploadActivity activity;
	public final LinearLayout layout;

	public DriverUploadBackgroundTarget(DriverUploadActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void b(Object resource, d_2 transition) {
		Drawable drawable = (Drawable) resource;
		layout.setBackground(drawable);
	}
}
