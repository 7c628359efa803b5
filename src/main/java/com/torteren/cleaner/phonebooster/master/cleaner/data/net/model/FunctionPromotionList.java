package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

/**
 * One promotion entry: an ad ("ads") or an app function ("func") with its show rule and content.
 */
public class FunctionPromotionList {
    public String type;
    public String function_id;
    public String rule;
    public String image_url;
    public String title;
    public String content;
}
