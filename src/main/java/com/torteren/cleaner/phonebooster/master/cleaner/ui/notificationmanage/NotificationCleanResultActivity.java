/*
 * A result screen shown after a notification cleanup. While setting up, it sets the shared ad
 * placement, hides the icon and the "cleaned" text, and schedules two delayed tasks on the app's
 * handler. After 500 ms, the icon and text fade, scale and slide into place together. After 1000
 * ms, the promotion view is filled with its list data. The view fields are filled by the matching
 * _ViewBinding class, and both delayed tasks check those fields for null before using them.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belmenix.android.battery.R;
import com.syvitia.common.DisplayUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FunctionPromotionView;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.L;

public class NotificationCleanResultActivity extends BaseActivity {
    @BindView(R.id.clean_icon)
    ImageView ivCleanIcon;
    @BindView(R.id.tv_cleaned_size)
    TextView tvCleanedSize;
    @BindView(R.id.layout_function_promotion_top)
    FunctionPromotionView mFunctionPromotionView;

    @Override
    protected int getLayoutId2() {
        return androidx.appcompat.R.layout.activity_notification_clean_result;
    }

    @Override
    protected void initCustomData() {
    }

    @Override
    protected void initListeners() {
        // Despite its name, this method only sets the fixed "cleaned" label, without any
        // cleaned-size value.
        tvCleanedSize.setText(R.string.Notificationbarcleanup_cleaned);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This static field is shared across screens, so it is assigned before any ad-related code
        // on this page reads it.
        ADHelper.placement = "place_note_result";
        initTitleBar();
        // Both views start fully transparent so that the later entrance animation can reveal them
        // from alpha 0.
        ivCleanIcon.setAlpha(0.0F);
        tvCleanedSize.setAlpha(0.0F);
        titleBarView.setSubPageTitle(R.string.Notificationbarcleanup_name);
        refreshRecentList();

        // This private getActivity() takes no result and only schedules the promotion list. It
        // does not return the activity.
        getActivity();
    }

    @Override
    protected void initViews() {
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Runs from a delayed task, so the fields may already have been cleared by unbind(). Any
     * animation failure is caught and printed instead of crashing the screen.
     */
    private void playEntranceAnimation() {
        try {
            if (ivCleanIcon == null || tvCleanedSize == null) {
                return;
            }
            ObjectAnimator objectAnimatorAlphaIcon = ObjectAnimator.ofFloat(ivCleanIcon, "alpha", 0, 1);

            ObjectAnimator objectAnimatorAlphaSize = ObjectAnimator.ofFloat(tvCleanedSize, "alpha", 0, 1);
            // Despite the variable names, these two animators, and the pair for the text, scale
            // the views from 0 to full size, not translate them.
            ObjectAnimator objectAnimatorTranslationYIcon = ObjectAnimator.ofFloat(ivCleanIcon, View.SCALE_X, 0, 1);
            ObjectAnimator objectAnimatorTranslationXIcon = ObjectAnimator.ofFloat(ivCleanIcon, View.SCALE_Y, 0, 1);

            ObjectAnimator objectAnimatorTranslationXSize = ObjectAnimator.ofFloat(tvCleanedSize, View.SCALE_X, 0, 1);
            ObjectAnimator objectAnimatorTranslationYSize = ObjectAnimator.ofFloat(tvCleanedSize, View.SCALE_Y, 0, 1);

            // Each view starts 200 dp below its laid-out position and moves up to its final
            // position, so the entrance combines a fade, a grow and a rise.
            ObjectAnimator objectAnimatorTranslationY = ObjectAnimator.ofFloat(ivCleanIcon, View.TRANSLATION_Y, DisplayUtil.dp2px(200.0F), 0);

            ObjectAnimator objectAnimatorTransY = ObjectAnimator.ofFloat(tvCleanedSize, View.TRANSLATION_Y, DisplayUtil.dp2px(200.0F), 0);
            //动画集合
            AnimatorSet animatorSet = new AnimatorSet();
            // All eight animators run in parallel over 500 ms, so the icon and the text arrive at
            // the same moment.
            animatorSet.playTogether(objectAnimatorAlphaIcon, objectAnimatorAlphaSize,
                    objectAnimatorTranslationYIcon, objectAnimatorTranslationXIcon,
                    objectAnimatorTranslationY,
                    objectAnimatorTranslationXSize, objectAnimatorTranslationYSize,
                    objectAnimatorTransY);
            animatorSet.setDuration(500L);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshRecentList() {
        // Despite its name, this method only delays the entrance animation by 500 ms.
        BaseApp.postDelayed(() -> playEntranceAnimation(), 500L);
    }

    private void getActivity() {
        L.debug("NOTIFI showNativeAd");
        BaseApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips the update if the activity is closing or its bindings were
                // cleared during the one-second wait.
                if (isFinishing() || mFunctionPromotionView == null) {
                    return;
                }
                mFunctionPromotionView.setListData("NotifyCleanup_result", NotificationCleanResultActivity.this);
            }
        }, 1000L);
    }

}
