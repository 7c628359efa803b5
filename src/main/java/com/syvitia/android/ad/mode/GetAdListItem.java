/*
 * A Gson data holder for one self-served ad. Its field names match the server's JSON keys, and the
 * splash theme is carried on the object without being serialized.
 */
package com.syvitia.android.ad.mode;

import java.util.List;

/**
 * One self-hosted ad from the ad server's list. Durations are in seconds.
 */
public class GetAdListItem {
    private String poster_id;
    private String title;
    private String content;
    private String button_content;
    private String icon;
    private String imageUrl;
    private String videoUrl;
    private String and_url;
    private int duration;
    private int sub_type;
    private int splash_show_time;
    private List<GetAdListItemImageItem> media_list;
    private List<GetAdListItemImageItem> image_list;
    /**
     * transient keeps Gson from writing or reading this field, so the splash cache JSON never
     * holds the theme and a cached item read back has it null.
     */
    private transient SplashTheme splashTheme;

    public String getPoster_id() { return poster_id; }
    public void setPoster_id(String poster_id) { this.poster_id = poster_id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getButton_content() { return button_content; }
    public String getIcon() { return icon; }
    public String getImageUrl() { return imageUrl; }
    public String getVideoUrl() { return videoUrl; }
    public String getAnd_url() { return and_url; }
    public int getDuration() { return duration; }
    public int getSub_type() { return sub_type; }
    public int getSplash_show_time() { return splash_show_time; }
    public List<GetAdListItemImageItem> getMedia_list() { return media_list; }
    /**
     * Returns the image_list field, although the getter's name differs from that JSON key.
     */
    public List<GetAdListItemImageItem> getImageList() { return image_list; }
    public SplashTheme getSplashTheme() { return splashTheme; }
    public void setSplashTheme(SplashTheme splashTheme) { this.splashTheme = splashTheme; }
}
