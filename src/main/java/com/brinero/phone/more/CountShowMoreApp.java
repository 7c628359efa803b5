/*
 * Stores a dismiss counter as an int in the app's private SharedPreferences file named after the
 * package; countToShowDialog steps it 0, 1, 2, 3 and back to 0, and RemotesMoreApp.showDataMore
 * shows its dialog only on even values.
 */
package com.brinero.phone.more;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class CountShowMoreApp {

    public static  int getCount(Activity activity){
        SharedPreferences mPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Returns 0 until a value has been stored.
        return  mPrefs.getInt("NUMER_DISSMISS", 0);
    }

    public  static  void setCount(Activity activity, int count){
        SharedPreferences mPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor edt = mPrefs.edit();
        edt.putInt("NUMER_DISSMISS", count);
        edt.commit();
    }

    public static void countToShowDialog(Activity activity){
        int count = getCount(activity);
        Log.e("Count: ",""+count);
        if (count < 3){
            count++;
            setCount(activity, count);
        }else {
            Log.e("Count: ",""+count +"else");
            setCount(activity, 0);
        }

    }
}
