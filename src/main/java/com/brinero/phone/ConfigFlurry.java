/*
 * Reads and writes app settings as key-value pairs in a private SharedPreferences file named after
 * the app's package, with one setter and one getter per key. Ad type and ad unit ids, purchase and
 * dialog switches, notification time and content, and a version string all share that file, so
 * every key must be unique. Setters use apply(), which writes in the background, so a getter
 * called right afterwards in the same process still sees the new value from the in-memory copy.
 * Getters give a fixed default when a key was never set.
 */
package com.brinero.phone;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each String constant below is a key into the same preference file; two keys with equal text
 * would overwrite each other's values.
 */
public class ConfigFlurry {
    public static int config_purchase = 0;
    public static String TAG = "LeoVirgo";
    // all ID admob
    // ID native
    public static final String ID_NATIVE_ADMOB = "ID_NATIVE_ADMOB";
    // ID banner
    public static final String ID_BANNER_ADMOB = "ID_BANNER_ADMOB";
    // content notification
    public static final String CONTENT_NOTIFI_TITLE = "CONTENT_NOTIFI_TITLE";
    public static final String CONTENT_NOTIFI_TEXT = "CONTENT_NOTIFI_TEXT";
    // Notification
    public static final String NOTIFI = "NOTIFI";
    public static final String HOUR = "HOUR";
    // list content notification
    public static final String SIZE_LIST = "SIZE_LIST";
    public static final String MINUTE = "MINUTE";
    public static final String REWARDED_ADS = "REWARDED_ADS";

    public static final String DIALOG_EXIT = "DIALOG_EXIT";
    public static final String ON_OF_PURCHASE = "ON_OF_PURCHASE";
    public static final String TYPE_ADS = "TYPE_ADS";
    public static final String ID_BANNER_ADS = "ID_BANNER_ADS";
    public static final String ID_NATIVE_ADS = "ID_NATIVE_ADS";
    public static final String ID_BANNER_FB = "ID_BANNER_FB";
    public static final String ID_NATIVE_BANNER_FB = "ID_NATIVE_BANNER_FB";
    public static final String ID_NATIVE_FB = "ID_NATIVE_FB";
    private static boolean isLoad = false;

    /**
     * The Activity is used only as a Context for the preference file; apply() returns before the
     * write reaches disk.
     */
    public static void setDataRewardedAds(Activity activity, String data) {
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(REWARDED_ADS, data);
        editor.apply();
    }

    /**
     * Returns "" until setDataRewardedAds has stored a value.
     */
    public static String getDataRewardedAds(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(REWARDED_ADS, "");
    }

    /**
     * Stores the exit-dialog setting as a String under DIALOG_EXIT; getDataConfigsDialogExit gives
     * it back unchanged, or "" if it is unset.
     */
    public static void setdataConfigsDialogExit(Activity activity, String isAds) {
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(DIALOG_EXIT, isAds);
        editor.apply();
    }

    public static String getDataConfigsDialogExit(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(DIALOG_EXIT, "");
    }

    /**
     * Stored as an int under ON_OF_PURCHASE; whatever integer the caller passes is kept as is,
     * with no range check.
     */
    public static void setOnOFPurchase(Activity activity, int isAds) {
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(ON_OF_PURCHASE, isAds);
        editor.apply();
    }

    public static int getOnOFPurchase(Activity activity) {
        // An unset key reads as 2, not 0, so code that tests for 0 or 1 will see neither before
        // the first save.
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt(ON_OF_PURCHASE, 2);
    }

    /**
     * The string saved here is what Action.setNativeBanner compares, ignoring case, with
     * "ads_admob" and "ads_fan".
     */
    public static void setSharePreTypeAds(Activity activity, String typeAds) {
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(TYPE_ADS, typeAds);
        editor.apply();
    }

    /**
     * ID_BANNER_ADS and ID_NATIVE_ADS are general slots, separate from the AdMob and FB id keys
     * further down; setting one does not change the others.
     */
    public static void setSharePreIdBanner(Activity activity, String idAds) {
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(ID_BANNER_ADS, idAds);
        editor.apply();
    }

    public static void setSharePreIdNative(Activity activity, String idAds) {
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(ID_NATIVE_ADS, idAds);
        editor.apply();
    }

    /**
     * Returns "" when no type has been saved, which matches neither provider in
     * Action.setNativeBanner.
     */
    public static String getTypeAds(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(TYPE_ADS, "");
    }

    public static String getIdBanner(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(ID_BANNER_ADS, "");
    }

    public static String getIdNative(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(ID_NATIVE_ADS, "");
    }

