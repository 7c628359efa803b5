/*
 * Plays one video file, chosen by the path passed in the intent, and lets the user delete it, keep
 * it by adding it to a white list, or pause and resume playback. Both delete and keep post a
 * LargeFileRemoveCommand with the path on RxBus and then close the activity. Delete first asks for
 * confirmation through DeleteFileConfirmDialog. A DelayDismissCommand received on RxBus while the
 * activity is alive also closes it, and the playback position is saved on pause and restored on
 * resume.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.belmenix.android.battery.R;
import com.syvitia.android.ad.AdUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.command.DelayDismissCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.LargeFileRemoveCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.DeleteFileConfirmDialog;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.TimeUtil;

import java.io.File;

/**
 * 视频预览
 */
public class LargeFileVideoViewActivity extends BaseActivity {
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.image)
    ImageView ivPhoto;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.funcBtn)
    ImageView ivVideoFunc;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_collect)
    TextView tvLeftCalculate;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_delete)
    TextView mBtnDelete;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.progressTime)
    TextView videoTime;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.progressTimeTotal)
    TextView videoTimeTotal;
    /**
     * Not bound by annotation; initData looks it up directly.
     */
    private VideoView videoView;

    private String filePath;
    private int trashType;
    MediaController mediaController;


    // Playback position saved in onPause and restored in onResume.
    private int playbackPosition = -1;
    private int extraType;


    @Override
    protected int getLayoutId2() {
        return com.torteren.cleaner.phonebooster.master.cleaner.R.layout.activity_large_file_video_view;
    }

    /**
     * Reads path, trashType (default 0) and extra_by_type (default -1) from the intent and starts
     * playback at once. The subtitle set here is replaced at the end by getActivity() with the
     * file's modification date.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setDefaultStatusBar();
        videoView = findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.videoView);
        mediaController = new MediaController(this);
        titleBarView.setPageTitle("");

        filePath = getIntent().getStringExtra("path");
        trashType = getIntent().getIntExtra("trashType", 0);
        extraType = getIntent().getIntExtra("extra_by_type", -1);
        titleBarView.setSubPageTitle(getString(R.string.Home_WhatsAppArrangement_Video));   //设置标题
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(filePath);
        videoView.setMediaController(mediaController);
        videoView.start();
        tvLeftCalculate.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t1));
        mBtnDelete.setTextColor(getResources().getColor(com.pelrivik.android.base.R.color.t1));

        getActivity();
    }

    private void showDeleteDialog() {
        reportEvent("BigFile_Video_Clean_Click");
        reportEvent("BigFile_Video_Clean_CheckDialoge_Show");
        DeleteFileConfirmDialog confirmDialog = new DeleteFileConfirmDialog();
        confirmDialog.setOnConfirmDelListener(new DeleteFileConfirmDialog.OnConfirmDelListener() {
            @Override
            public void onConfirm() {
                reportEvent("BigFile_Video_Clean_CheckDialoge_Delete_Click");
                deleteFile();
            }

            @Override
            public void onCancel() {
                reportEvent("BigFile_Video_Clean_CheckDialoge_Cancel_Click");
            }
        });
        // Showing the dialog is skipped once the activity is finishing.
        if (!isFinishing()) {
            confirmDialog.show(getSupportFragmentManager(), DeleteFileConfirmDialog.class.getName());
        }
    }

    private void deleteFile() {
        // The remove command is posted and the activity closes whatever delete() returns. An
        // interstitial is then shown if one is ready.
        new File(filePath).delete();
        RxBus.getInstance().post(new LargeFileRemoveCommand(filePath));
        finish();
        showInterstitialAd8();
    }

    private void showInterstitialAd8() {
        if(AdUtils.getInstance().isLoadedAd(100644655)){
            AdUtils.getInstance().showInterstitialAd(100644655);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initCustomData() {
        // bindToLifecycle ties the subscription to the activity so it stops with it. Errors go to
        // onError, which does nothing.
        RxBus.getInstance().observe(DelayDismissCommand.class)
                .compose(bindToLifecycle())
                .subscribe(
                        command -> onDelayDismissed(command),
                        throwable -> onError(throwable)
                );
    }

    @OnClick({com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_collect,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_delete,
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.funcBtn})
    void onClick(View v) {
        // Drops taps that come too soon after a previous one, on top of the debouncing listener
        // set by the view binding.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // btn_collect keeps the file, btn_delete asks to delete it, and funcBtn toggles playback.
        if (id == com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_delete) {
            showDeleteDialog();
        } else if (id == com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_collect) {
            refreshRecentList();
        } else if (id == com.torteren.cleaner.phonebooster.master.cleaner.R.id.funcBtn) {
            togglePlayPause();
        }
    }

    private void togglePlayPause() {
        // The button shows the play icon while paused and the pause icon while playing.
        if (videoView.isPlaying()) {
            videoView.pause();
            ivVideoFunc.setImageResource(R.drawable.ic_videoplay_play);
        } else {
            videoView.start();
            ivVideoFunc.setImageResource(R.drawable.ic_videoplay_pause);
        }
    }

    private void onDelayDismissed(DelayDismissCommand command) {
        finish();
    }

    private static void onError(Throwable t) {

    }

    private void getActivity() {
        // java.io.File.lastModified returns 0 for a missing file, so the subtitle then shows
        // whatever TimeUtil.formatDate gives for 0.
        File file = new File(filePath);
        long lastModifiedms = file.lastModified();
        String imgTime = TimeUtil.formatDate(lastModifiedms);
        titleBarView.setSubPageTitle(imgTime);
    }

    private void refreshRecentList() {
        reportEvent("BigFile_Video_Ignore_Click");
        // Removes the file from the list the same way as deleting does, but leaves it on disk and
        // records it in the white list under the trashType from the intent.
        RxBus.getInstance().post(new LargeFileRemoveCommand(filePath));
        TrashWhiteListInfoDaoHelper.getInstance().addFile(filePath, trashType);
        ToastUtils.showLong(R.string.whitelist_Entered);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only when the video can pause; otherwise onResume has nothing to
        // restore.
        if (videoView.canPause()) {
            videoView.pause();
            playbackPosition = videoView.getCurrentPosition();
            ivVideoFunc.setImageResource(R.drawable.ic_videoplay_play);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playbackPosition >= 0 && videoView != null) {
            videoView.seekTo(playbackPosition);
            // Reset to -1 so that the seek happens once per pause.
            playbackPosition = -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Releases the player when the activity is destroyed.
            videoView.stopPlayback();
        }
    }
}
