/*
 * Stand-in for youth Banner (com.youth.banner.Banner, not served by Maven Central): the app only holds it
 * as a FrameLayout found in its layout. The self rewarded ad also runs it as a carousel: start() shows
 * the images one at a time through the ImageLoader, turning every delayTime ms, and a tap reports the page.
 * Indicator and style settings are kept but draw nothing.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int current;
    private ImageView page;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (images.isEmpty() || page == null) return;
            current = (current + 1) % images.size();
            imageLoader.displayImage(getContext(), images.get(current), page);
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setBannerStyle(int style) {
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setImages(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    public Banner setDelayTime(int delay) {
        delayTime = delay;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener onBannerListener) {
        listener = onBannerListener;
        return this;
    }

    public Banner start() {
        removeCallbacks(turn);
        removeAllViews();
        if (images.isEmpty() || imageLoader == null) return this;
        current = 0;
        page = imageLoader.createImageView(getContext());
        page.setOnClickListener(v -> {
            if (listener != null) listener.OnBannerClick(current);
        });
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageLoader.displayImage(getContext(), images.get(0), page);
        postDelayed(turn, delayTime);
        return this;
    }
}
