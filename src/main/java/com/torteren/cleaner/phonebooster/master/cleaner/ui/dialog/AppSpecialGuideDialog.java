/*
 * Runs a two-step guide overlay; each step plays a reveal animation centred on a spot near the
 * bottom of the screen. bindViewEvents posts dispatchDismiss to the current thread's queue and
 * reports a show event. dispatchDismiss makes step 1 visible and starts its reveal just before it
 * draws. startStep2 hides step 1, shows step 2 and reveals it from the other side. The spot's x
 * depends on layout direction, so left-to-right and right-to-left layouts highlight opposite
 * corners.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvitia.common.DisplayUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GuideRevealView;

/**
 * Two-step guide. Step 1 is set up after binding, the step-1 tap switches to step 2, and the "got
 * it" tap calls dismissAllowingStateLoss().
 */
public class AppSpecialGuideDialog extends BaseDialog {

    @BindView(R.id.layout_step1)
    View mLayoutStep1;
    @BindView(R.id.view_ani_step1)
    GuideRevealView mStep1AniView;
    @BindView(R.id.layout_step2)
    View mLayoutStep2;
    @BindView(R.id.view_ani_step2)
    GuideRevealView mStep2AniView;

    @BindView(R.id.tv_next_step1)
    TextView mTvNextStep1;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_app_special_guide;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindViewEvents(View v) {
        // Posting defers step 1 until after the current pass. The activity check skips it if the
        // dialog is detached when the task runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                dispatchDismiss();
            }
        });
        // Unlike the step 1 setup, the show event is sent at once rather than posted.
        reportEvent("WhatsAppCleaning_BackupGuide_Show");
    }

    @OnClick
    void startStep2() {
        mLayoutStep1.setVisibility(View.GONE);
        mLayoutStep2.setVisibility(View.VISIBLE);
        // Example: on a 1080 px wide screen where 100 dp is 300 px, a left-to-right layout reveals
        // step 2 at x = 780, and right-to-left uses x = 300. y is screen height minus 112 dp in
        // both.
        final int[] position = new int[2];
        if (mLayoutStep1.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            position[0] = DisplayUtil.dp2px(100.0F);
            position[1] = DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(112.0F);
        } else {
            position[0] = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(100.0F);
            position[1] = DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(112.0F);
        }
        mStep2AniView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself on the first pre-draw, so the reveal starts once and
                // only after step 2 has been laid out; returning true lets that frame draw.
                mStep2AniView.getViewTreeObserver().removeOnPreDrawListener(this);
                mStep2AniView.setFillPaintColor(getResources().getColor(R.color.color_guide_reveal));
                mStep2AniView.startReveal(position);
                return true;
            }
        });
    }

    @OnClick
    void gotit() {
        // dismissAllowingStateLoss does not throw when the host's state has already been saved,
        // unlike dismiss.
        dismissAllowingStateLoss();
    }

    /**
     * Step 1 sits 100 dp from the left edge in left-to-right layouts and 100 dp from the right
     * edge in right-to-left, the reverse of step 2.
     */
    private void dispatchDismiss() {
        mLayoutStep1.setVisibility(View.VISIBLE);
        final int[] position = new int[2];
        // In right-to-left layouts the arrow and the highlighted spot are mirrored
        if (mLayoutStep1.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mTvNextStep1.setCompoundDrawablesWithIntrinsicBounds(2131231240, 0, 0, 0);
            position[0] = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(100.0F);
            position[1] = DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(112.0F);
        } else {
            position[0] = DisplayUtil.dp2px(100.0F);
            position[1] = DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(112.0F);
        }
        mStep1AniView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                mStep1AniView.getViewTreeObserver().removeOnPreDrawListener(this);
                mStep1AniView.setFillPaintColor(getResources().getColor(R.color.color_guide_reveal));
                mStep1AniView.startReveal(position);
                return true;
            }
        });
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves key events to default handling.
        return false;
    }
}
