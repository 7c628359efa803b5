package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

/**
 * Payload of sys/share, delivered inside ResponseModel.
 */
public class ShareModel {

    public int id;//分享id

    public String platform;//分享平台

    public String title;//分享标题

    public String content;//分享文案

    public String img;//分享图片

    public long ctime;//创建时间

    public String url;
}
