/*
 * Loads images for the photo picker's ImageEngine interface by passing every request to Glide with
 * the caller's Context. getInstance lazily creates one shared instance. Photos fade in with a
 * 300ms cross-fade, and GIFs can be shown animated or as a single still frame. getCacheBitmap
 * blocks the calling thread until Glide delivers a Bitmap of the requested size.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class AppImageLoader implements ImageEngine {

    public static AppImageLoader instance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two racing first callers from each building one.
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
    public void loadGifAsBitmap(Context context, Uri uri, ImageView imageView) {
        // Requesting asBitmap makes Glide decode a GIF into one still frame instead of an animated
        // drawable, so the picker's grid shows no motion.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(uri).into(imageView);
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        // Unlike loadGifAsBitmap, this request is built straight from the uri and carries transition
        // options before it loads into imageView.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(uri);
        // 300ms 淡入过渡
        DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade(300);
        requestBuilder.transition(transitionOptions);
        requestBuilder.into(imageView);
    }

    public void loadGif(Context context, Uri uri, ImageView imageView) {
        // The default cross-fade is used here, unlike the explicit 300ms in loadPhoto.
        Glide.with(context).asGif().load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // submit(width, height).get() waits for the load to finish and rethrows its failure, so
        // this must be called off the main thread.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
    }
}
