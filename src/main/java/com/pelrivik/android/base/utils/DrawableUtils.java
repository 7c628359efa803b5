/*
 * Tints drawables with a color and an optional PorterDuff mode. tintDrawable wraps the input so
 * that DrawableCompat tinting applies, then sets the mode and color on the wrapper and returns it.
 * tintImageView mutates an ImageView's current drawable, tints it with a color resource through
 * tintDrawable, and sets the result back on the view.
 */
package com.pelrivik.android.base.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DrawableUtils {
    /**
     * Tinting drawable.
     *
     * @param drawable original drawable.
     * @param color    target color
     * @param mode     {@link PorterDuff.Mode}
     * @return tinted drawable instance.
     */
    public static Drawable tintDrawable(@NonNull Drawable drawable, @ColorInt int color, @Nullable PorterDuff.Mode mode) {
        // use wrapper drawable to make tinting work for all android version
        Drawable wrapperDrawable = drawable;
        // On API 23 only, the wrapper comes from the support library's
        // DrawableCompatLollipop.wrapForTinting, called through reflection. If that class or
        // method is absent, the call fails, or it returns null, the original drawable is tinted
        // without a wrapper.
        if (Build.VERSION.SDK_INT == 23) {
            try {
                @SuppressLint("PrivateApi")
                Class drawableUtils = Class.forName("android.support.v4.graphics.drawable.DrawableCompatLollipop");
                Method wrapForTinting = drawableUtils.getMethod("wrapForTinting", Drawable.class);
                Drawable wrapped = (Drawable) wrapForTinting.invoke(null, drawable);
                if (wrapped != null) {
                    wrapperDrawable = wrapped;
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // ignore
            }
        } else {
            wrapperDrawable = DrawableCompat.wrap(drawable);
        }

        // A null mode leaves the wrapper's current tint mode in place.
        if (mode != null) {
            DrawableCompat.setTintMode(wrapperDrawable, mode);
        }
        DrawableCompat.setTint(wrapperDrawable, color);
        // Callers must use the returned drawable, which may be a different object from the input.
        return wrapperDrawable;
    }

    /**
     * Tinting image view.
     *
     * @param view     image view.
     * @param resColor target color res id.
     */
    public static void tintImageView(View view, @ColorRes int resColor) {
        try {
            if (view != null && view instanceof ImageView) {
                Drawable drawable = ((ImageView) view).getDrawable();
                if (drawable != null) {
                    // mutate() keeps the tint from spreading to other drawables that share this
                    // one's constant state.
                    drawable = drawable.mutate();
                    // An unknown color resource id throws NotFoundException, which is caught and
                    // leaves the view unchanged.
                    drawable = DrawableUtils.tintDrawable(drawable, view.getContext().getResources().getColor(resColor), null);
                    ((ImageView) view).setImageDrawable(drawable);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
