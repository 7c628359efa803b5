/*
 * Plain holder for one promoted app entry that RemotesMoreApp builds from its JSON, with a getter
 * and setter for each field.
 */
package com.brinero.phone.more;

public class MoreApp {

    /**
     * pkm is the package name checked with ToolsAll.checkInstalled and passed to the store
     * launcher; linkIcon and linkBanner are image addresses loaded by Picasso.
     */
    private String pkm ,linkIcon ,des,linkBanner,name ;
    private int priority ;

    /**
     * Parameter order differs from the JSON order: RemotesMoreApp passes cover as linkBanner and
     * title as name, the fifth argument.
     */
    public MoreApp(String pkm, String linkIcon, String des, String linkBanner, String name, int priority) {
        this.pkm = pkm;
        this.linkIcon = linkIcon;
        this.des = des;
        this.linkBanner = linkBanner;
        this.name = name;
        this.priority = priority;
    }

    public String getPkm() {
        return pkm;
    }

    public void setPkm(String pkm) {
        this.pkm = pkm;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getLinkBanner() {
        return linkBanner;
    }

    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
