/*
 * Frame view that inflates one of the native ad template layouts, chosen by the gnt_template_type
 * attribute with the medium template as the default, and restyles its child views from a
 * NativeTemplateStyle. Every constructor ends in initView, so the layout is inflated as soon as
 * the view is built. setStyles then stores the style object and applies each value that is set,
 * finishing with a redraw and a relayout. getTemplateTypeName maps the chosen layout id back to a
 * short name.
 */
package com.syvitia.android.ad.view.nativetemplates;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.syvitia.android.lib.R;

public class TemplateView extends FrameLayout {

    /**
     * Names returned by getTemplateTypeName for the two known layouts.
     */
    private static final String SMALL_TEMPLATE = "small_template";
    private static final String MEDIUM_TEMPLATE = "medium_template";


    /**
     * A layout resource id rather than an index; it is compared against R.layout ids.
     */
    private int templateType;
    /**
     * Starts at 0 until setIconRoundSize is called.
     */
    private int iconRoundSize = 0;
    private NativeTemplateStyle styles;
    private LinearLayout primaryParentView;
    private LinearLayout callToActionParentView;
    private View tertiaryParentView;
    private View background;
    private RatingBar ratingBar;
    private TextView tertiaryView;
    private Button callToActionView;
    private TextView secondaryView;
    private TextView primaryView;
    private ImageView iconView;


    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Reading through the theme lets theme-styled values resolve; the two zeros mean there is
        // no default style attribute or resource.
        TypedArray attributes =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.TemplateView, 0, 0);

        try {
            // If the attribute is absent, the medium template layout is used.
            templateType = attributes.getResourceId(R.styleable.TemplateView_gnt_template_type, R.layout.gnt_medium_template_view);
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if the read throws; the
            // array must not be used afterward.
            attributes.recycle();
        }

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views directly as children of this
        // frame.
        inflater.inflate(templateType, this);
    }

    /**
     * Any other layout id given through the attribute yields an empty string.
     */
    public String getTemplateTypeName() {
        if (templateType == R.layout.gnt_medium_template_view) {
            return MEDIUM_TEMPLATE;
        } else if (templateType == R.layout.gnt_small_template_view) {
            return SMALL_TEMPLATE;
        } else {
            return "";
        }

    }

    /**
     * styles must be non-null, because applyStyles reads it without a check. Calling again with a
     * new object restyles the view, and values the new object leaves unset keep whatever an
     * earlier call applied.
     */
    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
        applyStyles();
    }

    /**
     * Each style value left unset (null, a color of 0, or a size that is not positive) keeps the
     * view's current appearance.
     */
    private void applyStyles() {

        // Backgrounds come as ColorDrawable objects and are set as the whole drawable of the
        // target view.
        ColorDrawable mainBackground = styles.getMainBackgroundColor();
        if (mainBackground != null) {
            background.setBackground(mainBackground);
        }

        // Each of the four text views gets a typeface only when the style supplies one for it.
        Typeface primaryTextTypeface = styles.getPrimaryTextTypeface();
        if (primaryTextTypeface != null) {
            primaryView.setTypeface(primaryTextTypeface);
        }

        Typeface secondaryTextTypeface = styles.getSecondaryTextTypeface();
        if (secondaryTextTypeface != null) {
            secondaryView.setTypeface(secondaryTextTypeface);
        }

        Typeface tertiaryTextTypeface = styles.getTertiaryTextTypeface();
        if (tertiaryTextTypeface != null) {
            tertiaryView.setTypeface(tertiaryTextTypeface);
        }

        Typeface ctaTextTypeface = styles.getCallToActionTextTypeface();
        if (ctaTextTypeface != null) {
            callToActionView.setTypeface(ctaTextTypeface);
        }

        int primaryTextTypefaceColor = styles.getPrimaryTextTypefaceColor();
        // Any non-zero ARGB int is applied, including opaque colors such as 0xFFFF0000, which are
        // negative ints. 0 is skipped.
        if (primaryTextTypefaceColor != 0) {
            primaryView.setTextColor(primaryTextTypefaceColor);
        }

        int secondaryTextTypefaceColor = styles.getSecondaryTextTypefaceColor();
        if (secondaryTextTypefaceColor != 0) {
            secondaryView.setTextColor(secondaryTextTypefaceColor);
        }

        int tertiaryTextTypefaceColor = styles.getTertiaryTextTypefaceColor();
        if (tertiaryTextTypefaceColor != 0) {
            tertiaryView.setTextColor(tertiaryTextTypefaceColor);
        }

        int ctaTextTypefaceColor = styles.getCallToActionTypefaceColor();
        if (ctaTextTypefaceColor != 0) {
            callToActionView.setTextColor(ctaTextTypefaceColor);
        }

        // TextView.setTextSize(float) reads the value in scaled pixels, so 14 means 14sp.
        float ctaTextSize = styles.getCallToActionTextSize();
        if (ctaTextSize > 0) {
            callToActionView.setTextSize(ctaTextSize);
        }

        float primaryTextSize = styles.getPrimaryTextSize();
        if (primaryTextSize > 0) {
            primaryView.setTextSize(primaryTextSize);
        }

        float secondaryTextSize = styles.getSecondaryTextSize();
        if (secondaryTextSize > 0) {
            secondaryView.setTextSize(secondaryTextSize);
        }

        float tertiaryTextSize = styles.getTertiaryTextSize();
        if (tertiaryTextSize > 0) {
            tertiaryView.setTextSize(tertiaryTextSize);
        }

        // Despite the variable name, this is the call-to-action background, and it goes on the
        // button.
        ColorDrawable primaryTextBackground = styles.getCallToActionBackgroundColor();
        if (primaryTextBackground != null) {
            callToActionView.setBackground(primaryTextBackground);
        }

        ColorDrawable primaryTextBackgroundColor = styles.getPrimaryTextBackgroundColor();
        if (primaryTextBackgroundColor != null) {
            primaryView.setBackground(primaryTextBackgroundColor);
        }

        ColorDrawable secondaryTextBackgroundColor = styles.getSecondaryTextBackgroundColor();
        if (secondaryTextBackgroundColor != null) {
            secondaryView.setBackground(secondaryTextBackgroundColor);
            // The rating bar gets the same drawable as the secondary text.
            ratingBar.setBackground(secondaryTextBackgroundColor);
        }

        ColorDrawable tertiaryTextBackgroundColor = styles.getTertiaryTextBackgroundColor();
        if (tertiaryTextBackgroundColor != null) {
            tertiaryView.setBackground(tertiaryTextBackgroundColor);
        }

        // invalidate redraws for the color and typeface changes, and requestLayout is needed
        // because new text sizes can change measured sizes.
        this.invalidate();
        this.requestLayout();

    }

    /**
     * True only for null or ""; a string of spaces counts as non-empty.
     */
    private boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public void setIconRoundSize(int iconRoundSize) {
        this.iconRoundSize = iconRoundSize;
    }

    @Override
    public void onFinishInflate() {
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }

    private boolean adHasOnlyStore(UnifiedNativeAd nativeAd) {
        return false;
    }

    private boolean adHasOnlyAdvertiser(UnifiedNativeAd nativeAd) {
        return false;
    }

    private boolean adHasBothStoreAndAdvertiser(UnifiedNativeAd nativeAd) {
        return false;
    }

    public UnifiedNativeAdView getNativeAdView() {
        return null;
    }

    public void destroyNativeAd() {
    }

}
