/*
 * Works through a batch of app media files one at a time in one of four modes and shows its
 * progress in a dialog. The modes are delete (0), export into per-type folders (1), backup into
 * the collection folders (2) and reduction, which copies files back to their original paths (3); a
 * configure method sets the mode before initViews reads it. initViews sets the counter and cancel
 * text for the mode, then starts an Rx stream that zips the items with a timer, so each file is
 * handled on the main thread at a fixed pace. Each step raises doneCount and moves the progress
 * view, while cancel clears the active flag so later items are skipped. Completion handlers show a
 * toast or a result dialog, dismiss after 800 ms and call the complete callback, and onDismiss
 * posts the handled media on RxBus.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmenix.android.battery.R;
import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.MediaSaveInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialCollectNewFileCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialFileCalculateCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.ShowResultDialogCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.CleanBackupEvent;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialMediaSelectCollection;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.MediaFileUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.PropertyUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.AppSpecialDeleteProgressView;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.SPHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AppSpecialFileCalculateProgressDialog extends BaseDialog {

    // Binding fields
    @BindView(R.id.progress)
    AppSpecialDeleteProgressView progressBar;
    @BindView(R.id.delete_num)
    TextView tvDeleteNum;
    @BindView(R.id.total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.cancel)
    TextView tvCancel;
    /**
     * True while the current batch may keep working; cancelOperation sets it false, and each
     * per-item handler checks it before touching any file.
     */
    private boolean active = true;
    private AppSpecialMediaSelectCollection collection;
    /**
     * Items handled successfully so far; shown in tvDeleteNum, and onClick uses it to decide
     * whether cancel shows a result or just closes.
     */
    private int doneCount = 0;
    /**
     * Batch size fixed in initViews from the selected media, new files or save infos, depending on
     * mode; the denominator of the progress.
     */
    private int totalCount = 0;
    /**
     * Items that succeeded in delete, export or reduction; onDismiss posts this list with the
     * mode. Only modes 0, 1 and 3 create it in initViews.
     */
    private List<Media> processedMedia;
    /**
     * 0 delete, 1 export, 2 backup, 3 reduction; also the index into each descriptions array.
     */
    private int mode;
    /**
     * Keyed by media type 1 to 4; each array holds four texts in mode order.
     */
    private ArrayMap<Integer, String[]> descriptions;
    private int mediaType;
    private ArrayList<MediaSaveInfo> saveInfos;
    /**
     * One timer for the delayed dismissal; each finishing path cancels and replaces it so only the
     * latest delay is pending, and onDismiss cancels it.
     */
    private Timer timer;
    /**
     * Destination folder of the latest export item, used when an export is cancelled part way.
     */
    private String lastFolder;
    private CompleteCallBack completeCallBack;
    /**
     * Read from the "extra_from_clear" argument; gates the per-type backup counters and the
     * first-time result dialog.
     */
    private boolean fromClear;
    /**
     * When set for a delete, each deleted item is also reported through PropertyUtil.
     */
    private boolean keepProperty;
    /**
     * Chooses between the two event names sent when a delete is cancelled.
     */
    private boolean fromCleaning;

    /**
     * Zip combiners: they keep the item and drop the tick, so the timer only paces emission.
     */
    private static Media passMedia(Media it, Long tick) {
        return it;
    }

    private static MediaSaveInfo passSaveInfo(MediaSaveInfo it, Long tick) {
        return it;
    }

    /**
     * No-op consumers and actions for subscribe and dispose; the real work runs in doOnNext and
     * doOnComplete.
     */
    private static void ignoreMedia(Media media) {
    }

    private static void ignoreError(Throwable it) {
    }

    private static void onExportFinished() {
    }

    private static void onSaveInfoDone(MediaSaveInfo mediaSaveInfo) {
    }

    private static void onBackupFinished() {
    }

    private static void onMediaBackedUp(Media media) {
    }

    private static Media passMediaBackup(Media it, Long tick) {
        return it;
    }

    private static Media passMediaWithTick(Media it, Long tick) {
        return it;
    }

    private static void onMediaProcessed(Media media) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments fromClear stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromClear = bundle.getBoolean("extra_from_clear");
        }
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    /**
     * Sets collection, media type and mode for any mode; keepProperty and saveInfos keep whatever
     * they held.
     */
    public void configure(AppSpecialMediaSelectCollection collection, int mediaType, int mode, boolean fromCleaning) {
        this.collection = collection;
        this.mediaType = mediaType;
        this.mode = mode;
        this.fromCleaning = fromCleaning;
    }

    public void configureForDelete(AppSpecialMediaSelectCollection collection, int mediaType, boolean fromCleaning, boolean keepProperty) {
        this.collection = collection;
        this.mediaType = mediaType;
        mode = 0;
        this.fromCleaning = fromCleaning;
        this.keepProperty = keepProperty;
    }

    /**
     * Export runs from the save infos alone; collection is left as it was.
     */
    public void configureForExport(ArrayList<MediaSaveInfo> saveInfos, int mediaType) {
        this.mediaType = mediaType;
        this.saveInfos = saveInfos;
        mode = 1;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_delete_progress;
    }

    @Override
    protected void initViews() {
        // Descriptions must exist before getDescription is called at the end of this method.
        initDescriptions();
        tvDeleteNum.setText("0");

        // Each branch fixes totalCount before its stream starts so updateProgress divides by the
        // right number; a null collection gives a total of 0, and the start method then returns at
        // once.
        if (mode == 0) {
            processedMedia = new ArrayList<>();
            totalCount = collection != null ? collection.getSelectedMedia().size() : 0;
            tvTotalNum.setText("/" + totalCount);
            tvCancel.setText(getString(R.string.WhatsAppCleaning_CancelDelete));
            startDelete();
        } else if (mode == 1) {
            processedMedia = new ArrayList<>();
            totalCount = saveInfos.size();
            tvTotalNum.setText("/" + totalCount);
            tvCancel.setText(getString(R.string.WhatsAppArrangement_CancelExport));
            startExport();
        } else if (mode == 2) {
            // Backup counts the collection's new files rather than its selected media.
            totalCount = collection != null ? collection.getNewFiles().size() : 0;
            tvTotalNum.setText("/" + totalCount);
            tvCancel.setText(getString(R.string.WhatsAppCleaning_CancelBackup));
            startBackup();
        } else if (mode == 3) {
            processedMedia = new ArrayList<>();
            totalCount = collection != null ? collection.getSelectedMedia().size() : 0;
            tvTotalNum.setText("/" + totalCount);
            tvCancel.setText(getString(R.string.WhatsAppArrangement_CancelReduction));
            startReduction();
        }
        tvDesc.setText(getDescription());
    }

    private void startExport() {
        active = true;
        // One-element array so the lambdas can write the folder that the completion handler later
        // reads.
        String[] folder = new String[]{""};
        // Zip pairs the n-th item with the n-th 500 ms tick, so files are moved no faster than one
        // per half second; 10 files take about 5 s.
        Observable.zip(Observable.fromIterable(saveInfos).observeOn(AndroidSchedulers.mainThread()), Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()), (it, tick) -> {
            return passSaveInfo(it, tick);
        }).doOnNext((Consumer<MediaSaveInfo>) it -> {
            saveInfoToFolder(folder, it);
        }).doOnDispose(AppSpecialFileCalculateProgressDialog::onExportFinished).doOnComplete(() -> {
            finishWithFolder(folder);
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<MediaSaveInfo>) it -> {
            onSaveInfoDone(it);
        });
    }

    /**
     * Moves one export item: copies currPath into the folder chosen by file type plus the item
     * name, then deletes the source. Does nothing once active is false.
     */
    private void saveInfoToFolder(String[] folder, MediaSaveInfo it) {
        if (active) {
            folder[0] = getFolderForType(it);
            lastFolder = folder[0];
            File src = new File(it.currPath);
            File dest = new File(folder[0] + it.name);
            Media inMedia = new Media();
            inMedia.path = it.currPath;
            try {
                CleanUtils.copyFile(src, dest);
                doneCount++;
                updateProgress();
                // The source is deleted only after a successful copy, so a failed copy leaves the
                // original in place and uncounted.
                src.delete();
                processedMedia.add(inMedia);
            } catch (IOException e) {
                e.printStackTrace();
                processedMedia.remove(inMedia);
            }
        }
    }

    private void finishWithFolder(String[] folder) {
        showRecoverResult(folder[0]);
        if (completeCallBack != null) {
            completeCallBack.onComplete();
        }
    }

    /**
     * Deletes the selected media, paced far faster than the other modes.
     */
    private void startDelete() {
        if (collection == null) {
            return;
        }
        active = true;
        // Each item waits for a 10 ms tick, so 100 items take about 1 s.
        Observable.zip(Observable.fromIterable(collection.getSelectedMedia()).observeOn(AndroidSchedulers.mainThread()), Observable.interval(10L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()), (it, tick) -> {
            return passMedia(it, tick);
        }).doOnNext((Consumer<Media>) it -> {
            deleteMedia(it);
        }).doOnComplete(AppSpecialFileCalculateProgressDialog.this::onDeleteFinished).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Media>) it -> {
            ignoreMedia(it);
        });
    }

    /**
     * Copies each selected media back to its originalPath; sources are deleted only in
     * onBatchFinished, after every copy has run.
     */
    private void startReduction() {
        if (collection == null) {
            return;
        }
        active = true;
        ArrayList<MediaSaveInfo> successFiles = new ArrayList<>();
        ArrayList<Media> successMedias = new ArrayList<>(); // 整理成功的源文件
        ArrayList<MediaSaveInfo> failFilePaths = new ArrayList<>();
        Observable.zip(Observable.fromIterable(collection.getSelectedMedia()).observeOn(AndroidSchedulers.mainThread()), Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()), (it, tick) -> {
            return passMediaWithTick(it, tick);
        }).doOnNext((Consumer<Media>) inMedia -> {
            moveMedia(successFiles, failFilePaths, successMedias, inMedia);
        }).doOnComplete(() -> {
            onBatchFinished(successFiles, failFilePaths, successMedias);
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Media>) it -> {
            onMediaBackedUp(it);
        });
    }

    /**
     * On a successful copy the entry joins the success lists and the counter advances; on any
     * exception it is taken out of them and added to failFilePaths.
     */
    private void moveMedia(ArrayList mediaSaveInfo, ArrayList failFilePaths, ArrayList successMedias, Media it) {
        MediaSaveInfo returnMediaSaveInfo;
        File srcFile;
        File dstFile;
        returnMediaSaveInfo = MediaSaveInfo.convertMedia(it, it.path);
        if (active) {
            srcFile = new File(it.path);
            dstFile = new File(it.originalPath);
            try {
                CleanUtils.copyFile(srcFile, dstFile);
                mediaSaveInfo.add(returnMediaSaveInfo);
                doneCount++;
                updateProgress();
                processedMedia.add(it);
                successMedias.add(it);
            } catch (Exception e) {
                processedMedia.remove(it);
                mediaSaveInfo.remove(returnMediaSaveInfo);
                failFilePaths.add(returnMediaSaveInfo);
                successMedias.remove(it);
                e.printStackTrace();
            }
        } else {
            // Items reached after cancel count as failures, so the result dialog lists them.
            failFilePaths.add(returnMediaSaveInfo);
        }
    }

    /**
     * Runs once the reduction stream completes.
     */
    private void onBatchFinished(ArrayList<MediaSaveInfo> successFiles, ArrayList<MediaSaveInfo> failFilePaths, ArrayList<Media> successMedias) {
        // Deletes the file named by each success entry's currPath, now that its copy exists at the
        // original path.
        for (MediaSaveInfo file : successFiles) {
            File originFile = new File(file.currPath);
            originFile.delete();
        }

        if (successMedias.size() > 0) {
            // Only the first restored item is reported.
            PropertyUtil.reportWhatsAppFileCount(successMedias.get(0));
        }

        // With failures, a type 1 result dialog lists them and receives notifyComplete when a
        // callback exists; otherwise a success toast appears. The direct callback below runs only
        // when nothing failed, so this method never calls it twice.
        if (!CleanUnitUtil.isListEmpty(failFilePaths)) {
            AppSpecialFileCalculateResultDialog dialog = AppSpecialFileCalculateResultDialog.newInstance(1, failFilePaths);
            if (completeCallBack != null)
                dialog.setCompleteCallBack(AppSpecialFileCalculateProgressDialog.this::notifyComplete);
            if (!getActivity().isFinishing()) {
                dialog.show(getFragmentManager());
            }
        } else {
            ToastUtils.showStringRes(R.string.WhatsAppArrangement_ReductionSuccess);
        }
        // Replacing the timer cancels any pending dismissal, so only this one fires.
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        // A TimerTask runs on the timer's own thread, so the dismissal is posted to the main
        // thread and skipped if the fragment is no longer added.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (isAdded()) {
                        dismiss();
                    }
                });
            }
        }, 800L);

        if (CleanUnitUtil.isListEmpty(failFilePaths) && completeCallBack != null) {
            completeCallBack.onComplete();
        }
    }

    /**
     * Handed to the result dialog so it can run the caller's callback later.
     */
    private void notifyComplete() {
        if (completeCallBack != null) {
            completeCallBack.onComplete();
        }
    }

    /**
     * Copies each new file of the collection to the folder CleanUtils.getMediaPath gives, together
     * with its package and app name.
     */
    private void startBackup() {
        if (collection == null) {
            return;
        }
        active = true;
        // mkdir creates only the last level of this path.
        File fileDir = new File(Constants.WA_COLLECT_DIR);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        Observable.zip(Observable.fromIterable(collection.getNewFiles()).observeOn(AndroidSchedulers.mainThread()), Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()), (it, tick) -> {
            return passMediaBackup(it, tick);
        }).doOnNext((Consumer<Media>) it -> {
            // An IOException on one file is logged and the stream moves on, so one bad file does
            // not stop the batch; that file is not counted.
            try {
                exportMedia(it);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).doOnDispose(AppSpecialFileCalculateProgressDialog::onBackupFinished).doOnComplete(AppSpecialFileCalculateProgressDialog.this::onBackupComplete).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(it -> {
            onMediaProcessed(it);
        }, it -> {
            ignoreError(it);
        });
    }

    /**
     * Counting and reporting happen only when the copy returns without an exception.
     */
    private void exportMedia(Media it) throws IOException {
        if (active) {
            File srcFile = new File(it.path);
            File dstFile = new File(CleanUtils.getMediaPath(it) + srcFile.getName());
            CleanUtils.copyFileWithAppInfo(srcFile, dstFile, it.pkgName, it.appName);
            recordNewCount(it.type);
            PropertyUtil.reportWhatsAppFileCount(it);
            doneCount++;
            updateProgress();
        }
    }

    /**
     * Stops further work without disposing the stream: items still arrive, and each handler skips
     * them.
     */
    private void cancelOperation() {
        reportCancelEvent();
        active = false;
    }

    /**
     * Picks an event from media type and mode. Mode 0 splits on fromCleaning; every other mode
     * uses the export name; media types outside 1 to 4 send nothing. For example, type 2, mode 0,
     * fromCleaning false gives "WhatsAppArrangement_Video_CancleDelet_Click".
     */
    private void reportCancelEvent() {
        String event = null;
        switch (mediaType) {
            case 1:
                if (mode == 0) {
                    event = fromCleaning ? "WhatsappCleaning_Picture_CancelDelete_Click" : "WhatsAppArrangement_Picture_CancleDelet_Click";
                } else {
                    event = "WhatsAppArrangement_Picture_CancelExport_Click";
                }
                break;
            case 2:
                if (mode == 0) {
                    event = fromCleaning ? "WhatsappCleaning_Video_CancelDelete_Click" : "WhatsAppArrangement_Video_CancleDelet_Click";
                } else {
                    event = "WhatsAppArrangement_Video_CancelExport_Click";
                }

                break;
            case 3:
                if (mode == 0) {
                    event = fromCleaning ? "WhatsappCleaning_Files_CancelDelete_Click" : "WhatsAppArrangement_Files_CancleDelet_Click";
                } else {
                    event = "WhatsAppArrangement_Files_CancelExport_Click";
                }
                break;
            case 4:
                if (mode == 0) {
                    event = fromCleaning ? "WhatsappCleaning_Voice_CancelDelete_Click" : "WhatsAppArrangement_Vioce_CancleDelet_Click";
                } else {
                    event = "WhatsAppArrangement_Vioce_CancelExport_Click";
                }
                break;
        }
        if (event != null) {
            UpEventUtil.onPageEvent(event, getActivity());
        }
    }

    /**
     * Shows the toast, schedules the dismissal after 800 ms and calls the callback at once,
     * without waiting for it.
     */
    private void onDeleteFinished() {
        ToastUtils.showStringRes(R.string.WhatsAppArrangement_DeleteSuccess);
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (isAdded()) {
                        dismiss();
                    }
                });
            }
        }, 800L);

        if (completeCallBack != null) {
            completeCallBack.onComplete();
        }
    }

    private void onBackupComplete() {
        // The flag defaults to true, so on the first backup no toast appears, and finishCollect
        // may show a result dialog instead.
        boolean isFirst = SPHelper.getInstance().getBoolean("is_first_collect_app_special_file", true);
        if (!isFirst) {
            ToastUtils.showStringRes(R.string.WhatsAppCleaning_BackupSuccess);
        }
        // Waits 800 ms before closing, like the timers of the other modes.
        BaseApp.postDelayed(() -> {
            finishCollect(isFirst);
        }, 800L);
    }

    /**
     * Each array is indexed by mode, so the order must stay delete, export, backup, reduction.
     */
    private void initDescriptions() {
        descriptions = new ArrayMap<>();
        String[] photoArr = new String[]{
                getString(R.string.WhatsAppArrangement_DeletePictureDialogContent),
                getString(R.string.WhatsAppArrangement_PictureExportContent),
                getString(R.string.WhatsAppCleaning_PictureBackup),
                getString(R.string.WhatsAppArrangement_PictureReductionContent)};
        descriptions.put(1, photoArr);
        String[] videoArr = new String[]{
                getString(R.string.WhatsAppArrangement_DeleteVideoDialogContent),
                getString(R.string.WhatsAppArrangement_VideoExportContent),
                getString(R.string.WhatsAppCleaning_VideoBackup),
                getString(R.string.WhatsAppArrangement_VideoReductionContent)};
        descriptions.put(2, videoArr);
        String[] fileArr = new String[]{
                getString(R.string.WhatsAppArrangement_DeleteFilesDialogContent),
                getString(R.string.WhatsAppArrangement_FilesExportContent),
                getString(R.string.WhatsAppCleaning_FilesBackup),
                getString(R.string.WhatsAppArrangement_FilesReductionContent)};
        descriptions.put(3, fileArr);
        String[] voiceArr = new String[]{
                getString(R.string.WhatsAppArrangement_DeleteVoiceDialogContent),
                getString(R.string.WhatsAppArrangement_VoiceExportContent),
                getString(R.string.WhatsAppCleaning_VoiceBackup),
                getString(R.string.WhatsAppArrangement_VoiceReductionContent)};
        descriptions.put(4, voiceArr);
    }

    /**
     * Returns "" when descriptions are unset or mediaType has no entry; mode must be 0 to 3, or
     * the array lookup throws.
     */
    private String getDescription() {
        String description = "";
        if (descriptions != null) {
            String[] res = descriptions.get(mediaType);
            if (res != null) {
                description = res[mode];
            }
        }
        return description;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindViewEvents(View contentView) {
        // The layout is shared with other dialogs: their own buttons and texts do nothing here.
        for (int id : new int[]{R.id.content, R.id.tv_cancel, R.id.btn_cancel, R.id.btn_close}) {
            contentView.findViewById(id).setVisibility(View.GONE);
        }
    }

    private void updateProgress() {
        tvDeleteNum.setText(doneCount + "");
        // Passes the value CleanUnitUtil.divide2 derives from the done and total counts, for
        // example 3 and 12.
        float progressNum = (float) CleanUnitUtil.divide2(doneCount, totalCount);
        progressBar.setProgressNum(progressNum);
    }

    /**
     * A failed delete leaves the item uncounted and out of processedMedia; the file at
     * originalPath is removed only after the main file is gone.
     */
    private void deleteMedia(Media it) {
        if (active && new File(it.path).delete()) {
            if (!TextUtils.isEmpty(it.originalPath)) {
                File thumbFile = new File(it.originalPath);
                if (thumbFile.exists()) {
                    thumbFile.delete();
                }
            }
            processedMedia.add(it);
            if (keepProperty) PropertyUtil.reportWhatsAppFileCount(it);
            doneCount++;
            updateProgress();
        }
    }

    /**
     * The parameter hides the field. Only backups started from clear raise a per-type counter, for
     * example 4 to 5 for images; unknown types change no counter.
     */
    private void recordNewCount(int mediaType) {
        if (fromClear) {
            String name = null;
            switch (mediaType) {
                case 1:
                    name = "whatsapp_arrange_image_new_count";
                    break;
                case 2:
                    name = "whatsapp_arrange_video_new_count";
                    break;
                case 3:
                    name = "whatsapp_arrange_file_new_count";
                    break;
                case 4:
                    name = "whatsapp_arrange_voice_new_count";
                    break;
                default:
                    break;
            }
            if (name != null) {
                int count = SPHelper.getInstance().getInt(name, 0);
                SPHelper.getInstance().putInt(name, ++count);
            }
        }
        // These flags default to true, so a guide flag is set only when a stored false is found,
        // and setting the flag true makes this happen once.
        if (fromClear && !SPHelper.getInstance().getBoolean("whatsapp_has_collected_from_clear", true)) {
            SPHelper.getInstance().putBoolean("whatsapp_has_collected_from_clear", true);
            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_guide", true);
        }
        if (!SPHelper.getInstance().getBoolean("whatsapp_has_collected", true)) {
            SPHelper.getInstance().putBoolean("whatsapp_has_collected", true);
            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_scan_guide", true);
        }
    }

    /**
     * Checks the path as image, then video, then audio; anything else goes to the files folder.
     */
    private String getFolderForType(MediaSaveInfo it) {
        if (MediaFileUtil.isImageFile(it.currPath)) {
            return Constants.WA_EXPORT_IMAGE_DIR;
        } else if (MediaFileUtil.isVideoFile(it.currPath)) {
            return Constants.WA_EXPORT_VIDEO_DIR;
        } else if (MediaFileUtil.isAudioFile(it.currPath)) {
            return Constants.WA_EXPORT_VOICE_DIR;
        } else {
            return Constants.WA_EXPORT_FILE_DIR;
        }
    }

    /**
     * After 800 ms on the main thread: bails out if detached, otherwise posts
     * ShowResultDialogCommand(true), shows the result dialog for the folder unless the activity is
     * finishing, and dismisses.
     */
    private void showRecoverResult(String text) {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    RxBus.getInstance().post(new ShowResultDialogCommand(true));
                    if (!getActivity().isFinishing()) {
                        AppSpecialRecoverResultDialog dialog = AppSpecialRecoverResultDialog.newInstance(text, mediaType);
                        dialog.show(getFragmentManager());
                    }
                    dismiss();
                });
            }
        }, 800L);
    }

    @OnClick(R.id.cancel)
    void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.cancel) {
            cancelOperation();
            // After cancelling an export with at least one file done, the result dialog points at
            // the last folder used. After cancelling a reduction with at least one file restored,
            // the dialog stays until the batch finishes and closes it. In every other case the
            // dialog closes at once.
            if (mode == 1 && doneCount > 0) {
                showRecoverResult(lastFolder);
            } else if (mode != 3 || doneCount == 0) {
                dismiss();
            }
        }
    }

    /**
     * Closes first; on the first backup started from clear, it stores the flag as false so this
     * runs once and shows a type 0 result dialog with no list.
     */
    private void finishCollect(boolean isFirst) {
        if (isAdded()) {
            dismiss();
        }
        if (isFirst && fromClear) {
            SPHelper.getInstance().putBoolean("is_first_collect_app_special_file", false);
            if (getFragmentManager() != null && !getActivity().isFinishing()) {
                AppSpecialFileCalculateResultDialog dialog = AppSpecialFileCalculateResultDialog.newInstance(0, (ArrayList) null);
                dialog.show(getFragmentManager());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling stops any pending dismissal or result dialog from firing after close.
        if (timer != null) {
            timer.cancel();
        }
        // Backup posts a copy of the new-file list, so later changes to the collection's list do
        // not alter it, and this is backup's only callback call.
        if (mode == 2) {
            if (collection != null) {
                List<Media> newMedias = new ArrayList<>(collection.getNewFiles());
                RxBus.getInstance().post(new AppSpecialCollectNewFileCommand(newMedias, collection.getType()));
                if (!newMedias.isEmpty()) {
                    IGGAgent.getInstance().trackEvent(new CleanBackupEvent(newMedias.get(0).type, newMedias.size()));
                }
            }
            if (completeCallBack != null) {
                completeCallBack.onComplete();
            }
        }
        // The other modes post their handled items with the mode, also after a cancel.
        if (mode == 0 || mode == 3 || mode == 1) {
            RxBus.getInstance().post(new AppSpecialFileCalculateCommand(processedMedia, mode));
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
