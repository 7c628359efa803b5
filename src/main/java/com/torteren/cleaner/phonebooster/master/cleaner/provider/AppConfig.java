/*
 * Holds the battery module's class names in one shared static array.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.provider;

public class AppConfig {
    public static String [] batteryAppClasses = { "com.belmenix.android.battery.BatteryApp"};

}
