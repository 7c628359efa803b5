package com.belmenix.android.battery.widget;

/**
 * One row of the power-mode chooser: icon, title and description resources.
 */
public class ModeItem {
    public int iconRes;
    public int title;
    public int desc;

    public ModeItem(int iconRes, int title, int desc) {
        this.iconRes = iconRes;
        this.title = title;
        this.desc = desc;
    }

    public int getTitleRes() {
        return title;
    }
}
