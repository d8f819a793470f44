/*
 * Glide target that receives a loaded drawable and sets it as the background of the activity's
 * frontLayout. Glide calls onResourceReady once the image finishes loading.
 */
package app.login.callback;

import android.graphics.drawable.Drawable;

import com.pelnotra.app.module.login.CargerUploadActivity;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class CargerUploadBackgroundTarget extends SimpleTarget<Drawable> {

	public final CargerUploadActivity activity;

	public CargerUploadBackgroundTarget(CargerUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
		Drawable drawable = (Drawable) resource;
		activity.frontLayout.setBackground(drawable);
	}
}
