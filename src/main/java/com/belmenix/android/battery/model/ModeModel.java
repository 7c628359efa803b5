/*
 * Plain mutable holder for one power-saving mode's settings. Each setter stores the value as
 * given, with no range check, and a fresh object holds 0 and false in every field.
 */
package com.belmenix.android.battery.model;

/**
 * The user's own power-saving mode ("my mode"), kept as an object under "battery_mode_mine".
 * Brightness is 0-255, sleep is the screen-off timeout in milliseconds.
 */
public class ModeModel {
    private int lightType;
    /**
     * Screen brightness on the 0-255 scale. A value outside that range is kept as it is, since
     * setLight does not clamp.
     */
    private int light;
    /**
     * Screen-off timeout in milliseconds, so 30 seconds is stored as 30000. Being an int, it can
     * hold timeouts up to about 24 days.
     */
    private int sleep;
    /**
     * The boolean fields are independent flags; setting one leaves the others unchanged.
     */
    private boolean wifi;
    private boolean bluetooth;
    private boolean voice;
    private boolean vibrate;
    private boolean touchVoice;
    private boolean touchVibrate;
    private boolean autoSyn;

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isTouchVoice() {
        return touchVoice;
    }

    public void setTouchVoice(boolean touchVoice) {
        this.touchVoice = touchVoice;
    }

    public boolean isTouchVibrate() {
        return touchVibrate;
    }

    public void setTouchVibrate(boolean touchVibrate) {
        this.touchVibrate = touchVibrate;
    }

    public void setAutoSyn(boolean autoSyn) {
        this.autoSyn = autoSyn;
    }
}
