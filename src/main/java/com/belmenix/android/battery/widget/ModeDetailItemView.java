/*
 * Builds a two-column row in code. The title TextView takes the width the value does not need, and
 * the value sits at the right end, showing either plain text or a string resource.
 */
package com.belmenix.android.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the mode detail dialog: a setting's name and the value the mode gives it.
 */
public class ModeDetailItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView valueView;

    public ModeDetailItemView(Context context) {
        this(context, null);
    }

    public ModeDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        valueView = new TextView(context);
        // Width 0 with weight 1 lets the title take up the leftover horizontal space of this
        // default horizontal layout.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueView);
    }

    public void setData(int titleRes, CharSequence value) {
        titleView.setText(titleRes);
        valueView.setText(value);
    }

    public void setData(int titleRes, int valueRes) {
        titleView.setText(titleRes);
        valueView.setText(valueRes);
    }
}
