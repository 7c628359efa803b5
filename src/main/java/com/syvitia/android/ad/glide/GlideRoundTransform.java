/*
 * A Glide bitmap transformation that rounds an image's corners to a radius fixed in pixels when it
 * is built.
 */
package com.syvitia.android.ad.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Rounds a self ad's image corners by radiusDp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final int radiusPx;

    public GlideRoundTransform(Context context, int radiusDp) {
        // Converts dp to pixels with the display density; for example, 8 dp at density 2.75 gives
        // 22 px.
        radiusPx = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the bitmap keeps its size and only its corners
        // change.
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Keys the cache on the pixel radius, so one image rounded at two radii is cached twice.
        messageDigest.update(("GlideRoundTransform" + radiusPx).getBytes());
    }
}
