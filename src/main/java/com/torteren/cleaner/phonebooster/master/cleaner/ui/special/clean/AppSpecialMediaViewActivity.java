/*
 * Shows one media item passed in the launching intent, either as an image loaded through
 * GlideUtils or as a video played in a VideoView, and offers delete, backup-or-share and
 * play/pause actions. initData reads the intent extras, decides image or video from the file path,
 * and sets up the left button according to calculateType. Clicks reach onClick, which opens the
 * delete dialog, runs backup or share, or toggles playback. A confirmed delete or a successful
 * backup posts RxBus commands so other screens can update, then finishes. Any DelayDismissCommand
 * on the bus also closes the screen.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.belmenix.android.battery.R;
import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialCollectNewFileCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialFileCalculateCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.DelayDismissCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.CleanBackupEvent;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.DeleteFileConfirmDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.MediaFileUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.PropertyUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ShareUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.GlideUtils;
import com.pelrivik.android.base.utils.SPHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * description： App特殊图片视频查看
 */

public class AppSpecialMediaViewActivity extends BaseActivity {

    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.image)
    ImageView ivPhoto;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_collect)
    TextView tvLeftCalculate;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.funcBtn)
    ImageView ivVideoFunc;
    private VideoView videoView;
    /**
     * Holds -1 when no position is waiting to be restored; onPause stores the playback position
     * here and onResume seeks to it.
     */
    private int savedPosition = -1;
    MediaController mediaController;
    /**
     * Chooses the left button's role: 1 shows Send and shares, 0 shows Backup and copies the file;
     * any other value leaves the button text as laid out and makes its click do nothing.
     */
    private int calculateType;
    private int byType;
    /**
     * Set from the file path by MediaFileUtil; it selects image or video display and which
     * analytics event names are reported.
     */
    private boolean isPicture;
    /**
     * Read from the is_zq extra; it picks the WhatsAppCleaning or WhatsAppArrangement event names,
     * and when true the cancel-delete event is not reported.
     */
    private boolean isCleaning;
    /**
     * Only when true does a successful backup raise the per-type new-count keys and possibly
     * request the arrange guide.
     */
    private boolean fromClear;
    private Media media;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_delete)
    TextView mBtnDelete;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.progressTime)
    TextView videoTime;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.progressTimeTotal)
    TextView videoTimeTotal;

    @Override
    protected int getLayoutId2() {
        return androidx.appcompat.R.layout.activity_app_special_media_view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setDefaultStatusBar();
        videoView = (VideoView) findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.videoView);
        mediaController = new MediaController(this);
        titleBarView.setPageTitle("");
        calculateType = getIntent().getIntExtra("intent_app_special_image_calculate_type", 0);
        media = getIntent().getParcelableExtra("intent_app_special_image_info");
        isCleaning = getIntent().getBooleanExtra("is_zq", false);
        fromClear = getIntent().getBooleanExtra("extra_from_clear", false);
        // Defaults to -1 when the extra is absent; it is forwarded unchanged in
        // AppSpecialCollectNewFileCommand after a backup.
        byType = getIntent().getIntExtra("extra_by_type", -1);
        // The intent must carry the media extra, since its path is read here and used throughout
        // the screen.
        isPicture = MediaFileUtil.isImageFile(media.path);
        if (isPicture) {
            titleBarView.setSubPageTitle(getString(R.string.Home_WhatsAppArrangement_Picture));
            GlideUtils.loadImage(this, media.path, ivPhoto);
            videoView.setVisibility(View.GONE);
        } else {
            titleBarView.setSubPageTitle(getString(R.string.Home_WhatsAppArrangement_Video));
            videoView.setVisibility(View.VISIBLE);
            // The video starts playing at once, with the standard MediaController attached for
            // seeking and pausing.
            videoView.setVideoPath(media.path);
            videoView.setMediaController(mediaController);
            videoView.start();
        }
        // In backup mode the button's colour and icon show whether the media is already backed up,
        // but the label is Backup either way.
        if (calculateType == 1) {
            tvLeftCalculate.setText(getString(R.string.WhatsAppArrangement_Send));
            tvLeftCalculate.setCompoundDrawablesWithIntrinsicBounds(0, 2131231073, 0, 0);
            tvLeftCalculate.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t1));
        } else if (calculateType == 0) {
            // an already backed-up file shows the button greyed out
            if (media.backedUp) {
                tvLeftCalculate.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t4));
                tvLeftCalculate.setCompoundDrawablesWithIntrinsicBounds(0, 2131231054, 0, 0);
            } else {
                tvLeftCalculate.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t1));
                tvLeftCalculate.setCompoundDrawablesWithIntrinsicBounds(0, 2131231052, 0, 0);
            }
            tvLeftCalculate.setText(getString(R.string.WhatsAppCleaning_Backup));
        }
        mBtnDelete.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t1));

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initCustomData() {
        // Composed with bindToLifecycle so the subscription ends with the activity's lifecycle;
        // errors go to onError, which ignores them.
        RxBus.getInstance().observe(DelayDismissCommand.class)
                .compose(bindToLifecycle())
                .subscribe(AppSpecialMediaViewActivity.this::onDelayDismissed,
                        AppSpecialMediaViewActivity::onError);
    }

    @Override
    protected void initListeners() {

    }

    // ********************************************************************************
    // click listeners
    // ********************************************************************************

    @OnClick({com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_delete,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_collect,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.funcBtn})
    void onClick(View v) {
        // Rapid repeated taps are dropped here, on top of the debouncing listener installed by the
        // view binding.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_delete:
                // Opens the delete confirmation dialog rather than deleting at once.
                getActivity();
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_collect:
                if (calculateType == 1) {
                    share();
                } else if (calculateType == 0) {
                    backup();
                }

                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.funcBtn:
                togglePlayback();
                break;
        }
    }

    /**
     * Reports the dialog-show and delete-click events, then shows DeleteFileConfirmDialog. Confirm
     * runs refreshRecentList, which deletes the file; cancel only reports an event, and only
     * outside cleaning mode.
     */
    private void getActivity() {
        trackDeleteShow();
        DeleteFileConfirmDialog dlg = new DeleteFileConfirmDialog();
        dlg.setOnConfirmDelListener(new DeleteFileConfirmDialog.OnConfirmDelListener() {
            @Override
            public void onConfirm() {
                refreshRecentList();
            }

            @Override
            public void onCancel() {
                if (!isCleaning) {
                    reportEvent(isPicture ? "WhatsAppArrangement_Picture_CancleDelet_Click" : "WhatsAppArrangement_Video_CancleDelet_Click");
                }
            }
        });
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            dlg.show(getSupportFragmentManager(), DeleteFileConfirmDialog.class.getName());
        }
    }

    /**
     * Already backed-up media returns right after the click is tracked. On IOException the trace
     * is printed and the method returns without posting, toasting or finishing, so the screen
     * stays open. On success it updates the collect counters, reports the file count and a
     * CleanBackupEvent, then posts AppSpecialFileCalculateCommand with false (delete posts the
     * same command with true).
     */
    private void backup() {
        trackBackupClick();
        if (media.backedUp) {
            return;
        }
        File backupDir = new File(Constants.BACKUP_DIR);
        // mkdir creates only this one directory, not any missing parents.
        if (!backupDir.exists()) {
            backupDir.mkdir();
        }
        File source = new File(media.path);
        // The destination is the media type's folder from getMediaPath plus the file name.
        File dest = new File(CleanUtils.getMediaPath(media) + File.separator + source.getName());
        try {
            // The media's createTime and modifyTime are passed along with source and destination.
            CleanUtils.copyFile(source, dest, media.createTime, media.modifyTime);
            updateCollectStats(media.type);
            PropertyUtil.reportWhatsAppFileCount(media);
            IGGAgent.getInstance().trackEvent(new CleanBackupEvent(media.type, 1));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        RxBus.getInstance().post(new AppSpecialFileCalculateCommand(media, false));
        List<Media> medias = new ArrayList<>();
        medias.add(media);
        // A one-item list is posted together with byType so the receiver knows the newly collected
        // file and its grouping.
        RxBus.getInstance().post(new AppSpecialCollectNewFileCommand(medias, byType));
        ToastUtils.showShort(BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_BackupSuccess));
        finish();
    }

    private void share() {
        trackSendClick();
        List<Media> list = new ArrayList<>();
        // ShareUtil.shareMedia takes a list, so the single item is wrapped in one.
        list.add(media);
        ShareUtil.shareMedia(this, list);
    }

    private void togglePlayback() {
        // The branch follows the player's real state, and the icon set when pausing is the same
        // one onPause sets.
        if (videoView.isPlaying()) {
            videoView.pause();
            ivVideoFunc.setImageResource(2131231164);
        } else {
            videoView.start();
            ivVideoFunc.setImageResource(2131231173);
        }

    }


    private void trackBackupClick() {
        reportEvent(isPicture ? "WhatsAppCleaning_Picture_Show_Backup_Click" : "WhatsAppCleaning_Video_Show_Backup_Click");
    }

    private void trackSendClick() {
        reportEvent(isPicture ? "WhatsAppArrangement_Picture_Show_Send_Click" : "WhatsAppArrangement_Video_Show_Send_Click");
    }

    /**
     * Four event names are possible from isCleaning and isPicture; it is called only from
     * refreshRecentList, so it counts confirmed deletions.
     */
    private void trackDeleteClick() {
        String eventPoint = null;
        if (isCleaning) {
            eventPoint = isPicture ? "WhatsAppCleaning_Picture_DeleteCheckDialog_Delete_Click" :
                    "WhatsAppCleaning_Video_DeleteCheckDialog_Delete_Click";
        } else {
            eventPoint = isPicture ? "WhatsAppArrangement_Picture_DeleteCheckDialog_Delet_Click" :
                    "WhatsAppArrangement_Video_DeleteCheckDialog_Delet_Click";
        }
        reportEvent(eventPoint);
    }

    /**
     * Two events are sent each time the dialog opens: the dialog show and the delete button click
     * that led to it.
     */
    private void trackDeleteShow() {
        String eventPoint1 = null, eventPoint2 = null;
        if (isCleaning) {
            eventPoint1 = isPicture ? "WhatsAppCleaning_Picture_DeleteCheckDialog_Show" :
                    "WhatsAppCleaning_Video_DeleteCheckDialog_Show";
            eventPoint2 = isPicture ? "WhatsAppCleaning_Picture_Show_Delete_Click" :
                    "WhatsAppCleaning_Video_Show_Delete_Click";
        } else {
            eventPoint1 = isPicture ? "WhatsAppArrangement_Picture_DeleteCheckDialog_Show" :
                    "WhatsAppArrangement_Video_DeleteCheckDialog_Show";
            eventPoint2 = isPicture ? "WhatsAppArrangement_Picture_Show_Delete_Click" :
                    "WhatsAppArrangement_Video_Show_Delete_Click";
        }
        reportEvent(eventPoint1);
        reportEvent(eventPoint2);
    }

    // ********************************************************************************
    // event subscriber
    // ********************************************************************************
    private static void onError(Throwable t) {
    }

    /**
     * Any DelayDismissCommand closes this screen, whatever it carries.
     */
    private void onDelayDismissed(DelayDismissCommand cmd) {
        finish();
    }

    // counts files collected from the clean page and flags the arrange guides
    private void updateCollectStats(int type) {
        if (fromClear) {
            String key = null;
            // Types 1 to 4 map to image, video, file and voice counters; any other type leaves key
            // null and nothing is counted. Example: a video (type 2) backed up from the clean page
            // raises whatsapp_arrange_video_new_count from 0 to 1.
            switch (type) {
                case 1:
                    key = "whatsapp_arrange_image_new_count";
                    break;
                case 2:
                    key = "whatsapp_arrange_video_new_count";
                    break;
                case 3:
                    key = "whatsapp_arrange_file_new_count";
                    break;
                case 4:
                    key = "whatsapp_arrange_voice_new_count";
                    break;
            }
            if (key != null) {
                int value = SPHelper.getInstance().getInt(key, 0);
                SPHelper.getInstance().putInt(key, ++value);
            }

        }

        // The flag defaults to true when unset, so the guide flags are written only when the
        // stored value is explicitly false.
        if (fromClear && !SPHelper.getInstance().getBoolean("whatsapp_has_collected_from_clear", true)) {
            SPHelper.getInstance().putBoolean("whatsapp_has_collected_from_clear", true);
            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_guide", true);
        }

        // The same pattern without the fromClear condition: any successful backup turns an
        // explicitly false whatsapp_has_collected to true and requests the arrange scan guide.
        if (!SPHelper.getInstance().getBoolean("whatsapp_has_collected", true)) {
            SPHelper.getInstance().putBoolean("whatsapp_has_collected", true);
            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_scan_guide", true);
        }

    }

    // ********************************************************************************
    // private methods
    // ********************************************************************************

    private void refreshRecentList() {
        // Runs when the user confirms; the delete event is tracked before the file is removed.
        trackDeleteClick();
        File realFile = new File(media.path);
        // Thumbnail removal, count reporting and the RxBus notice happen only if the main file was
        // actually deleted; the activity finishes either way.
        if (realFile.delete()) {
            if (!TextUtils.isEmpty(media.thumbnailPath)) {
                File thumbFile = new File(media.thumbnailPath);
                if (thumbFile.exists()) {
                    thumbFile.delete();
                }
            }
            PropertyUtil.reportWhatsAppFileCount(media);
            RxBus.getInstance().post(new AppSpecialFileCalculateCommand(media, true));
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player's resources when the screen is destroyed.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when the view reports it can, storing the position so onResume can return to
        // it.
        if (videoView.canPause()) {
            videoView.pause();
            savedPosition = videoView.getCurrentPosition();
            ivVideoFunc.setImageResource(2131231164);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved position is applied once and reset to -1, so later resumes do not seek again.
        if (savedPosition >= 0 && videoView != null) {
            videoView.seekTo(savedPosition);
            savedPosition = -1;
        }
    }
}