    /*---------------Notifi------------------*/
    public static void setOpenNotifi(Activity activity, boolean open){
        // Saves the notification on/off switch under NOTIFI.
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(NOTIFI, open);
        editor.apply();
    }
    public static boolean isOpenNotifi(Activity activity){
        // Notifications read as off until setOpenNotifi(activity, true) has been called.
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean(NOTIFI, false);
    }
    /*---------HOUR---------*/
    public static void setHour(Activity activity, int hour){
        // Saves the hour as given; no range check is made.
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(HOUR, hour);
        editor.apply();
    }
    public static int getHour(Activity activity){
        // An unset hour reads as 12 and an unset minute as 0.
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt(HOUR, 12);
    }
    /*----------Size list---------*/
    public static void setSizeListContentNotifi(Activity activity, int size){
        // Saves the list size separately from the content strings, so nothing keeps the two in
        // step.
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(SIZE_LIST, size);
        editor.apply();
    }
    public static int getSizeListContentNotifi(Context context){
        // Takes any Context, not only an Activity, so it can be read where no Activity is at hand;
        // the default is 0.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(SIZE_LIST, 0);
    }
    /*----------MINUTE---------*/
    public static void setMinute(Activity activity, int minute){
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(MINUTE, minute);
        editor.apply();
    }
    public static int getMinute(Activity activity){
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt(MINUTE, 0);
    }

    /*---------Content Notification-----------*/
    public static void saveListContentNotifiTitle(Activity activity, String contents){
        // The titles are stored as one comma-joined string, which getListContentNotifiTitle splits
        // again.
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(CONTENT_NOTIFI_TITLE, contents);
        editor.apply();
    }
    public static void saveListContentNotifiText(Activity activity, String contents){
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(CONTENT_NOTIFI_TEXT, contents);
        editor.apply();
    }
    /**
     * Splits on every comma, so a title that itself contains a comma becomes two entries.
     */
    public static String[] getListContentNotifiTitle(Context context){
        String contents = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(CONTENT_NOTIFI_TITLE, "");
        // For example "Clean,Boost" gives two entries, and "Clean,Boost," gives the same two,
        // since split drops trailing empty strings.
        return contents.split(",");
    }
    public static String[] getListContentNotifiText(Context context){
        String contents = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(CONTENT_NOTIFI_TEXT, "");
        return contents.split(",");
    }
    /*-----------------Save ID Ads ADMOB --------------------*/
    public static void setIdBannerAdmob(Activity activity, String id){
        // AdMob banner and native ids are kept under their own keys; the getters take a Context
        // and return "" when unset.
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(ID_BANNER_ADMOB, id);
        editor.apply();
    }
    public static String getIdBannerAdmob(Context context){
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(ID_BANNER_ADMOB, "");
    }
    public static void setIdNativeAdmob(Activity activity, String id){
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(ID_NATIVE_ADMOB, id);
        editor.apply();
    }
    public static String getIdNativeAdmob(Context context){
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(ID_NATIVE_ADMOB, "");
    }
    /*-----------------Save ID Ads FB --------------------*/
    public static void setIdBannerFb(Activity activity, String id){
        // FB banner, native and native-banner ids each have their own key, with "" as the unset
        // value.
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(ID_BANNER_FB, id);
        editor.apply();
    }
    public static String getIdBannerFb(Context context){
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(ID_BANNER_FB, "");
    }
    public static void setIdNativeFb(Activity activity, String id){
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(ID_NATIVE_FB, id);
        editor.apply();
    }

    public static void setIdNativeBannerFb(Activity activity, String id){
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(ID_NATIVE_BANNER_FB, id);
        editor.apply();
    }
    public static String getIdNativeBannerFb(Context context){
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(ID_NATIVE_BANNER_FB, "");
    }
    public static String getIdNativeFb(Context context){
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(ID_NATIVE_FB, "");
    }
/*-----------------isOpenPurchaseActivity--------------------*/

    public void setOpenPurchaseActivity(Activity activity, int number){
        // Unlike the rest of the class, this pair are instance methods, so callers need a
        // ConfigFlurry object to use them.
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // The key is an inline literal rather than a constant, so the getter must use exactly the
        // same text.
        editor.putInt("SET_OPEN_PURCHASE_ACTIVITY", number);
        editor.apply();
    }
    public int isOpenPurchaseActivity(Activity activity){
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt("SET_OPEN_PURCHASE_ACTIVITY", 0);
    }

/*-------------------version code_now--------------------*/
    public static void setVersionNow(Activity activity, String versionNowNow){
        // Saves the version string under "version_now"; the getter returns "" until it is set.
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("version_now", versionNowNow);
        editor.apply();
    }
    public static String getVersionNow(Activity activity){
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("version_now", "");
    }
/*--------------------control_flurry_update_dialog--------------------*/
    public static void setControlDialogUpdate(Activity activity, boolean open){
        // The update-dialog switch reads as false until it is saved as true.
        SharedPreferences preference = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("control_flurry_update_dialog", open);
        editor.apply();
    }
    public static boolean isOpenDialogUpdate(Activity activity){
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("control_flurry_update_dialog", false);
    }

}
