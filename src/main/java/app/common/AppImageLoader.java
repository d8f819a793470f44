package app.common;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import e.b.a.a.c.v2;

public class AppImageLoader implements e.h.a.k.a {

    public static AppImageLoader instance;

    /**
     * Creates the shared loader lazily; the second check inside the class lock stops a later
     * caller from replacing it.
     */
    public static AppImageLoader getInstance() {
        if (instance == null) {
            synchronized (AppImageLoader.class) {
                if (instance == null) {
                    instance = new AppImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void b(Context context, Uri uri, ImageView imageView) {
        e.e.a.h_2 requestBuilder = e.e.a.b.d(context).k();
        requestBuilder.G = uri;
        requestBuilder.J = true;
        requestBuilder.z(imageView);
    }

    @Override
    public void c(Context context, Uri uri, ImageView imageView) {
        // Unlike b, this request is built straight from the uri and carries transition options
        // before it loads into imageView.
        e.e.a.h_2 requestBuilder = e.e.a.b.d(context).m(uri);
        // 300ms 淡入过渡
        e.e.a.j_2 transitionOptions = new e.e.a.n.w.e.c_2();
        e.e.a.r.j.a crossFadeFactory = new e.e.a.r.j.a(300, false);
        v2.R(crossFadeFactory, "Argument must not be null");
        transitionOptions.a = crossFadeFactory;
        v2.R(transitionOptions, "Argument must not be null");
        requestBuilder.F = transitionOptions;
        requestBuilder.I = false;
        requestBuilder.z(imageView);
    }
}
