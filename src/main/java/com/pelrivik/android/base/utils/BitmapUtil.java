package com.pelrivik.android.base.utils;

import android.graphics.Bitmap;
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

    public static Bitmap createBitmap(Drawable drawable, int width, int height) {
        return toBitmap(drawable, width, height);
    }
}
