/*
 * Glide target that sets a loaded drawable as the background of a LinearLayout given at
 * construction. Because the layout is a parameter, one class can fill any of the activity's image
 * areas.
 */
package app.login.callback;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.pelnotra.app.module.login.DriverUploadActivity;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class DriverUploadBackgroundTarget extends SimpleTarget<Drawable> {

	public final DriverUploadActivity activity;
	public final LinearLayout layout;

	public DriverUploadBackgroundTarget(DriverUploadActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
		Drawable drawable = (Drawable) resource;
		layout.setBackground(drawable);
	}
}
