/*
 * Shows the outcome of a media file operation in one of two modes, chosen by the "type" argument.
 * Type 0 shows a backup-success message. Type 1 shows a failure message with the file count and an
 * export button. newInstance packs the type and the MediaSaveInfo list into the arguments Bundle.
 * onViewCreated reads them back, fills the views and, for type 1, reports a show event. A confirm
 * tap in type 1 reports a click event and opens AppSpecialFileCalculateProgressDialog set to
 * export the same list. That dialog's completion is chained to this dialog's CompleteCallBack, and
 * the tap then dismisses this dialog.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.MediaSaveInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.MediaFileUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Only a no-argument constructor exists, so all state arrives through setArguments in newInstance
 * and through setCompleteCallBack.
 */
@SuppressLint("ValidFragment")
public class AppSpecialFileCalculateResultDialog extends BaseDialog {

    @BindView(R.id.icon)
    ImageView ivIcon;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.title)
    TextView tvTitle;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_desc)
    TextView tvDesc;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.close_right_top_btn)
    ImageView mCloseBtn;

    /**
     * Mode from the "type" argument: 0 is backup success and 1 is export-after-failure. Any other
     * value leaves the layout's own text in place and makes confirm only dismiss.
     */
    private int type = 0;
    /**
     * Optional; when null, the progress dialog opened on confirm gets no completion callback at
     * all.
     */
    private CompleteCallBack completeCallBack;
    /**
     * Null until onViewCreated reads the arguments; every category lookup reads its first element,
     * so it must be non-empty by then.
     */
    private ArrayList<MediaSaveInfo> mediaList;

    public AppSpecialFileCalculateResultDialog() {}

    /**
     * Maps a path to the category code shared by the event names and the progress dialog: image 1,
     * video 2, audio 4, anything else 3. The tests run in that order, so a path accepted as an
     * image never reaches the video test.
     */
    private int getFileCategory(MediaSaveInfo info) {
        if (MediaFileUtil.isImageFile(info.currPath))
            return 1;
        if (MediaFileUtil.isVideoFile(info.currPath))
            return 2;
        if (MediaFileUtil.isAudioFile(info.currPath))
            return 4;
        return 3;
    }

    /**
     * The list goes in under MediaSaveInfo's class name, the same key onViewCreated uses to read
     * it back.
     */
    public static AppSpecialFileCalculateResultDialog newInstance(int type, ArrayList<MediaSaveInfo> paths) {
        AppSpecialFileCalculateResultDialog dialog = new AppSpecialFileCalculateResultDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable(MediaSaveInfo.class.getName(), paths);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_app_special_file_calculate_result;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mediaList = (ArrayList<MediaSaveInfo>) bundle.getSerializable(MediaSaveInfo.class.getName());
            type = bundle.getInt("type");
            // Runs after mediaList is assigned, because the type 1 description needs the list
            // size.
            updateViews(type);
            // Reported on every view creation, so a recreated view sends the show event again.
            if (type == 1)
                reportReductionFailureShow();
        }
    }

    private void dispatchDismiss() {
        String event;
        // The whole list is reported under its first file's category. getFileCategory returns only
        // 1 to 4, so every call sends one event.
        switch (getFileCategory(mediaList.get(0))) {
            case 1:
                event = "WhatsAppArrangement_Picture_ExportToPhone_Click";
                break;
            case 2:
                event = "WhatsAppArrangement_Video_ExportToPhone_Click";
                break;
            case 3:
                event = "WhatsAppArrangement_Files_ExportToPhone_Click";
                break;
            case 4:
                event = "WhatsAppArrangement_Vioce_ExportToPhone_Click";
                break;
            default:
                return;
        }
        UpEventUtil.sendEvent(event, getActivity());
    }

    /**
     * Same category choice as dispatchDismiss, but it sends the failure-show event names.
     */
    private void reportReductionFailureShow() {
        String event;
        switch (getFileCategory(mediaList.get(0))) {
            case 1:
                event = "WhatsAppArrangement_Picture_ReductionFailure_Show";
                break;
            case 2:
                event = "WhatsAppArrangement_Video_ReductionFailure_Show";
                break;
            case 3:
                event = "WhatsAppArrangement_Files_ReductionFailure_Show";
                break;
            case 4:
                event = "WhatsAppArrangement_Vioce_ReductionFailure_Show";
                break;
            default:
                return;
        }
        UpEventUtil.sendEvent(event, getActivity());
    }

    private void notifyComplete() {
        if (completeCallBack != null) {
            completeCallBack.onComplete();
        }
    }

    private void updateViews(int type) {
        if (type == 0) {//备份
            ivIcon.setImageResource(R.drawable.ic_toast_success);
            tvTitle.setText(getString(R.string.WhatsAppCleaning_BackupSuccess));
            tvDesc.setText(getString(R.string.Arrangement_BackupSuccess_Content));
            tvConfirm.setText(getString(R.string.WhatsAppCleaning_BackupSuccess_Know));
        } else if (type == 1) {//说明
            // The close button is made visible only in type 1; in type 0 it keeps whatever
            // visibility the layout gives it.
            mCloseBtn.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.drawable.ic_toast_fail);
            tvTitle.setText(getString(R.string.WhatsAppArrangement_ReductionFailure));
            // Example: with three files in mediaList, the string "3" is passed as the format
            // argument.
            tvDesc.setText(String.format(Locale.ENGLISH, getString(R.string.WhatsAppArrangement_ReductionContent), String.valueOf(mediaList.size())));
            tvConfirm.setText(getString(R.string.WhatsAppArrangement_ExportToPhone));
        }
    }

    @Override
    protected void bindViewEvents(View v) {
    }

    @OnClick({com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_confirm, com.torteren.cleaner.phonebooster.master.cleaner.R.id.close_right_top_btn})
    void onClick(View v) {
        // Rapid repeat taps are dropped here before any branch runs, on top of the debouncing
        // listener that calls this method.
        if (CommonUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_confirm:
                if (type == 1) {
                    // The click event is sent before the progress dialog is created or shown.
                    dispatchDismiss();
                    AppSpecialFileCalculateProgressDialog dialog = new AppSpecialFileCalculateProgressDialog();
                    if (completeCallBack != null) {
                        // Forwards the progress dialog's completion to this dialog's callback, so
                        // the caller is notified even though this dialog has dismissed by then.
                        dialog.setCompleteCallBack(() -> notifyComplete());
                    }
                    dialog.configureForExport(mediaList, getFileCategory(mediaList.get(0)));
                    // The progress dialog is shown only while the hosting activity is not
                    // finishing; this dialog dismisses either way.
                    if (!getActivity().isFinishing()) {
                        dialog.show(getFragmentManager());
                    }
                }
                dismiss();
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.close_right_top_btn:
                dismiss();
                break;
        }
    }

    /**
     * Must be set before the confirm tap for the progress dialog's completion to reach the caller.
     */
    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    /**
     * Returning false leaves every key event, Back included, to default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
