package com.pelrivik.android.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Draws a drawable into a bitmap of a given size.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    public static Bitmap toBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /** Decodes encoded image bytes (PNG, JPEG) and scales them to the size; null when they do not decode. */
    public static Bitmap toBitmap(byte[] bytes, int width, int height) {
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap createBitmap(Drawable drawable, int width, int height) {
        return toBitmap(drawable, width, height);
    }
}
