/*
 * Arrangement guide dialog that shows a red-dot count for each of four categories. When the views
 * are bound, bindViewEvents clears the backgrounds of five views. dispatchDismiss then reads the
 * image, video, file and voice counts from SPHelper, each defaulting to 0, and showRedDot picks a
 * narrow or wide badge for each. Finally a show event is reported. Tapping the main layout closes
 * the dialog, and the key listener consumes no keys.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
import com.pelrivik.android.base.utils.SPHelper;

public class AppSpecialArrangeGuideDialog extends BaseDialog {

    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_reddot_img)
    TextView mTvReddotImage;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_reddot_img_wide)
    TextView mTvReddotImageWide;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_reddot_video)
    TextView mTvReddotVideo;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_reddot_video_wide)
    TextView mTvReddotVideoWide;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_reddot_file)
    TextView mTvReddotFile;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_reddot_file_wide)
    TextView mTvReddotFileWide;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_reddot_voice)
    TextView mTvReddotVoice;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_reddot_voice_wide)
    TextView mTvReddotVoiceWide;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_app_special_arrange_guide;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void bindViewEvents(View view) {
        // Background resource 0 removes whatever background these views had.
        view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.look_view).setBackgroundResource(0);
        view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_img).setBackgroundResource(0);
        view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_video).setBackgroundResource(0);
        view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_file).setBackgroundResource(0);
        view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.whatsapp_voice).setBackgroundResource(0);
        // Relies on the TextView fields being bound already, since showRedDot writes to them
        // directly.
        dispatchDismiss();
        reportEvent("WhatsAppArrangement_Guide_Show");
    }

    @OnClick
    void onMainClick() {
        dismissAllowingStateLoss();
    }

    @OnClick
    void onArrangeClick() {
    }

    /**
     * Counts above 9 go to the wide badge, 1 to 9 go to the narrow one, and 0 or negative counts
     * hide both; e.g. 12 shows "12" in the wide view and 5 shows "5" in the narrow one. Only the
     * chosen view is changed, so the other keeps whatever visibility it already had.
     */
    private void showRedDot(int number, TextView tvReddot, TextView tvReddotWide) {
        if (number > 9) {
            tvReddotWide.setText(String.valueOf(number));
            tvReddotWide.setVisibility(View.VISIBLE);
        } else if (number > 0) {
            tvReddot.setText(String.valueOf(number));
            tvReddot.setVisibility(View.VISIBLE);
        } else {
            tvReddot.setVisibility(View.GONE);
            tvReddotWide.setVisibility(View.GONE);
        }
    }

    private void dispatchDismiss() {
        showRedDot(SPHelper.getInstance().getInt("whatsapp_arrange_image_new_count", 0), mTvReddotImage, mTvReddotImageWide);
        showRedDot(SPHelper.getInstance().getInt("whatsapp_arrange_video_new_count", 0), mTvReddotVideo, mTvReddotVideoWide);
        showRedDot(SPHelper.getInstance().getInt("whatsapp_arrange_file_new_count", 0), mTvReddotFile, mTvReddotFileWide);
        showRedDot(SPHelper.getInstance().getInt("whatsapp_arrange_voice_new_count", 0), mTvReddotVoice, mTvReddotVoiceWide);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
