/*
 * Drives a screen that lists media files either in four age buckets (pageType 0) or in groups
 * keyed by Media.groupKey, tracks which files are selected, and starts share or delete flows for
 * that selection. updateData must run before anything else, because it supplies the list and
 * creates the selection collection that most methods use without a null check. getExpandItems then
 * builds the header items, and each rebuild copies expansion state from the previous build. Item
 * and header taps update Media.selected and the collection together, then post
 * FileChooseAllCommand on RxBus with the group's new selection state. RxBus subscriptions opened
 * in the constructor drop calculated or collected files from the list, and audio plays in place
 * through one shared MediaPlayer.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.AppSpecialTimeExpandItemInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.MediaTimeComparator;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialCollectNewFileCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialFileCalculateCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.FileChooseAllCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.ShowResultDialogCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.AppSpecialFileCalculateProgressDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.DeleteFileConfirmDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialCollectManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialMediaSelectCollection;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.MediaFileUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ShareUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.view.recylerview.CommonGridLayoutManager;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the media choose screen. Its view is held through viewRef and dereferenced without
 * a null check in most paths.
 */
public class AppSpecialMediaChoosePresenter extends BasePresenter<AppSpecialMediaChooseContract.View> implements AppSpecialMediaChooseContract.Presenter {

    /**
     * 0 selects the age-bucket layout in getExpandItems, isExpanded and header-checkbox handling;
     * any other value selects the groupKey layout.
     */
    private int pageType;
    /**
     * 1 to 4 pick the event keys in the report methods (photo, video, file, voice), and 1 or 2
     * also picks the three-column grid layout.
     */
    private int fileType;
    /**
     * Replaced by updateData, re-sorted by buildTimeItems, and shrunk as files are calculated or
     * collected.
     */
    private List<Media> mediaList;
    private AppSpecialMediaSelectCollection selectCollection;
    /**
     * Header items from the latest build; previewMedia walks them to reset every child's
     * playState.
     */
    private List<AppSpecialTimeExpandItemInfo> expandItems;
    /**
     * Snapshot of expandItems taken just before a rebuild, read by isExpanded so headers keep
     * their expanded state across refreshes.
     */
    private List<AppSpecialTimeExpandItemInfo> previousExpandItems;
    private MediaPlayer mediaPlayer;
    /**
     * Built only by buildGroupItems and read for type -1 lookups. A LinkedHashMap keeps groups in
     * the order their first file appeared in mediaList.
     */
    private LinkedHashMap<String, List<Media>> groupedMediaMap;

    /**
     * The four age buckets are filled only by buildTimeItems and returned by getMediaList for
     * types 1, 2, 3 and everything else.
     */
    private ArrayList<Media> recentMediaList;
    private ArrayList<Media> weekOldMediaList;
    private ArrayList<Media> threeMonthsOldMediaList;
    private ArrayList<Media> halfYearOldMediaList;

    /**
     * 1 sends the selection through shareSelected and uses the Arrangement event keys; 0 deletes
     * and uses the Cleaning keys. Other values skip both in shareOrDeleteSelected.
     */
    private int operation = 0;
    /**
     * Set by either progress-dialog completion callback, cleared only by refresh, and exposed
     * through isCollecting.
     */
    private boolean deleteComplete = false;
    private boolean allowSelect;
    /**
     * Mirrors the last ShowResultDialogCommand and is returned by hasSelection.
     */
    private boolean resultShown = false;
    private boolean fromClear = false;

    AppSpecialFileCalculateProgressDialog progressDialog;
    /**
     * Lets buildTimeItems force the first bucket open once only, so later rebuilds rely on
     * isExpanded instead.
     */
    private boolean firstExpand = true;

    public AppSpecialMediaChoosePresenter(Context context, int pageType, AppSpecialMediaChooseContract.View view,
                                          boolean allowSelect, boolean fromClear,
                                          int fileType, int operation) {

        // The base constructor must set up viewRef before subscribeEvents runs, because the
        // subscriptions call viewRef.get().bindToLifecycle().
        super(context, view);

        this.pageType = pageType;
        this.allowSelect = allowSelect;
        this.fromClear = fromClear;
        this.fileType = fileType;
        this.operation = operation;

        subscribeEvents();
    }

