package com.syvitia.android.ad.mode;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * How the app dresses the self splash ad: backgrounds, its own icon, title and text, or a view
 * of its own for the bottom area. A colour of 0 means "not set".
 */
public class SplashTheme {
    public Drawable background;
    public Drawable appLayoutBackground;
    public View customIconView;
    public Drawable icon;
    public String title;
    public String content;
    public int titleColor;
    public int contentColor;
}
