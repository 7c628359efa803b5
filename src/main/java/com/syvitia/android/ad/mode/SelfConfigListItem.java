package com.syvitia.android.ad.mode;

/**
 * The server's setting for one ad unit: its ad type (1 banner, 2 interstitial, 3 native, 4
 * rewarded) and whether AdMob serves it.
 */
public class SelfConfigListItem {
    private String unit_id;
    private int type;
    private int show_admob;

    public String getUnit_id() { return unit_id; }
    public int getType() { return type; }
    public boolean isShowAdmob() { return show_admob == 1; }
}
