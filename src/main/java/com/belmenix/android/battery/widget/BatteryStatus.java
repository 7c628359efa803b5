/*
 * Compound view that inflates a layout holding number, unit and description text views and fills
 * them through setData.
 */
package com.belmenix.android.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenix.android.battery.R;

public class BatteryStatus extends RelativeLayout {

    public TextView descText;

    public TextView numText;

    public TextView unitText;

    public BatteryStatus(Context context) {
        super(context);
        initViews();
    }

    public BatteryStatus(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    /**
     * Both constructors call this. Until it runs the three text fields are null, so setData
     * depends on it having run.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_battery_status, this);
        numText = (TextView) findViewById(R.id.num);
        descText = (TextView) findViewById(R.id.text);
        unitText = (TextView) findViewById(R.id.unit);
    }

    public void setData(String num, String unit, String desc) {
        numText.setText(num);
        unitText.setText(unit);
        descText.setText(desc);
    }


}
