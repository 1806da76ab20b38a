/*
 * Each method starts a Glide request from the given context and loads the URL into the view. The
 * methods differ only in how the image is scaled, which drawables show while loading or on
 * failure, and whether caching is used.
 */
package com.galritra.selection.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.da.lon.wang.xlg.R;

/**
 * Loads remote images into image views with Glide, each call with its own crop and placeholder.
 */
public class GlideTool {

    /** Centre-cropped, with the default image while loading and on failure. */
    public static void glide(Context context, String url, ImageView imageView) {
        // The same default drawable shows while loading and when the load fails.
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.oconnect_pdt_default)
                .error(R.drawable.oconnect_pdt_default).into(imageView);
    }

    /** Fitted whole, not cropped. */
    public static void glideNoCrop(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).fitCenter().placeholder(R.drawable.oconnect_pdt_default)
                .error(R.drawable.oconnect_pdt_default).into(imageView);
    }

    /** Fitted whole and never cached, for images that change at the same address (captcha). */
    public static void glideNoCropNoDis(Context context, String url, ImageView imageView) {
        // Skipping both the memory and the disk cache makes every call fetch the address again. No
        // placeholder or error drawable is set here.
        Glide.with(context).load(url).fitCenter().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /** A head image; an empty address shows the default head. */
    public static void glideHead(Context context, String url, ImageView imageView) {
        // The default head image shows while loading and on any failure, which covers an empty
        // address.
        Glide.with(context).load(url).centerCrop().placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default).into(imageView);
    }

    /** Centre-cropped, for views that round their own corners. */
    public static void glideRoundImg(Context context, String url, ImageView imageView) {
        // Only delegates to glide; this code does no corner rounding.
        glide(context, url, imageView);
    }

    /** Loaded at the given size. */
    public static void glideThumbnail(Context context, String url, ImageView imageView, int width, int height) {
        // override asks Glide for exactly width by height pixels, and centerCrop fills that box.
        // No error drawable is set here.
        Glide.with(context).load(url).override(width, height).centerCrop()
                .placeholder(R.drawable.oconnect_pdt_default).into(imageView);
    }
}
