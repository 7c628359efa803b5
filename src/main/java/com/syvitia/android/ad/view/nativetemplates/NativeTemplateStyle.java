package com.syvitia.android.ad.view.nativetemplates;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

/**
 * Colours, typefaces and text sizes a TemplateView applies to a native ad; unset values (null,
 * 0) leave the template's own look.
 */
public class NativeTemplateStyle {
    public Typeface callToActionTextTypeface;
    public float callToActionTextSize;
    public int callToActionTypefaceColor;
    public ColorDrawable callToActionBackgroundColor;
    public Typeface primaryTextTypeface;
    public float primaryTextSize;
    public int primaryTextTypefaceColor;
    public ColorDrawable primaryTextBackgroundColor;
    public Typeface secondaryTextTypeface;
    public float secondaryTextSize;
    public int secondaryTextTypefaceColor;
    public ColorDrawable secondaryTextBackgroundColor;
    public Typeface tertiaryTextTypeface;
    public float tertiaryTextSize;
    public int tertiaryTextTypefaceColor;
    public ColorDrawable tertiaryTextBackgroundColor;
    public ColorDrawable mainBackgroundColor;

    public Typeface getCallToActionTextTypeface() { return callToActionTextTypeface; }
    public float getCallToActionTextSize() { return callToActionTextSize; }
    public int getCallToActionTypefaceColor() { return callToActionTypefaceColor; }
    public ColorDrawable getCallToActionBackgroundColor() { return callToActionBackgroundColor; }
    public Typeface getPrimaryTextTypeface() { return primaryTextTypeface; }
    public float getPrimaryTextSize() { return primaryTextSize; }
    public int getPrimaryTextTypefaceColor() { return primaryTextTypefaceColor; }
    public ColorDrawable getPrimaryTextBackgroundColor() { return primaryTextBackgroundColor; }
    public Typeface getSecondaryTextTypeface() { return secondaryTextTypeface; }
    public float getSecondaryTextSize() { return secondaryTextSize; }
    public int getSecondaryTextTypefaceColor() { return secondaryTextTypefaceColor; }
    public ColorDrawable getSecondaryTextBackgroundColor() { return secondaryTextBackgroundColor; }
    public Typeface getTertiaryTextTypeface() { return tertiaryTextTypeface; }
    public float getTertiaryTextSize() { return tertiaryTextSize; }
    public int getTertiaryTextTypefaceColor() { return tertiaryTextTypefaceColor; }
    public ColorDrawable getTertiaryTextBackgroundColor() { return tertiaryTextBackgroundColor; }
    public ColorDrawable getMainBackgroundColor() { return mainBackgroundColor; }
}
