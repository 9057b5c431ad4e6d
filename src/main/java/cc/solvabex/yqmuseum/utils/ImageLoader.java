/*
 * Loads images from a URL string into an ImageView through Glide, always as a Drawable. Each
 * overload binds the request to either a Context or an Activity, which Glide uses to manage the
 * request's lifecycle. Two shared option sets control whether the image_placeholder drawable shows
 * while loading and whether the default transition runs; the NoPH variants apply no options at
 * all.
 */
package cc.solvabex.yqmuseum.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cc.solvabex.yqmuseum.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    /**
     * Built once and reused by every call, so the placeholder is defined in one place; the second
     * set also turns off Glide's transition when the image arrives.
     */
    private static RequestOptions mDefaultOptions = RequestOptions
            .placeholderOf(R.drawable.image_placeholder);
    private static RequestOptions mDefaultDontAnimOptions = RequestOptions
            .placeholderOf(R.drawable.image_placeholder)
            .dontAnimate();

    /**
     * A Context-bound request with the shared placeholder; the Activity overload below differs
     * only in what Glide ties the request's lifetime to.
     */
    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(mDefaultOptions)
                .into(imageView);
    }

    public static void displayImage(Activity activity, String url, ImageView imageView) {
        Glide.with(activity)
                .asDrawable()
                .load(url)
                .apply(mDefaultOptions)
                .into(imageView);
    }

    /**
     * The listener is attached before into(), so it sees the load's success or failure for this
     * one request.
     */
    public static void displayImage(Activity activity, String url, ImageView imageView, RequestListener<Drawable> listener) {
        Glide.with(activity)
                .asDrawable()
                .load(url)
                .apply(mDefaultOptions)
                .listener(listener)
                .into(imageView);
    }

    public static void displayImage(Activity activity, String url, ImageView imageView, boolean dontAnim) {
        if(dontAnim) {
            Glide.with(activity)
                    .asDrawable()
                    .load(url)
                    .apply(mDefaultDontAnimOptions)
                    .into(imageView);
        } else {
            Glide.with(activity)
                    .asDrawable()
                    .load(url)
                    .apply(mDefaultOptions)
                    .into(imageView);
        }
    }

    /**
     * No options are applied, so the view keeps whatever it already shows until the image loads,
     * and the default transition still runs.
     */
    public static void displayImageNoPH(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .asDrawable()
                .load(url)
                .into(imageView);
    }

    public static void displayImageNoPH(Activity activity, String url, ImageView imageView) {
        Glide.with(activity)
                .asDrawable()
                .load(url)
                .into(imageView);
    }
}
