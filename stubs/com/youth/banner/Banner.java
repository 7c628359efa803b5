/*
 * Stand-in for youth Banner (com.youth.banner.Banner, not served by Maven Central): the app only holds it
 * as a FrameLayout found in its layout.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
