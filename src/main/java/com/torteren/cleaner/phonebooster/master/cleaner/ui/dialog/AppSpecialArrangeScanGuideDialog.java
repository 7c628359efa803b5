/*
 * Scanning-stage guide dialog that plays a reveal animation from a fixed screen point.
 * bindViewEvents reports a show event and posts dispatchDismiss to a Handler. The posted task
 * returns early if the dialog no longer has an activity. dispatchDismiss shows the step-one
 * layout, computes the reveal origin, and starts the animation from a one-shot pre-draw listener.
 * Tapping the got-it view dismisses the dialog.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvitia.common.DisplayUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GuideRevealView;

public class AppSpecialArrangeScanGuideDialog extends BaseDialog {

    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layout_step1)
    View mLayoutStep1;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.view_ani_step1)
    GuideRevealView mStep1AniView;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.rl_app_special_arrange_scan_guide_dialog)
    RelativeLayout mRelativeLayout;
    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_app_special_arrange_scan_guide;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void bindViewEvents(View view) {
        // Posting defers the work until after bindViewEvents returns, on the looper of the thread
        // that created this Handler.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                dispatchDismiss();
            }
        });
        reportEvent("WhatsAppArrangement_ScanningGuide_Show");
    }

    private void dispatchDismiss() {
        mLayoutStep1.setVisibility(View.VISIBLE);
        final int[] xy = new int[2];
        // The origin is 100dp in from the trailing edge: from the left in right-to-left layouts,
        // otherwise screen width minus 100dp, with y at 112dp. E.g. on a 1080px screen at 3x
        // density, a left-to-right layout gives x 780 and y 336.
        int marginBottom = DisplayUtil.dp2px(112.0F);
        if (mLayoutStep1.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            xy[0] = DisplayUtil.dp2px(100.0F);
            xy[1] = marginBottom;
        } else {
            xy[0] = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(100.0F);
            xy[1] = marginBottom;
        }

        mStep1AniView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the reveal start only once, not on every later
                // frame; returning true lets the current frame draw.
                mStep1AniView.getViewTreeObserver().removeOnPreDrawListener(this);
                mStep1AniView.setFillPaintColor(getResources().getColor(R.color.color_guide_reveal));
                mStep1AniView.startReveal(xy);
                return true;
            }
        });
    }

    @OnClick
    void gotit() {
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
