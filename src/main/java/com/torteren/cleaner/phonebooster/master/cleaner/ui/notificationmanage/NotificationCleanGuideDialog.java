/*
 * A one-time guide dialog that shows the first step of a notification-access guide with a circular
 * reveal animation. After binding, it reports a show event and posts a runnable. The runnable
 * makes the step layout visible, then waits for the next pre-draw pass before starting the reveal
 * at a point near the screen's end edge. Tapping the "got it" view reports a click event and
 * dismisses the dialog. The fields annotated with @BindView are filled by the matching
 * _ViewBinding class before bindViewEvents can use them.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvitia.common.DisplayUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GuideRevealView;

public class NotificationCleanGuideDialog extends BaseDialog {
    @BindView(R.id.layout_step1)
    View mLayoutStep1;

    @BindView(R.id.view_ani_step1)
    GuideRevealView mStep1AniView;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_notification_clean_guide;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindViewEvents(View view) {
        this.reportEvent("Notificationbarcleanup_NotifyaccessGuide_Show");
        // Posted so the reveal starts after the current message finishes rather than during
        // binding; it returns early when the activity is gone.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                dispatchDismiss();
            }
        });
    }

    /**
     * Bound to a click listener by the view binding. dismissAllowingStateLoss dismisses the dialog
     * even after its host's state has been saved, rather than failing at that point.
     */
    @OnClick(R.id.view_click_gotit)
    void gotit() {
        this.reportEvent("Notificationbarcleanup_NotifyaccessGuide_Light_Click");
        dismissAllowingStateLoss();
    }

    /**
     * Reached only through the posted runnable, after the activity check, so the bound views
     * already exist here. Despite its name, it dismisses nothing: it shows the step layout and
     * schedules the reveal.
     */
    private void dispatchDismiss() {
        mLayoutStep1.setVisibility(View.VISIBLE);

        // reveal origin near the end edge of the screen, mirrored for RTL layouts
        final int[] positions = new int[2];
        // The x coordinate is 100 dp from the left edge in RTL layouts and 100 dp from the right
        // edge otherwise; y is 112 dp in both cases. For example, if 100 dp converts to 300 px on
        // a 1080 px wide screen, LTR gives x = 780.
        if (mLayoutStep1.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            positions[0] = DisplayUtil.dp2px(100.0F);
            positions[1] = DisplayUtil.dp2px(112.0F);
        } else {
            positions[0] = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(100.0F);
            positions[1] = DisplayUtil.dp2px(112.0F);
        }
        // The reveal waits for a pre-draw callback so the view has been measured and laid out
        // after becoming visible.
        mStep1AniView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the reveal starts only once even though
                // pre-draw fires every frame. Returning true lets the pending frame draw.
                mStep1AniView.getViewTreeObserver().removeOnPreDrawListener(this);
                mStep1AniView.setFillPaintColor(getResources().getColor(R.color.color_guide_reveal));
                mStep1AniView.startReveal(positions);
                return true;
            }
        });
    }

    /**
     * Returning false leaves every key event unconsumed by this method, so default handling such
     * as back still applies.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
