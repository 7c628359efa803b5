package com.syvitia.android.ad.mode;

/**
 * One media entry of a self ad: its type (image or video, as the server numbers them) and url.
 */
public class GetAdListItemImageItem {
    private int type;
    private String url;

    public int getType() { return type; }
    public String getUrl() { return url; }
}
