/*
 * Keeps one remove-ads purchase flag in its own private preference file, "ES_FILE", apart from the
 * package-named file that ConfigFlurry uses. The flag reads as false until it is set, and it is
 * written with commit() rather than apply().
 */
package com.brinero.phone;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    private static final String ES_FILE = "ES_FILE";
    private static final String KEY_REMOVE_ADS = "KEY_REMOVE_ADS";

    public static boolean isPurchaseRemoveAds(Context mContext){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(ES_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_REMOVE_ADS, false);
    }

    public static void setPurchaseRemoveAds(Context mContext, boolean isPurchase){
        SharedPreferences preferences = mContext.getSharedPreferences(ES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_REMOVE_ADS, isPurchase);
        // commit() writes synchronously on the calling thread; its boolean success result is
        // ignored here.
        editor.commit();
    }

}
