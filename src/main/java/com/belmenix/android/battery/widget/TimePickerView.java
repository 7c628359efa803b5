/*
 * Builds a vertical layout in code, with a centred title over a row of two equal-width WheelPicker
 * wheels, hours then minutes. The wheel item at index i shows the number i, so a wheel position is
 * the time value itself, and the getters and setters pass positions straight through.
 */
package com.belmenix.android.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenix.android.battery.widget.picker.WheelPicker;

import java.util.ArrayList;

/**
 * A titled time chooser: an hour wheel (00-23) beside a minute wheel (00-59).
 */
public class TimePickerView extends LinearLayout {
    private final TextView titleView;
    private final WheelPicker hourPicker;
    private final WheelPicker minutePicker;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        LinearLayout wheels = new LinearLayout(context);
        hourPicker = addWheel(context, wheels, 24);
        minutePicker = addWheel(context, wheels, 60);
        addView(wheels);
    }

    private static WheelPicker addWheel(Context context, LinearLayout parent, int count) {
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Pads single digits, so 7 shows as "07", while 10 to 59 show unchanged.
            values.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        WheelPicker picker = new WheelPicker(context);
        picker.setDataList(values);
        // Width 0 with weight 1 gives each of the two wheels half of the row.
        parent.addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public int getCurrentHour() {
        // Returns the wheel position, which equals the hour. No wheel listener is set here, so
        // callers read the value when they need it.
        return hourPicker.getCurrentPosition();
    }

    public int getCurrentMinute() {
        return minutePicker.getCurrentPosition();
    }

    /** The wheel jumps to the value; there is no scroll animation, whatever smooth asks. */
    public void setCurrentHour(int hour, boolean smooth) {
        // An hour outside 0-23 is clamped by the wheel, so 30 selects 23 and -1 selects 0.
        hourPicker.setCurrentPosition(hour);
    }

    public void setCurrentMinute(int minute, boolean smooth) {
        minutePicker.setCurrentPosition(minute);
    }
}