    /**
     * Builds one header for a non-empty list; list.get(0) would throw on an empty one, which both
     * callers avoid. The size is the sum of Media.size, so files of 100 and 250 give 350 before
     * formatting. Group headers (type -1) take their label and key from the first file, while time
     * headers use the bucket string. Expansion is looked up from the previous build.
     */
    private AppSpecialTimeExpandItemInfo createExpandItem(List<Media> list, int type) {
        AppSpecialTimeExpandItemInfo expandItem = new AppSpecialTimeExpandItemInfo();
        long size = 0;
        for (Media media : list) {
            size += media.size;
        }
        expandItem.setSizeText(StorageUtil.formatFileSize(size));
        expandItem.setTotalSize(size);
        expandItem.setChildItemList(list);
        expandItem.setLabel(type == -1 ? list.get(0).groupLabel : getTimeLabel(type));
        if (type == -1) expandItem.setGroupKey(list.get(0).groupKey);
        expandItem.setExpanded(isExpanded(type, list.get(0).groupKey));
        expandItem.setType(type);
        return expandItem;
    }

    /**
     * Maps bucket types 1 to 4 to their string resources. Any other type, including -1, yields an
     * empty label.
     */
    private String getTimeLabel(int type) {
        if (type == 1) {
            return BaseApp.getInstance().getApplication().getString(R.string.WhatsAppCleaning_Time_Recent);
        } else if (type == 2) {
            return BaseApp.getInstance().getApplication().getString(R.string.WhatsAppCleaning_Time_Aweekago);
        } else if (type == 3) {
            return BaseApp.getInstance().getApplication().getString(R.string.WhatsAppCleaning_Time_ThreeMonthsago);
        } else if (type == 4) {
            return BaseApp.getInstance().getApplication().getString(R.string.WhatsAppCleaning_Time_Halfayearago);
        } else {
            return "";
        }
    }

    /**
     * status is 0 when nothing is selected, 2 when items are selected but no group is fully
     * selected (colSize 0), and 1 when at least one group is. For example, a size of 500 with 0
     * groups gives 2.
     */
    private void updateSelectState(int itemSize, int colSize) {

        int status = 0;
        if (itemSize > 0) {

            if (colSize <= 0) {
                status = 2;
            } else {
                status = 1;
            }
        }

        viewRef.get().showCount(status);
    }

