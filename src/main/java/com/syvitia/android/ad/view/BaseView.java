/*
 * Base for self-served ad views. It holds the ad item, the callback, the unit id and a per-display
 * UUID, and it sends show, click and close reports through ServerApi. On attach it registers the
 * subclass's lifecycle listener in a headless fragment of the host activity, which is found or
 * created under a tag equal to the subclass's simple name. reportShowEvent sends one show report
 * at once and schedules more, which are skipped once isClose is set or the view is detached;
 * subclasses supply close and the listener.
 */
package com.syvitia.android.ad.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;

import java.util.UUID;

public abstract class BaseView extends RelativeLayout {
    private final String TAG = "BaseView";
    public GetAdListItem adListItem;// 广告数据
    /**
     * Created only in the three-argument constructor, so views inflated from XML have none; it
     * ties together the show and click reports of one display.
     */
    private UUID uuid;// 本次展示标识
    public IGoogleAdmob iGoogleAdmob;// self广告admob代理
    public int unitid;

    /**
     * Set by the subclass's close and read by the delayed show reports.
     */
    public boolean isClose;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseView(Context context, GetAdListItem adListItem, IGoogleAdmob iGoogleAdmob) {
        super(context);
        this.adListItem = adListItem;
        uuid = UUID.randomUUID();
        this.iGoogleAdmob = iGoogleAdmob;
        // Replaces the field's default "BaseView", so each subclass gets its own fragment tag.
        activityName = this.getClass().getSimpleName();
    }

    public abstract LifeListener getLifeListener();

    public void reportShowEvent() {
        if (adListItem != null) {
            ServerApi.selfShowEvent(getContext(), adListItem,unitid,0L);
            ServerApi.adShow(getContext(), unitid, ServerApi.SELFSOURCE, 0L, adListItem, uuid);
            // Each rule value is both the delay in ms and the value reported. For example, rules
            // 1000 and 3000 send extra reports about 1 s and 3 s after the first, carrying 1000
            // and 3000, if the view is still attached and not closed by then.
            for (int index: SharedprefApi.getReportShowadRule(getContext())) {
                postDelayed(() -> {
                    // isAttachedToWindow exists only from API 19 (KITKAT), hence the version
                    // check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isAttachedToWindow() && !isClose) {
                        ServerApi.adShow(getContext(), unitid, ServerApi.SELFSOURCE, index, adListItem, uuid);
                    }
                }, index);
            }
        }
    }

    public void clickAd() {
        // adListItem must be non-null here; an empty URL returns before any report or callback.
        String url = adListItem.getAnd_url();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the start succeed when the view's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The click report is sent only when some activity can open the URL, while the callback
        // below fires either way.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
            clickAdReport();
        }
        // 点击事件
        if (this.iGoogleAdmob != null) {
            iGoogleAdmob.onClickedAd(3, unitid);
        }
    }

    public void clickAdReport() {
        if (adListItem != null) {
            ServerApi.adClick(getContext(), unitid, ServerApi.SELFSOURCE, adListItem, uuid);
            ServerApi.selfClickEvent(getContext(), adListItem, unitid);
        }
    }

    // lifecycle
    private String activityName = "BaseView";

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity activity = getActivity();
        if (null != activity) {
            // With a non-activity context no listener is registered, and the subclass's lifecycle
            // hooks never run.
            addLifeListener(activity);
        }
        Log.e("BaseView", "onAttachedToWindow:");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("BaseView", "onDetachedFromWindow:");
    }

    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    private void addLifeListener(Activity activity) {
        // getLifeListener is called twice here; subclasses such as AdSelfSplashView build a new
        // object on each call, so the one checked and the one registered are different objects.
        if (null != getLifeListener()) {
            LifeListenerFragment lifeListenerFragment = getLifeListenerFragment(activity);
            lifeListenerFragment.addLifeListener(getLifeListener());
        }
    }

    public void removeLifeListener(Activity activity) {
        if (null != getLifeListener()) {
            LifeListenerFragment lifeListenerFragment = getLifeListenerFragment(activity);
            lifeListenerFragment.removeLifeListener();
        }
    }

    private LifeListenerFragment getLifeListenerFragment(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        return getLifeListenerFragment(fm);
    }

    private LifeListenerFragment getLifeListenerFragment(FragmentManager fm) {
        // Reusing a fragment with the same tag keeps repeated attaches from adding another
        // fragment.
        LifeListenerFragment lifeListenerFragment = (LifeListenerFragment) fm.findFragmentByTag(activityName);
        if (null == lifeListenerFragment) {
            lifeListenerFragment = new LifeListenerFragment();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            fm.beginTransaction().add(lifeListenerFragment, activityName).commitAllowingStateLoss();
        }
        return lifeListenerFragment;
    }

    public abstract void close();

    public void closeAdReport() {
        if (adListItem != null) {
            ServerApi.adClose(getContext(), unitid, ServerApi.SELFSOURCE, adListItem);
        }
    }

    /**
     * Root view of the inflated ad layout, set by subclasses; AdSelfSplashView points it at
     * frame_layout.
     */
    public View mainView;
}
