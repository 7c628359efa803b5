/*
 * Static helpers that attach ads, banners, native ads and button handlers to screens, and handle
 * back and exit actions. Views are found by resource name through ToolsAll.findViewId, and ad work
 * is passed to AdCenter, CleanMasterAds, NativeBannerAdmob or NativeBannerFB. Some calls act on
 * MainActivity.getInstance() rather than on the activity passed in, so that instance must exist
 * when they run. Most placements are skipped when CleanMasterAds.isBuy(context, "a") returns true.
 * The delayed variants post a Runnable on a Handler and keep the activity or view referenced until
 * it runs.
 */
package com.brinero.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ads.center.AdCenter;
import com.ads.center.NTBNListener;
import com.brinero.phone.dialog.DialogExitApp;
import com.brinero.phone.dialog.DialogRemoveAds;
import com.brinero.phone.more.RemotesMoreApp;
import com.brinero.phone.native_ads.NativeBannerFB;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;

public class Action {
    /**
     * Shows the "back_ads_exit" placement if it is ready, otherwise closes the activity; an
     * activity that is already finishing is left alone.
     */
    public static void showBackAdsExit(Activity activity) {
        Log.d("CleanMasterAds ", "aaa");
        if (!activity.isFinishing()) {
            try {
                if (CleanMasterAds.isLoadedBackExitAds) {
                    Log.d("CleanMasterAds ", "bbbb");
                    // The ad is shown on MainActivity's instance, not on the activity passed in,
                    // and this branch never calls finish().
                    AdCenter.showAds(MainActivity.getInstance(), "back_ads_exit");
                } else {
                    activity.finish();
                }
            } catch (Exception e) {
                // Any exception from the ad call or from finish() is logged and swallowed, so the
                // caller never sees it.
                Log.d("CleanMasterAds: ", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * loadAndShowAds, loadAds and showAds all use MainActivity.getInstance() as the host,
     * whichever screen calls them.
     */
    public static void loadAndShowAds(String places) {
        CleanMasterAds.loadAndRunads(MainActivity.getInstance(), places);
    }

    public static void loadAds(String places){
        AdCenter.loadAds(MainActivity.getInstance(), places);
    }

    public static void showAds(String places) {
        AdCenter.showAds(MainActivity.getInstance(), places);
    }

    public static void myLogs(String info) {
        Log.e("Office15", info);
    }

    /**
     * Passes an activity result to the billing process held by DialogRemoveAds; if none has been
     * created yet, the result is dropped.
     */
    public static void onActivityResultRemoveAds(int requestCode, int resultCode, Intent data) {
        if (DialogRemoveAds.getBillingProcess() != null) {
            DialogRemoveAds.getBillingProcess().handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fills the "ads_banner" container found inside the given view, with the resource id resolved
     * through the activity; this suits layouts that are not the activity's own content view.
     */
    public static void setBanner(View view, Activity activity) {
        try {
            if (!CleanMasterAds.isBuy(activity, "a")) {
                LinearLayout bannerContainer = view.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
                // A null listener means the banner's outcome is not reported anywhere.
                AdCenter.showBanner("iron_banner", activity, bannerContainer, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the View overload, except that the container is searched in the activity's own
     * layout and the result of showBanner is logged.
     */
    public static void setBanner(Activity activity) {
        try {
            if (!CleanMasterAds.isBuy(activity, "a")) {
                LinearLayout bannerContainer = activity.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
                AdCenter.showBanner("iron_banner", activity, bannerContainer, new NTBNListener() {
                    @Override
                    public void onFinish(boolean bl, String string) {
                        Log.e("LeoVirgo", bl + " " + string);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner 5 seconds after the call; unlike setBanner, no purchase check is made
     * before showing.
     */
    public static void setBannerDelay(View view) {
        // new Handler() binds to the Looper of the calling thread, so this must be called from a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout bannerContainer = view.findViewById(ToolsAll.findViewId(view.getContext(), "ads_banner"));
                    // The view's context must be an Activity; because the cast sits inside the
                    // try, a ClassCastException is printed rather than thrown.
                    AdCenter.showBanner("iron_banner", (Activity) view.getContext(), bannerContainer, new NTBNListener() {
                        @Override
                        public void onFinish(boolean bl, String string) {
                            Log.e("LeoVirgo", bl + " " + string);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5_000);
    }

    /**
     * Activity version of the delayed banner; it finds the container in the activity's layout
     * after 5 seconds.
     */
    public static void setBannerDelay(Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout bannerContainer = activity.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
                    AdCenter.showBanner("iron_banner", activity, bannerContainer, new NTBNListener() {
                        @Override
                        public void onFinish(boolean bl, String string) {
                            Log.e("LeoVirgo", bl + " " + string);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5_000);
    }

    public static void setAlarmNotifiDelay(Activity activity) {
        // MainActivity.refreshRamAlert runs 8 seconds later on MainActivity's instance, not on the
        // activity passed in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().refreshRamAlert();

            }
        }, 8_000);
    }

    /**
     * Shows the "native_ads" placement in the activity's RelativeLayout with id "native_ads",
     * unless the purchase check returns true.
     */
    public static void setNativeAds(Activity activity) {
        if (!CleanMasterAds.isBuy(activity, "a")) {
            RelativeLayout containNativeView = activity.findViewById(ToolsAll.findViewId(activity, "native_ads"));
            AdCenter.showNative("native_ads", activity, containNativeView, new NTBNListener() {
                @Override
                public void onFinish(boolean bl, String string) {
                    Log.e("LeoVirgo", bl + " " + string);
                }
            });
        }
    }

    /**
     * Loads the AdMob native banner into "rlt_native_banner_ads" directly, without the ad-type
     * choice that setNativeBanner makes.
     */
    public static void setNativeBannerAdmob(Activity activity) {
        RelativeLayout view = activity.findViewById(ToolsAll.findViewId(activity, "rlt_native_banner_ads"));
        NativeBannerAdmob.loadNativeAdmob(activity, view);
    }

    public static void delayIntentMain(Activity activity) {
        // Opens MainActivity from the given activity after 2.5 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, MainActivity.class));
            }
        }, 2_500);
    }

    /**
     * Hides the bottom-menu remove-ads entry once the purchase check returns true; otherwise it
     * stays as the layout set it.
     */
    public static void goneRemoveAds(Activity activity) {
        if (CleanMasterAds.isBuy(activity, "a")) {
            View ll_bottommenu_removeads = activity.findViewById(ToolsAll.findViewId(activity, "ll_bottommenu_removeads"));
            // The layout must contain "ll_bottommenu_removeads", or findViewById returns null and
            // this line throws.
            ll_bottommenu_removeads.setVisibility(View.GONE);
        }
    }

    /**
     * Re-shows the native ad 5 seconds after the call.
     */
    public static void setNativeAdsDelay(Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout containNativeView = activity.findViewById(ToolsAll.findViewId(activity, "native_ads"));
                // Clearing the container first keeps an earlier native ad from sitting beside the
                // new one.
                containNativeView.removeAllViews();
                AdCenter.showNative("native_ads", activity, containNativeView, new NTBNListener() {
                    @Override
                    public void onFinish(boolean bl, String string) {
                        Log.e("CLEAN_MASTER2", bl + " " + string);
                    }
                });
            }
        }, 5_000);
    }

    /**
     * View version of setNativeAds for layouts that are not the activity's content view.
     */
    public static void setNativeAds(View view) {
        if (!CleanMasterAds.isBuy(view.getContext(), "a")) {
            RelativeLayout containNativeView = view.findViewById(ToolsAll.findViewId(view.getContext(), "native_ads"));
            // Here the cast is outside any try, so a view whose context is not an Activity throws
            // ClassCastException to the caller.
            AdCenter.showNative("native_ads", (Activity) view.getContext(), containNativeView, new NTBNListener() {
                @Override
                public void onFinish(boolean bl, String string) {
                    Log.e("LeoVirgo", bl + " " + string);
                }
            });
        }
    }

    /**
     * Clicking "imgAds" runs the "start_app" placement on the given activity.
     */
    public static void clickBtnAdsMain(Activity activity) {
        activity.findViewById(ToolsAll.findViewId(activity, "imgAds")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CleanMasterAds.loadAndRunads(activity, "start_app");
            }
        });
    }

    /**
     * Unlike clickBtnAdsMain, the click goes through loadAndShowAds, so the ad runs on
     * MainActivity's instance.
     */
    public static void clickBtnMain(RelativeLayout view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadAndShowAds("start_app");
            }
        });
    }

    /**
     * Preloads "start_app" 3 seconds after the call, so a later show can use it.
     */
    public static void loadAdsDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdCenter.loadAds(MainActivity.getInstance(), "start_app");
            }
        }, 3_000);
    }

    /**
     * Only sets the click handler; the dialog itself opens on each tap of "btn_remove_ads".
     */
    public static void showDialogRemoveAds(Activity activity) {
        try {
            Log.e("CLEAN_MASTER2", "showDialogRemoveAds");
            activity.findViewById(ToolsAll.findViewId(activity, "btn_remove_ads")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on every click, so repeated taps can stack dialogs.
                    new DialogRemoveAds(activity).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping "imgMoreapp" passes the activity to RemotesMoreApp.showMoreApp.
     */
    public static void showDialogMoreApp(Activity activity) {
        activity.findViewById(ToolsAll.findViewId(activity, "imgMoreapp")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemotesMoreApp.showMoreApp(activity);
            }
        });
    }

    public static void clickBtnAdsMain(View view) {
        view.findViewById(ToolsAll.findViewId(view.getContext(), "imgAds")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The outer view's context is cast here, not view1's, so the listener depends on
                // the view the handler was set on.
                CleanMasterAds.loadAndRunads((Activity) view.getContext(), "start_app");
            }
        });
    }

    public static void showDialogRemoveAds(View view) {
        try {
            Log.e("CLEAN_MASTER2", "showDialogRemoveAds");
            // If the layout lacks "btn_remove_ads", the null dereference is caught and printed
            // rather than thrown.
            view.findViewById(ToolsAll.findViewId(view.getContext(), "btn_remove_ads")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    new DialogRemoveAds((Activity) view.getContext()).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * myLogs and LeoLog both log at error level, each under a fixed tag of its own.
     */
    public static void LeoLog(String info) {
        Log.e("LeoLog", info);
    }

    public static void showDialogExitApp(Activity activity) {
        try {
            // Any exception from building or showing the exit dialog is printed and swallowed.
            new DialogExitApp(activity).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the native-banner provider from the ad type that ConfigFlurry.setSharePreTypeAds
     * saved.
     */
    public static void setNativeBanner(Activity activity) {
        try {
            if (!CleanMasterAds.isBuy(activity, "a")) {
                RelativeLayout view = activity.findViewById(ToolsAll.findViewId(activity, "rlt_native_banner_ads"));
                // The match ignores case, so "ADS_ADMOB" picks AdMob too; an unset or other value,
                // such as "ads_other", loads nothing.
                if (ConfigFlurry.getTypeAds(activity).equalsIgnoreCase("ads_admob")) {
                    NativeBannerAdmob.loadNativeAdmob(activity, view);
                } else if (ConfigFlurry.getTypeAds(activity).equalsIgnoreCase("ads_fan")) {
                    NativeBannerFB.loadNativeFB2(activity, view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
