package com.lc.hx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.Target;

/**
 * The app's entry to Glide (what Glide's generated GlideApp.with gives): the requests of a
 * screen, a fragment, a view or a context, which follow its life.
 */
public class ImageLoader {
    private final RequestManager manager;

    protected ImageLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public static ImageLoader with(Activity activity) {
        return new ImageLoader(Glide.with(activity));
    }

    public static ImageLoader with(FragmentActivity activity) {
        return new ImageLoader(Glide.with(activity));
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    public static ImageLoader with(View view) {
        return new ImageLoader(Glide.with(view));
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return new ImageRequestBuilder<>(Drawable.class, manager.asDrawable());
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        return new ImageRequestBuilder<>(Bitmap.class, manager.asBitmap());
    }

    public ImageRequestBuilder<GifDrawable> asGif() {
        return new ImageRequestBuilder<>(GifDrawable.class, manager.asGif());
    }

    public ImageRequestBuilder<Drawable> load(Object model) {
        return asDrawable().load(model);
    }

    /**
     * Cancels the view's request and frees what it loaded.
     */
    public void clear(View view) {
        manager.clear(view);
    }

    /**
     * Cancels the target's request and frees what it loaded.
     */
    public void clear(Target<?> target) {
        manager.clear(target);
    }
}
