/*
 * Update check result from checkUpdate. updateType is meant to hold one of the UPDATE_TYPE
 * constants and forceType one of the FORCE_TYPE constants. Both are plain ints, so other values
 * are not rejected.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

public class VersionModel {

    public static final int UPDATE_TYPE_NONE = 0;
    public static final int UPDATE_TYPE_APP = 1;
    public static final int UPDATE_TYPE_GP = 2;

    public static final int FORCE_TYPE_NONE = 0;
    public static final int FORCE_TYPE_FULL = 1;
    public static final int FORCE_TYPE_HALF = 2;

    public String version;//版本号

    public String comment;//更新描述

    public boolean forceUpdate;//强制升级

    public boolean isLastest;//false：当前非最新版本，true：已经是最新版本

    public int updateType;//升级类型: 0-无升级 1-APP内部升级 2-应用市场

    public int forceType;//强制升级类型

}
