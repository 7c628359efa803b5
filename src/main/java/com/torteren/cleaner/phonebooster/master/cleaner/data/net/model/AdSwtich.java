/*
 * Holds the ad on/off flags the server sends as a JSON object keyed by the numbers 1 to 24. Gson's
 * SerializedName maps each key onto one boolean field. A key missing from the reply leaves its
 * field false. AdSwtichModel carries one of these as its data.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.google.gson.annotations.SerializedName;
import com.pelrivik.android.base.BaseLocalModel;

/**
 * Ad Switch
 */
public class AdSwtich extends BaseLocalModel {

    /**
     * Only the SerializedName numbers tie fields to the reply. A field can be renamed freely, but
     * changing a number moves its value to another field.
     */
    @SerializedName("1")
    public boolean SwitchIClean;

    @SerializedName("2")
    public boolean SwitchNCleanFunc;

    @SerializedName("3")
    public boolean SwitchNCleanResult;

    @SerializedName("4")
    public boolean SwitchIAccelerate;

    @SerializedName("5")
    public boolean SwitchNAccelrateFunc;

    @SerializedName("6")
    public boolean SwitchIAppClean;

    @SerializedName("7")
    public boolean SwitchNAppCleanFunc;

    @SerializedName("8")
    public boolean SwitchISplash;

    @SerializedName("9")
    public boolean SwitchICpu;

    @SerializedName("10")
    public boolean SwitchNCpuFunc;

    @SerializedName("11")
    public boolean SwitchIBattery;

    @SerializedName("12")
    public boolean SwitchNBatteryFunc;

    @SerializedName("13")
    public boolean SwitchNSecurity;

    @SerializedName("14")
    public boolean SwitchINotificationClean;

    @SerializedName("15")
    public boolean SwitchNNotificationResult;

    @SerializedName("16")
    public boolean SwitchNSecurityResult;

    @SerializedName("17")
    public boolean SwitchICleanImage;

    @SerializedName("18")
    public boolean SwitchICleanFile;

    @SerializedName("19")
    public boolean SwitchIUninstall;

    @SerializedName("20")
    public boolean SwitchIDeletePkg;

    @SerializedName("21")
    public boolean SwitchNReport;

    @SerializedName("22")
    public boolean SwitchNDaily;

    @SerializedName("23")
    public boolean SwitchNMonthly;

    /**
     * Key 24 is the highest mapped key; Gson ignores any higher-numbered keys in a reply.
     */
    @SerializedName("24")
    public boolean SwitchNCleanList;
}
