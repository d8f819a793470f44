/*
 * Glide target that, once the image has loaded, sets the resulting Drawable as the background of
 * CompanyUploadActivity's frontUploadLayout; the transition argument is not used.
 */
package app.login.callback;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelnotra.app.module.login.CompanyUploadActivity;

public class DrawableBackgroundTarget extends SimpleTarget<Drawable> {
    public final CompanyUploadActivity activity;

    public DrawableBackgroundTarget(CompanyUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        activity.frontUploadLayout.setBackground((Drawable) resource);
    }
}
