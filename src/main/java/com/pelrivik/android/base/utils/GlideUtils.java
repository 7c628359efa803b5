package com.pelrivik.android.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Glide image loading into ImageViews: files by path, resources, drawables and bitmaps.
 */
public final class GlideUtils {

    private GlideUtils() {
    }

    /** Loads any Glide model (path, File, Uri, Bitmap, Drawable, resource id). */
    public static void loadImage(Context context, Object model, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(context).load(model).into(imageView);
    }

    public static void loadImage(String path, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView).load(new File(path)).into(imageView);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        loadImage(context, resId, imageView);
    }

    public static void loadIcon(Context context, Drawable icon, ImageView imageView) {
        loadImage(context, icon, imageView);
    }

    /** A small centre-cropped preview of an image file. */
    public static void loadThumbnail(String path, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView).load(new File(path)).thumbnail(0.2f).centerCrop().into(imageView);
    }

    /** The first frame of a video file. */
    public static void loadVideoThumbnail(String path, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView).load(new File(path)).apply(RequestOptions.frameOf(0).centerCrop()).into(imageView);
    }
}
