/*
 * Row view that inflates an icon, title and description layout, stacked vertically and centered,
 * and fills it from a ModeItem.
 */
package com.belmenix.android.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenix.android.battery.R;

public class ModeView extends LinearLayout implements View.OnClickListener {
    public ModeView(Context context) {
        super(context);
        initView(context);
    }

    public ModeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_mode, this, true);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
    }

    public ImageView iconView;
    public TextView titleView;
    public TextView descView;

    /**
     * The fields from initView are used here, so this must run after construction. The icon, title
     * and description are taken straight from the item.
     */
    public void bindItem(ModeItem modeItem) {
        iconView.setImageResource(modeItem.iconRes);
        titleView.setText(modeItem.title);
        descView.setText(modeItem.desc);
    }

    @Override
    public void onClick(View view) {

    }
}
