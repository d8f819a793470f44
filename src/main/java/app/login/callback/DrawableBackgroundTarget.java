package app.login.callback;

import android.graphics.drawable.Drawable;

import com.pelnotra.app.module.login.CompanyUploadActivity;

public class DrawableBackgroundTarget extends e.e.a.r.i.g_2 {
    public final CompanyUploadActivity activity;

    public DrawableBackgroundTarget(CompanyUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(Object resource, e.e.a.r.j.d_2 transition) {
        // The loaded resource must be a Drawable; it replaces the background of frontUploadLayout.
        activity.frontUploadLayout.setBackground((Drawable) resource);
    }
}
