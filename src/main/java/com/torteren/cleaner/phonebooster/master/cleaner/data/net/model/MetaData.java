/*
 * Plain holder of device, user, app and locale details. os is fixed to android for every instance
 * and cannot be reassigned.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

public class MetaData {

    public String timezone;
    public String guid;
    public final String os = "android";
    public String deviceId;
    public String deviceModel;//设备品牌-型号
    public int appVersion;//版本号
    public String sysLang;//系统语言
    public String userid;
    public String snId;
    public String sysVersion;//系统版本
    public String outerVersion;//版本名称
    public String lang;//语言
    public String down;//应用下载源
    public String token;
}
