/*
 * Fetches the promoted-apps JSON through CleanMasterAds, parses each entry of its apps array into
 * a MoreApp in the shared static list, then calls showDataMore. On even counter values,
 * showDataMore picks a random entry whose package is not installed and opens a DialogMoreApp for
 * it. The dialog reads the same list by index, so showMoreApp must fill the list before any dialog
 * is shown.
 */
package com.brinero.phone.more;

import android.app.Activity;
import android.util.Log;

import com.brinero.phone.CleanMasterAds;
import com.brinero.phone.ToolsAll;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemotesMoreApp {


    /**
     * Most recently created dialog; replaced on each show.
     */
    public static DialogMoreApp mDialogMoreApp;


    /**
     * Static and only filled here; each showMoreApp call replaces what is already there with the
     * parsed entries.
     */
    public static ArrayList<MoreApp> listMoreAppp = new ArrayList<>();
    /**
     * The string "-1" from CleanMasterAds means no data and skips everything. Otherwise, a missing
     * key or a non-numeric priority ends parsing in the catch after the list has been cleared, so
     * only entries before the bad one remain.
     */
    public static void showMoreApp(Activity activity) {
        try {
            String more_app = CleanMasterAds.getDataMoreApp(activity);
            if (!more_app.equals("-1")) {
                JSONObject jsonObject = new JSONObject(more_app);
                JSONArray jsArray = jsonObject.getJSONArray("apps");

                int sizeList = jsArray.length();
                Log.e("LeoVirgo", "List more app: " + sizeList);
                listMoreAppp.clear();
                for (int i = 0; i < sizeList; i++) {
                    JSONObject object = jsArray.getJSONObject(i);
                    String pkm = object.getString("pkm");
                    String title = object.getString("title");
                    String icon = object.getString("icon");
                    String des = object.getString("des");
                    String cover = object.getString("cover");
                    // Priority arrives as a string; a non-numeric value throws
                    // NumberFormatException, which the catch block below also handles.
                    String priority = object.getString("priority");
                    MoreApp item = new MoreApp(pkm, icon, des, cover, title, Integer.parseInt(priority));
                    listMoreAppp.add(item);


                }
                if (!listMoreAppp.isEmpty()) {
                    Log.e("LeoVirgo", "List more app: " + listMoreAppp.get(0).getName());
                }
                showDataMore(activity);
            } else {
                Log.e("LeoVirgo", "No param more_app");
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            Log.e("LeoVirgo", e.getMessage());
        }
    }

    public static void showDataMore(Activity activity) {
        // Shows only when the stored count is even, that is 0 or 2 in the 0 to 3 cycle kept by
        // CountShowMoreApp.
        if (CountShowMoreApp.getCount(activity) % 2 == 0) {
            if (activity != null) {
                if (listMoreAppp != null && listMoreAppp.size() > 0) {
                    int sizee = listMoreAppp.size();
                    Random r = new Random();
                    int index = r.nextInt(sizee);
                    if (!ToolsAll.checkInstalled(listMoreAppp.get(index).getPkm(), activity)) {
                        Log.e("LeoVirgo", "showMore");
                        mDialogMoreApp = new DialogMoreApp(activity, index);
                        mDialogMoreApp.show();
                    } else if (hasNotInstalled(activity)) {
                        showDataMore(activity);
                    }

                } else {
                    Log.e("LeoVirgo", "list null");
                }
            } else {
                Log.e("LeoVirgo", "activity null");
            }
        }
    }

    private static boolean hasNotInstalled(Activity activity) {
        for (MoreApp app : listMoreAppp) {
            if (!ToolsAll.checkInstalled(app.getPkm(), activity)) {
                return true;
            }
        }
        return false;
    }
}
