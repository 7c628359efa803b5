package com.torteren.cleaner.phonebooster.master.cleaner.command;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;

import java.util.List;

/**
 * The result of a delete, backup or export over media: either the list processed in one mode, or
 * one media that was viewed (false) or deleted (true).
 */
public class AppSpecialFileCalculateCommand {
    public Media media;
    public List<Media> mediaList;
    public List<Media> deletedMedias;
    public int type = -1;
    public boolean deleted;
    public boolean removed;
    private boolean showResult;

    public AppSpecialFileCalculateCommand(List<Media> mediaList, int type) {
        this.mediaList = mediaList;
        this.deletedMedias = mediaList;
        this.type = type;
        this.showResult = true;
    }

    public AppSpecialFileCalculateCommand(Media media, boolean deleted) {
        this.media = media;
        this.deleted = deleted;
        this.removed = deleted;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public int getType() {
        return type;
    }

    public boolean getShowResult() {
        return showResult;
    }
}