    /**
     * Images and videos open in a separate viewer with the screen's flags. Audio toggles playState
     * in place: 0 starts playback, 2 pauses and becomes 1, and 1 resumes and becomes 2. Any other
     * file type goes to the system opener.
     */
    private void previewMedia(View view, Media media) {
        if (MediaFileUtil.isImageFile(media.path)
                || MediaFileUtil.isVideoFile(media.path)) {
            IntentUtil.startAppSpecialMediaView(viewRef.get().getActivity(), operation, media, allowSelect, fromClear, pageType);
        } else if (MediaFileUtil.isAudioFile(media.path)) {
            if (media.playState == 0) {
                // One MediaPlayer is created lazily and reused for every audio file until
                // releasePlayer.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // reset returns the player to its idle state, so setDataSource can load a new file
                // after a previous one played.
                mediaPlayer.reset();
                try {
                    // Clears playState on every file in every header so only the file being
                    // started shows as playing.
                    for (int j = 0; j < expandItems.size(); j++) {
                        if (expandItems.get(j) instanceof AppSpecialTimeExpandItemInfo) {
                            List<Media> mediaList = expandItems.get(j).getChildItemList();
                            for (Media m : mediaList) {
                                m.playState = 0;
                            }
                        }
                    }
                    media.playState = 2;
                    mediaPlayer.setDataSource(media.path);
                    // prepare is synchronous and blocks the calling thread until the file is
                    // ready. An IOException from setDataSource or prepare sets the file back to 0.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(mp -> onPlayCompleted(media, mp));
                } catch (IOException e) {
                    media.playState = 0;
                    e.printStackTrace();
                }
            } else if (media.playState == 2) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                media.playState = 1;
            } else if (media.playState == 1) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                media.playState = 2;
            }
            // Passes -1 instead of a row position, as the group-wide changes in this class do,
            // because other rows' playState may have changed too.
            viewRef.get().showProgress(-1);
        } else {
            MediaFileUtil.openFile(viewRef.get().getActivity(), media.path);
        }
    }

    /**
     * Completion returns the file to the idle state 0 so the next tap starts it again.
     */
    private void onPlayCompleted(Media media, MediaPlayer mp) {
        media.playState = 0;
        viewRef.get().showProgress(-1);
    }

    /**
     * Collected files go into the shared AppSpecialCollectManager only when the command's type
     * matches this page. The selection collection is told in every case. Each collected file is
     * matched to this list by path, flagged removed and dropped, so a path not shown here changes
     * nothing. The view refreshes even when the list is null or empty.
     */
    private void onCollectNewFile(AppSpecialCollectNewFileCommand command) {
        List<Media> list = command.getCollectList();
        if (list != null && list.size() != 0) {
            if (command.getType() == pageType) {
                AppSpecialCollectManager.getInstance().addMediaList(list);
            }
            selectCollection.onMediaCollected(list);
            for (Media media : list) {
                Media curM = null;
                for (Media mr : mediaList) {
                    if (mr.path.equals(media.path)) {
                        curM = mr;
                        break;
                    }
                }
                if (curM != null) {
                    curM.removed = true;
                    mediaList.remove(curM);
                }
            }
        }
        viewRef.get().showContent();
    }

    /**
     * Handles both a single file (command.media, only when deleted is set) and a batch list. For
     * each removed file it drops the file from the list and the selection, then posts an unselect
     * for its bucket or group with the selected size that remains. Because selectAll is false, the
     * group's check-all state is cleared.
     */
    private void onFileCalculated(AppSpecialFileCalculateCommand command) {
        List<Media> list = command.mediaList;
        if (command.media != null && command.deleted) {
            mediaList.remove(command.media);
            selectCollection.remove(command.media);
            RxBus.getInstance().post(new FileChooseAllCommand(
                    pageType,
                    command.media.timeType,
                    false,
                    selectCollection.getGroupSelectedSize(command.media.timeType, command.media.groupKey),
                    command.media.groupKey
            ));
        }
        if (!CleanUnitUtil.isListEmpty(list)) {
            for (Media m : list) {
                int type = m.timeType;
                String groupKey = m.groupKey;
                mediaList.remove(m);
                selectCollection.remove(m);
                RxBus.getInstance().post(new FileChooseAllCommand(
                        pageType,
                        type,
                        false,
                        selectCollection.getGroupSelectedSize(type, groupKey),
                        groupKey
                ));
            }
        }
        viewRef.get().showContent();
    }

    /**
     * A false value also hides the view's progress. A true value is only recorded for
     * hasSelection.
     */
    private void onResultDialog(ShowResultDialogCommand command) {
        resultShown = command.getShowResult();
        if (!resultShown) {
            viewRef.get().hideProgress();
        }
    }

    private void reportEvent(String key) {
        Activity activity = viewRef.get().getActivity();
        UpEventUtil.onPageEvent(key, activity);
    }

    /**
     * These three are the error consumers for the RxBus subscriptions.
     */
    private static void onAnyError(Throwable throwable) {
    }

    private static void onCollectError(Throwable throwable) {
    }

    private static void onCalculateError(Throwable throwable) {
    }

    /**
     * Shows the delete progress dialog on the confirm-dialog path. configureForDelete takes the
     * current selection, and completion only sets deleteComplete without clearing the selection.
     * The dialog is not shown while the activity is finishing, but the -2 command is still posted.
     * The -2 type is not used by any bucket or group in this class.
     */
    private void showCalculateProgress(boolean fromArrangement) {
        progressDialog = new AppSpecialFileCalculateProgressDialog();
        progressDialog.setCompleteCallBack(AppSpecialMediaChoosePresenter.this::onProgressComplete);
        if (!fromArrangement) {
            List<Media> s = selectCollection.getAll();
            for (Media s1 : s) {
                File file = new File(s1.path);
                long size = file.length();
            }
        }
        progressDialog.configureForDelete(
                selectCollection,
                fileType,
                allowSelect,
                fromArrangement
        );
        if (!viewRef.get().getActivity().isFinishing()) {
            progressDialog.show(viewRef.get().getActivity().getSupportFragmentManager());
        }
        RxBus.getInstance().post(new FileChooseAllCommand(pageType, -2, false, null));
    }

    /**
     * Returns false when there is no previous build, so every header starts collapsed apart from
     * the firstExpand override. On the time page a header matches by bucket type. Otherwise, or
     * when the type doesn't match, it matches a previous header with the same non-empty groupKey.
     */
    private boolean isExpanded(int type, String groupKey) {
        if (previousExpandItems == null || previousExpandItems.isEmpty()) return false;
        for (Object item : previousExpandItems) {
            if (!(item instanceof AppSpecialTimeExpandItemInfo)) continue;
            AppSpecialTimeExpandItemInfo expandItem = (AppSpecialTimeExpandItemInfo) item;
            if (pageType == 0 && expandItem.getType() == type) {
                return expandItem.isExpanded();
            }
            if (!TextUtils.isEmpty(expandItem.getGroupKey())
                    && expandItem.getGroupKey().equals(groupKey)) {
                return expandItem.isExpanded();
            }
        }
        return false;
    }

    /**
     * Type -1 looks up the group by key, and a missing key yields null. Types 1 to 3 return their
     * bucket, and any other type, including 4, returns the half-year bucket.
     */
    private List<Media> getMediaList(int type, String groupKey) {
        if (type == -1) return groupedMediaMap.get(groupKey);
        switch (type) {
            case 1: return recentMediaList;
            case 2: return weekOldMediaList;
            case 3: return threeMonthsOldMediaList;
            default: return halfYearOldMediaList;
        }
    }

    /**
     * Reports only when isShow is true, which is why onCancel's false call reports nothing. A
     * fileType outside 1 to 4 returns without reporting.
     */
    private void reportCleaningDelete(boolean isShow){
        if (isShow){
            String eventStr="";
            if (fileType==1){//photo
                eventStr="WhatsAppCleaning_Picture_DeleteCheckDialog_Delete_Click";
            }else if (fileType==2){//video
                eventStr="WhatsAppCleaning_Video_DeleteCheckDialog_Delete_Click";
            }else if (fileType==3){//file
                eventStr="WhatsAppCleaning_Files_DeleteCheckDialog_Delete_Click";
            }else if (fileType==4){//Voice
                eventStr="WhatsAppCleaning_Voice_DeleteCheckDialog_Delete_Click";
            }else {
                return;
            }
            reportEvent(eventStr);
        }
    }

    /**
     * Same as reportCleaningDelete, but uses the Arrangement event keys for operation 1.
     */
    private void reportArrangementDelete(boolean isShow){
        if (isShow){
            String eventStr="";
            if (fileType==1){//photo
                eventStr="WhatsAppArrangement_Picture_DeleteCheckDialog_Delet_Click";
            }else if (fileType==2){//video
                eventStr="WhatsAppArrangement_Video_DeleteCheckDialog_Delet_Click";
            }else if (fileType==3){//file
                eventStr="WhatsAppArrangement_Files_DeleteCheckDialog_Delet_Click";
            }else if (fileType==4){//Voice
                eventStr="WhatsAppArrangement_Vioce_DeleteCheckDialog_Delet_Click";
            }else {
                return;
            }
            reportEvent(eventStr);
        }
    }

    /**
     * Sends two events for a known fileType: the delete-button click first, then the
     * confirm-dialog show. An unknown fileType returns before either is sent.
     */
    private void reportDeleteShow(boolean isArrangement){
        String eventStr="";
        if (isArrangement){
            if (fileType==1){//photo
                reportEvent("WhatsAppArrangement_Picture_Delete_Click");
                eventStr="WhatsAppArrangement_Picture_DeleteCheckDialog_Show";
            }else if (fileType==2){//video
                reportEvent("WhatsAppArrangement_Video_Delete_Click");
                eventStr="WhatsAppArrangement_Video_DeleteCheckDialog_Show";
            }else if (fileType==3){//file
                reportEvent("WhatsAppArrangement_Files_Delete_Click");
                eventStr="WhatsAppArrangement_Files_DeleteCheckDialog_Show";
            }else if (fileType==4){//Voice
                reportEvent("WhatsAppArrangement_Vioce_Delete_Click");
                eventStr="WhatsAppArrangement_Vioce_DeleteCheckDialog_Show";
            }else {
                return;
            }
        }else {
            if (fileType==1){//photo
                reportEvent("WhatsAppCleaning_Picture_Delete_Click");
                eventStr="WhatsAppCleaning_Picture_DeleteCheckDialog_Show";
            }else if (fileType==2){//video
                reportEvent("WhatsAppCleaning_Video_Delete_Click");
                eventStr="WhatsAppCleaning_Video_DeleteCheckDialog_Show";
            }else if (fileType==3){//file
                reportEvent("WhatsAppCleaning_Files_Delete_Click");
                eventStr="WhatsAppCleaning_Files_DeleteCheckDialog_Show";
            }else if (fileType==4){//Voice
                reportEvent("WhatsAppCleaning_Voice_Delete_Click");
                eventStr="WhatsAppCleaning_Voice_DeleteCheckDialog_Show";
            }else {
                return;
            }
        }
        reportEvent(eventStr);
    }

    /**
     * Arrangement uses the Send keys and Cleaning uses the Backup keys. An unknown fileType sends
     * nothing.
     */
    private void reportSendOrBackup(boolean isArrangement){
        String eventStr="";
        if (isArrangement){
            if (fileType==1){//photo
                eventStr="WhatsAppArrangement_Picture_Send_Click";
            }else if (fileType==2){//video
                eventStr="WhatsAppArrangement_Video_Send_Click";
            }else if (fileType==3){//file
                eventStr="WhatsAppArrangement_Files_Send_Click";
            }else if (fileType==4){//Voice
                eventStr="WhatsAppArrangement_Vioce_Send_Click";
            }else {
                return;
            }
        }else {
            if (fileType==1){//photo
                eventStr="WhatsAppCleaning_Picture_Backup_Click";
            }else if (fileType==2){//video
                eventStr="WhatsAppCleaning_Video_Backup_Click";
            }else if (fileType==3){//file
                eventStr="WhatsAppCleaning_Files_Backup_Click";
            }else if (fileType==4){//Voice
                eventStr="WhatsAppCleaning_Voice_Backup_Click";
            }else {
                return;
            }
        }
        reportEvent(eventStr);
    }

    /**
     * Each subscription is composed with the view's bindToLifecycle. The first two handlers are
     * moved to the main thread because they change lists and call the view. The third has no
     * observeOn, so onResultDialog runs on whatever thread posted the command.
     */
    private void subscribeEvents() {
        RxBus.getInstance().toObservable(AppSpecialFileCalculateCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileCalculated, throwable -> AppSpecialMediaChoosePresenter.this.onCalculateError(throwable));
        RxBus.getInstance().toObservable(AppSpecialCollectNewFileCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCollectNewFile, throwable -> AppSpecialMediaChoosePresenter.this.onCollectError(throwable));
        RxBus.getInstance().toObservable(ShowResultDialogCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .subscribe(this::onResultDialog, AppSpecialMediaChoosePresenter::onAnyError);
    }

    /**
     * Clears Media.selected on every selected file before clearing the collection. Doing it the
     * other way round would leave nothing to iterate, and the flags would stay set.
     */
    private void resetSelection() {
        for (Iterator iterator = selectCollection.getAll().iterator(); iterator.hasNext(); ) {
            Media o = (Media) iterator.next();
            o.selected = false;
        }
        viewRef.get().showProgress(-1);
        selectCollection.clear();
    }

    /**
     * Replaces mediaList with a sorted copy using MediaTimeComparator, then buckets each file by
     * age in seconds: under 604800 (7 days) is type 1, under 7776000 (90 days) is type 2, under
     * 15552000 (180 days) is type 3, and anything older is type 4. For example, a file 10 days old
     * is 864000 seconds and lands in type 2. Empty buckets get no header.
     */
    private List<AppSpecialTimeExpandItemInfo> buildTimeItems() {
        expandItems = new ArrayList<>();
        ArrayList orderMediaList = new ArrayList(mediaList);
        Collections.sort(orderMediaList, new MediaTimeComparator());
        mediaList = orderMediaList;
        if (CleanUnitUtil.isListEmpty(mediaList)) {
            return expandItems;
        }
        recentMediaList = new ArrayList<>();
        weekOldMediaList = new ArrayList<>();
        threeMonthsOldMediaList = new ArrayList<>();
        halfYearOldMediaList = new ArrayList<>();
        for (Object o : mediaList) {
            Media mediaInfo = (Media) o;
            // mediaInfo.time is compared with System.currentTimeMillis, so it is treated as
            // milliseconds before the division to seconds.
            long currentTimeMillis = (System.currentTimeMillis() - mediaInfo.time) / 1000;
            if (currentTimeMillis < 604800) {
                mediaInfo.timeType = 1;
                recentMediaList.add(mediaInfo);
            } else if (currentTimeMillis < 7776000) {
                mediaInfo.timeType = 2;
                weekOldMediaList.add(mediaInfo);
            } else if (currentTimeMillis < 15552000) {
                mediaInfo.timeType = 3;
                threeMonthsOldMediaList.add(mediaInfo);
            } else {
                mediaInfo.timeType = 4;
                halfYearOldMediaList.add(mediaInfo);
            }
        }
        if (!CleanUnitUtil.isListEmpty(recentMediaList)) {
            expandItems.add(createExpandItem(recentMediaList, 1));
        }
        if (!CleanUnitUtil.isListEmpty(weekOldMediaList)) {
            expandItems.add(createExpandItem(weekOldMediaList, 2));
        }
        if (!CleanUnitUtil.isListEmpty(threeMonthsOldMediaList)) {
            expandItems.add(createExpandItem(threeMonthsOldMediaList, 3));
        }
        if (!CleanUnitUtil.isListEmpty(halfYearOldMediaList)) {
            expandItems.add(createExpandItem(halfYearOldMediaList, 4));
        }
        // The first non-empty bucket opens only on the first build that has any headers, because
        // firstExpand stays true while builds return empty.
        if (expandItems.size() > 0 && firstExpand) {
            firstExpand = false;
            expandItems.get(0).setExpanded(true);
        }
        return expandItems;
    }

    /**
     * Groups files by groupKey, sorts each group with MediaTimeComparator, and builds one header
     * per group in first-seen key order. An empty or null list returns no headers and leaves
     * groupedMediaMap from the previous build.
     */
    private List<AppSpecialTimeExpandItemInfo> buildGroupItems() {
        expandItems = new ArrayList<>();
        if (mediaList == null || mediaList.isEmpty()) {
            return expandItems;
        }
        groupedMediaMap = new LinkedHashMap<>();
        for (Media media : mediaList) {
            // timeType -1 tells getMediaList and the click handlers to look items up in
            // groupedMediaMap by groupKey instead of by time bucket.
            media.timeType = -1;
            List<Media> group = groupedMediaMap.get(media.groupKey);
            if (group == null) {
                group = new ArrayList<>();
                groupedMediaMap.put(media.groupKey, group);
            }
            group.add(media);
        }
        for (Map.Entry<String, List<Media>> entry : groupedMediaMap.entrySet()) {
            List<Media> group = entry.getValue();
            Collections.sort(group, new MediaTimeComparator());
            expandItems.add(createExpandItem(group, -1));
        }
        return expandItems;
    }

    /**
     * Passes a copy of the selection, so later changes to the collection don't alter what was
     * handed to ShareUtil.
     */
    private void shareSelected() {
        Activity activity = viewRef.get().getActivity();
        ArrayList<Media> all = new ArrayList<>(selectCollection.getAll());
        ShareUtil.shareMedia(activity, all);
    }

    /**
     * Completion callback for the share-or-delete path: it marks the run complete and clears every
     * selection.
     */
    private void onDeleteComplete() {
        deleteComplete = true;
        L.log("deleteDialog.setCompleteListener isComplete >> " + deleteComplete);
        resetSelection();
    }

    /**
     * Completion callback for the confirm-dialog path: it only marks the run complete and leaves
     * the selection untouched.
     */
    private void onProgressComplete() {
        deleteComplete = true;
    }

    /**
     * File types 1 and 2 get a three-column grid, and all others get a vertical list. A new
     * manager is created on every call.
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (fileType == 1 || fileType == 2) {
            return new CommonGridLayoutManager(viewRef.get().getActivity(), 3);
        }
        return new LinearLayoutManager(viewRef.get().getActivity());
    }

    /**
     * A view tagged "TAG_VIEW" previews the file and skips the selection update. A Media item
     * toggles its own selection, and a Boolean item is a header checkbox that selects or clears a
     * whole bucket or group. Every other path ends by recomputing the count status.
     */
    @Override
    public void onItemClick(View view, Object item, int pos) {
        int cType = 0;
        if ("TAG_VIEW".equals(view.getTag()) && item instanceof Media) {
            previewMedia(view, (Media) item);
            return;
        }
        if (item instanceof Media) {
            Media media = (Media) item;
            cType = media.timeType;
            FileChooseAllCommand command;
            if (selectCollection.isSelected(media)) {
                // The group's full size is passed so the collection can compare it with the number
                // selected in that group.
                selectCollection.unselect(media, getMediaList(cType, media.groupKey).size());
                media.selected = false;
                command = new FileChooseAllCommand(pageType,
                        cType,
                        false,
                        selectCollection.getGroupSelectedSize(cType, media.groupKey),
                        media.groupKey);
                RxBus.getInstance().post(command);
            } else {
                // select returns whether this file completed its group, and that result is posted
                // as the group's check-all state.
                boolean selectAll = selectCollection.select(media, getMediaList(cType, media.groupKey).size());
                media.selected = true;
                command = new FileChooseAllCommand(pageType,
                        cType,
                        selectAll,
                        selectCollection.getGroupSelectedSize(cType, media.groupKey),
                        media.groupKey);
                RxBus.getInstance().post(command);
            }
            viewRef.get().showProgress(pos);
        } else if (item instanceof Boolean) {
            try {
                boolean isSelected = (boolean) item;
                List<Media> list = null;
                String groupKey = null;
                if (pageType == 0) {
                    // On the time page the adapter passes the bucket type as pos, so pos 3 selects
                    // the three-months bucket.
                    cType = pos;
                    list = getMediaList(cType, groupKey);
                } else {
                    // On the group page the header view's tag carries the groupKey. An unknown key
                    // gives a null list, and the NullPointerException from the loop is caught
                    // below.
                    groupKey = (String) view.getTag();
                    list = groupedMediaMap.get(groupKey);
                    cType = -1;
                }
                // Sums the group's sizes while setting every file's flag, so the posted command
                // carries the full group size on select and 0 on clear.
                long size = 0;
                for (Media media : list) {
                    size += media.size;
                    media.selected = isSelected;
                }
                L.log("onAdapterItemClick isCheck = " + isSelected);
                if (isSelected) {
                    L.log("onAdapterItemClick 全选");
                    selectCollection.selectGroup(list, cType);
                    RxBus.getInstance().post(new FileChooseAllCommand(pageType, cType,
                            true, size, groupKey));
                } else {
                    L.log("onAdapterItemClick 取消全选");
                    selectCollection.unselectGroup(cType, groupKey);
                    RxBus.getInstance().post(new FileChooseAllCommand(pageType, cType, false,
                            0, groupKey));
                }
                L.log("onAdapterItemClick collection.getAll().size() = " + selectCollection.getAll().size());
                viewRef.get().showProgress(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // getTotalSize is capped at Integer.MAX_VALUE before the int cast, so a very large
        // selection can't turn into a negative count.
        updateSelectState((int) Math.min(selectCollection.getTotalSize(), Integer.MAX_VALUE), selectCollection.getSelectedGroups().size());
    }

    /**
     * Discards any previous selection by creating a new collection for this page. It must run
     * before getExpandItems or any click handling.
     */
    @Override
    public void updateData(List<Media> result) {
        mediaList = result;
        selectCollection = new AppSpecialMediaSelectCollection(
                BaseApp.getInstance().getApplication(), pageType);
    }

    /**
     * Saves the current headers as previousExpandItems before the rebuild replaces expandItems, so
     * isExpanded can copy their expanded state.
     */
    @Override
    public List<AppSpecialTimeExpandItemInfo> getExpandItems() {
        previousExpandItems = expandItems;
        return pageType == 0 ? buildTimeItems() : buildGroupItems();
    }

    /**
     * Returns the last ShowResultDialogCommand flag, not anything from the selection.
     */
    @Override
    public boolean hasSelection() {
        return resultShown;
    }

    /**
     * Does nothing when nothing is selected. Otherwise it reports the delete click and dialog
     * show, then opens the delete confirmation. Confirming shows the calculate progress dialog,
     * with fromArrangement true only for operation 1; an operation other than 0 or 1 deletes
     * without reporting.
     */
    @Override
    public void selectAll() {
        if (selectCollection.getAll().size() <= 0) {
            return;
        }
        if (operation==1){
           reportDeleteShow(true);
        }else if (operation==0){
           reportDeleteShow(false);
        }
        DeleteFileConfirmDialog deleteFileConfirmDialog = new DeleteFileConfirmDialog();
        deleteFileConfirmDialog.setOnConfirmDelListener(new DeleteFileConfirmDialog.OnConfirmDelListener() {
            @Override
            public void onConfirm() {
                boolean fromArrangement;
                if (operation==1){
                    fromArrangement=true;
                    reportArrangementDelete(true);
                }else if (operation==0){
                    fromArrangement=false;
                    reportCleaningDelete(true);

                }else {
                    fromArrangement=false;
                }
                showCalculateProgress(fromArrangement);
            }

            @Override
            public void onCancel() {
                if (operation==1){
                    reportArrangementDelete(false);
                }else if (operation==0){
                    reportCleaningDelete(false);

                }
            }
        });
        // The dialog isn't shown once the activity is finishing, which avoids a fragment
        // transaction on a dying activity.
        if (!viewRef.get().getActivity().isFinishing()) {
            deleteFileConfirmDialog.show(viewRef.get().getActivity().getSupportFragmentManager(), DeleteFileConfirmDialog.class.getCanonicalName());
        }

    }

    /**
     * Runs only when something is selected: operation 1 shares the files, operation 0 deletes them
     * through showDeleteProgress, and any other value does nothing.
     */
    @Override
    public void shareOrDeleteSelected() {
    if (selectCollection!=null&&selectCollection.getTotalSize()>0){
           if (operation==1){
                reportSendOrBackup(true);
                shareSelected();
            }else if (operation==0){
                showDeleteProgress();
                reportSendOrBackup(false);
           }
        }
    }

    /**
     * Stops and releases the shared player. The field keeps its reference afterwards.
     */
    @Override
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Returns deleteComplete, which either progress dialog's completion callback sets.
     */
    @Override
    public boolean isCollecting() {
        return deleteComplete;
    }

    /**
     * Dismisses the last progress dialog and clears deleteComplete. When no dialog was ever
     * created, the flag is left as it is.
     */
    @Override
    public void refresh() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            deleteComplete = false;
        }
    }

    /**
     * Passes fromClear to the dialog under "extra_from_clear" and configures it with the
     * selection, fileType, mode 2 and allowSelect. Completion clears the whole selection through
     * onDeleteComplete. The -2 command is posted even when the dialog isn't shown.
     */
    public void showDeleteProgress() {
        progressDialog = new AppSpecialFileCalculateProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_from_clear", fromClear);
        progressDialog.setArguments(bundle);
        progressDialog.setCompleteCallBack(this::onDeleteComplete);
        progressDialog.configure(
                selectCollection,
                fileType,
                2,
                allowSelect
        );
        if (!viewRef.get().getActivity().isFinishing()) {
            progressDialog.show(viewRef.get().getActivity().getSupportFragmentManager());
        }
        RxBus.getInstance().post(new FileChooseAllCommand(pageType, -2, false, null));
    }

}
