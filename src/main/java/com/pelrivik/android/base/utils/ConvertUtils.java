/*
 * Converts dp to pixels with the system display density and turns drawables into bitmaps or
 * encoded bytes. drawableToBytes draws through drawableToBitmap and then compresses the result,
 * and the other names forward to these two.
 */
package com.pelrivik.android.base.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Unit conversions and drawable to bitmap / bytes conversions.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap drawable hands back the bitmap it already holds instead of drawing a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is raised to at least 1 px;
        // createBitmap does not accept a zero or negative size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static byte[] drawableToBytes(Drawable drawable, Bitmap.CompressFormat format) {
        if (drawable == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        drawableToBitmap(drawable).compress(format, 100, out);
        return out.toByteArray();
    }

    public static byte[] drawable2Bytes(Drawable drawable, Bitmap.CompressFormat format) {
        return drawableToBytes(drawable, format);
    }
}
