/*
 * Presents downloaded media as expandable groups, by file age when listType is 0 or else by folder
 * path, and tracks the user's selection. setMediaList must come first, because it creates the
 * selection collection that clicks, deletion and tab switches use. getExpandItems rebuilds the
 * groups and keeps each group's expanded flag from the last build. Clicks update each Media's
 * selected flag and the collection, then post FileChooseAllCommand on the RxBus with the group's
 * selected size. Deletion runs through a confirm dialog and a progress dialog, and the
 * AppSpecialFileCalculateCommand that follows removes the files before the view rebuilds.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear;

import android.content.Context;
import android.media.MediaPlayer;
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
import com.torteren.cleaner.phonebooster.master.cleaner.command.RecommendDataCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.ShowResultDialogCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.AppSpecialFileCalculateProgressDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.DeleteFileConfirmDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialCollectManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialMediaSelectCollection;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.MediaFileUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ShareUtil;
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

public class DownloadClearChoosePresenter extends BasePresenter<DownloadClearChooseContract.View> implements
        DownloadClearChooseContract.Presenter {
    /**
     * 0 selects age grouping in getExpandItems and any other value folder grouping; it is also
     * sent in every FileChooseAllCommand and given to the selection collection.
     */
    private int listType;
    private boolean editable;
    private boolean selectable;
    /**
     * 1 and 2 get a three-column grid in getLayoutManager and other values a single list; it also
     * picks the event name in the report methods.
     */
    private int mediaType;
    private int fromPage;
    private AppSpecialMediaSelectCollection selectCollection;
    /**
     * Groups from the latest build; getMediaList callers, the group toggle and audio playback read
     * it, so it must match the current bucket lists and mediaByFolder.
     */
    private List<AppSpecialTimeExpandItemInfo> expandItems;
    /**
     * The groups from the build before, read only by isItemExpanded so that a rebuild keeps the
     * user's open and closed groups.
     */
    private List<AppSpecialTimeExpandItemInfo> previousExpandItems;
    /**
     * Cleared by the first time grouping that yields any group, so only that build forces its
     * first group open.
     */
    private boolean firstExpand = true;
    private List<Media> mediaList;
    /**
     * Age buckets filled by buildTimeGroups; getMediaList returns them for timeType 1 to 4.
     */
    private ArrayList<Media> recentMedias;
    private ArrayList<Media> weekAgoMedias;
    private ArrayList<Media> threeMonthMedias;
    private ArrayList<Media> halfYearMedias;

    private MediaPlayer mediaPlayer;
    /**
     * 1 moves files on delete and shares on the share button, 0 deletes without moving and reports
     * backup; with other values onConfirm still deletes without moving but reports nothing.
     */
    private int deleteMode = 0;
    AppSpecialFileCalculateProgressDialog progressDialog;
    /**
     * Folder path to that folder's media, in first-seen order because it is a LinkedHashMap;
     * rebuilt by buildFolderGroups and read by getMediaList for timeType -1.
     */
    private LinkedHashMap<String, List<Media>> mediaByFolder;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Both layout managers need the view's activity, so this may only run while the view is
        // attached.
        if (mediaType == 1 || mediaType == 2) {
            return new CommonGridLayoutManager(viewRef.get().getActivity(), 3);
        } else {
            return new LinearLayoutManager(viewRef.get().getActivity());
        }
    }

    /**
     * needRefresh is set by the progress dialog's completion callback and cleared in refresh;
     * showResult mirrors the last ShowResultDialogCommand.
     */
    private boolean needRefresh = false;
    private boolean showResult = false;

    public DownloadClearChoosePresenter(Context context, int listType, DownloadClearChooseContract.View view,
                                        boolean editable, boolean selectable, int mediaType, int deleteMode, int fromPage) {
        super(context, view);
        this.listType = listType;
        this.editable = editable;
        this.selectable = selectable;
        this.mediaType = mediaType;
        this.deleteMode = deleteMode;
        this.fromPage = fromPage;
        // The subscriptions read viewRef.get() immediately, so the view must already be reachable when
        // this constructor runs.
        subscribeEvents();
    }

    /**
     * The two file events are moved to the main thread and end with the view's lifecycle; the
     * result-dialog event is bound to the lifecycle but not moved to the main thread here.
     */
    private void subscribeEvents() {
        RxBus.getInstance().observe(AppSpecialFileCalculateCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onFileCalculated(command), e -> onCalculateError(e));
        RxBus.getInstance().observe(AppSpecialCollectNewFileCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onNewFileCollected(command), e -> onCollectError(e));
        RxBus.getInstance().observe(ShowResultDialogCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .subscribe(command -> onShowResultCommand(command), e -> onShowResultError(e));
    }

    private static void onCollectError(Throwable e) {

    }

    /**
     * showResult is also what willShowResult returns. When no result dialog will follow, the view
     * may close itself if nothing is left to show.
     */
    private void onShowResultCommand(ShowResultDialogCommand command) {
        showResult = command.getShowResult();
        if(!showResult) {
            viewRef.get().finishIfEmpty();
        }
    }

    private static void onShowResultError(Throwable e) {

    }

    private static void onCalculateError(Throwable e) {

    }

    /**
     * Sorts a copy of mediaList with MediaTimeComparator and keeps that copy, then puts every file
     * into one of four age buckets and makes one group per non-empty bucket.
     */
    private List<AppSpecialTimeExpandItemInfo> buildTimeGroups() {
        expandItems = new ArrayList<>();

        // Sorting a copy leaves the list passed to setMediaList untouched; later removals in
        // onFileCalculated and onNewFileCollected act on this copy.
        List<Media> tempList = new ArrayList<>(mediaList);
        Collections.sort(tempList, new MediaTimeComparator());
        mediaList = tempList;

        if (CleanUnitUtil.isListEmpty(mediaList)) {
            return expandItems;
        } else {
            AppSpecialTimeExpandItemInfo recentExpandItem;
            AppSpecialTimeExpandItemInfo weekAgoExpandItem;
            AppSpecialTimeExpandItemInfo threeMonthExpandItem;
            AppSpecialTimeExpandItemInfo halfYearExpandItem;

            recentMedias = new ArrayList<>();
            weekAgoMedias = new ArrayList<>();
            threeMonthMedias = new ArrayList<>();
            halfYearMedias = new ArrayList<>();

            for (Media media : mediaList) {
                // Age in whole seconds from the file's time in milliseconds. Example: a file 10
                // days old gives 864000 seconds, which is at least 7 × 86400 = 604800 but under 90
                // × 86400, so it lands in bucket 2.
                long seconds = (System.currentTimeMillis() - media.time) / 1000;
                // Each bound is a day count times 86400 seconds; a time later than now gives a
                // negative age and so also counts as recent.
                if (seconds < 7 * 86400) {
                    media.timeType = 1;
                    recentMedias.add(media);
                } else if (seconds < 90 * 86400) {
                    media.timeType = 2;
                    weekAgoMedias.add(media);
                } else if (seconds < 180 * 86400) {
                    media.timeType = 3;
                    threeMonthMedias.add(media);
                } else {
                    media.timeType = 4;
                    halfYearMedias.add(media);
                }
            }
            // Groups are added in bucket order 1 to 4 and empty buckets are skipped, so a group's
            // index in expandItems need not equal its timeType.
            if (!CleanUnitUtil.isListEmpty(recentMedias)) {
                recentExpandItem = createExpandItem(recentMedias, 1);
                expandItems.add(recentExpandItem);
            }
            if (!CleanUnitUtil.isListEmpty(weekAgoMedias)) {
                weekAgoExpandItem = createExpandItem(weekAgoMedias, 2);
                expandItems.add(weekAgoExpandItem);
            }
            if (!CleanUnitUtil.isListEmpty(threeMonthMedias)) {
                threeMonthExpandItem = createExpandItem(threeMonthMedias, 3);
                expandItems.add(threeMonthExpandItem);
            }
            if (!CleanUnitUtil.isListEmpty(halfYearMedias)) {
                halfYearExpandItem = createExpandItem(halfYearMedias, 4);
                expandItems.add(halfYearExpandItem);
            }
            // Only the first build that has any group opens its first group; later builds rely on
            // isItemExpanded alone.
            if (expandItems.size() > 0 && firstExpand) {
                firstExpand = false;
                expandItems.get(0).setExpanded(true);
            }
        }
        return expandItems;
    }

    /**
     * Groups files by folderPath in the order folders first appear, sorts each group with
     * MediaTimeComparator, and marks every file with timeType -1 so getMediaList and the selection
     * find it by folder.
     */
    private List<AppSpecialTimeExpandItemInfo> buildFolderGroups() {
        expandItems = new ArrayList<>();
        if (mediaList == null || mediaList.isEmpty()) {
            return expandItems;
        } else {
            AppSpecialTimeExpandItemInfo expandItem;
            mediaByFolder = new LinkedHashMap<>();
            for (Media media : mediaList) {
                media.timeType = -1;
                // A LinkedHashMap accepts a null key, so files with no folderPath share one group.
                List<Media> medias = mediaByFolder.get(media.folderPath);
                if (medias == null) {
                    medias = new ArrayList<>();
                    mediaByFolder.put(media.folderPath, medias);
                }
                medias.add(media);
            }

            for (Map.Entry<String, List<Media>> entry : mediaByFolder.entrySet()) {
                List<Media> medias = entry.getValue();
                Collections.sort(medias, new MediaTimeComparator());
                expandItem = createExpandItem(medias, -1);
                expandItems.add(expandItem);
            }
        }
        return expandItems;
    }

    /**
     * Sums the file sizes for the group total and takes folder name and path from the first file;
     * both callers pass only non-empty lists, which mediaList.get(0) requires.
     */
    private AppSpecialTimeExpandItemInfo createExpandItem(List<Media> mediaList, int timeType) {
        AppSpecialTimeExpandItemInfo expandItem = new AppSpecialTimeExpandItemInfo();
        long totalSize = 0;
        for (Media media : mediaList) {
            totalSize += media.size;
        }
        expandItem.setSizeText(StorageUtil.formatFileSize(totalSize));
        expandItem.setSize(totalSize);
        expandItem.setMediaList(mediaList);
        // timeType -1 marks a folder group titled by folder name; 1 to 4 get a localized age
        // title.
        expandItem.setTitle((timeType == -1) ? mediaList.get(0).folderName : getTimeTitle(timeType));
        if(timeType == -1) {
            expandItem.setFolder(mediaList.get(0).folderPath);
        }
        expandItem.setExpanded(isItemExpanded(timeType, mediaList.get(0).folderPath));
        expandItem.setTimeType(timeType);
        return expandItem;
    }

    /**
     * Looks through the previous build for a match, by equal timeType in time mode or by equal
     * non-empty folder in either mode; the first match gives the expanded flag, and no previous
     * build or no match means collapsed.
     */
    private boolean isItemExpanded(int timeType, String folder) {
        if (previousExpandItems == null || previousExpandItems.isEmpty()) {
            return false;
        }
        for(Object item : previousExpandItems) {
            if(!(item instanceof AppSpecialTimeExpandItemInfo)) {
                continue;
            }
            AppSpecialTimeExpandItemInfo expandItem = (AppSpecialTimeExpandItemInfo) item;
            if(listType == 0 && expandItem.getTimeType() == timeType) {
                return expandItem.isExpanded();
            }
            if(!TextUtils.isEmpty(expandItem.getFolder()) && expandItem.getFolder().equals(folder)) {
                return expandItem.isExpanded();
            }
        }
        return false;
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // A view tagged TAG_VIEW means the file itself was tapped, so it is opened or played
        // instead of toggling selection.
        if (view != null && "TAG_VIEW".equals(view.getTag())) {
            if (data instanceof Media) {
                onMediaClick(view, (Media) data);
                return;
            }
        }

        if (data instanceof Media) {
            Media media = (Media) data;
            int timeType = media.timeType;

            // The group size lets the collection tell whether the group is now fully selected; the
            // posted command carries the group's new selected size.
            if (selectCollection.isSelected(media)) {
                selectCollection.unselect(media, getMediaList(timeType, media.folderPath).size());
                media.selected = false;
                RxBus.getInstance().post(new FileChooseAllCommand(listType, timeType, false,
                        selectCollection.getGroupSelectedSize(timeType, media.folderPath),media.folderPath, fromPage));
            } else {
                boolean isAll = selectCollection.select(media, getMediaList(timeType, media.folderPath).size());
                media.selected = true;
                RxBus.getInstance().post(new FileChooseAllCommand(listType, timeType, isAll,
                        selectCollection.getGroupSelectedSize(timeType, media.folderPath),media.folderPath, fromPage));
            }
            viewRef.get().refreshItem(position);
        } else if (data instanceof Boolean) {
            try {
                boolean isCheck = (boolean) data;
                List<Media> mediaList = null;
                String message = null;
                int time = position;
                if(listType == 0) {
                    mediaList = getMediaList(time, null);
                    message = null;
                } else {
                    message = (view != null) ? (String) view.getTag() : expandItems.get(position).getFolder();
                    if(message != null) {
                        mediaList = mediaByFolder.get(message);
                    }
                    // Folder groups are keyed by folder, so the time passed to the collection and
                    // the command becomes -1.
                    time = -1;
                }
                long totalSize = 0;
                for (Media media : mediaList) {
                    totalSize += media.size;
                    media.selected = isCheck;
                }
                L.log("onAdapterItemClick isCheck = " + isCheck);
                // Checking posts the group's full byte total and unchecking posts 0. Example: a
                // group of 2,000,000 and 3,000,000 bytes posts 5,000,000 when checked.
                if (isCheck) {
                    L.log("onAdapterItemClick 全选");
                    selectCollection.selectGroup(mediaList, time);
                    RxBus.getInstance().post(new FileChooseAllCommand(listType, time, true,
                            totalSize,message, fromPage));
                } else {
                    L.log("onAdapterItemClick 取消全选");
                    selectCollection.unselectGroup(time, message);
                    RxBus.getInstance().post(new FileChooseAllCommand(listType, time, false,
                            0, message, fromPage));
                }
                L.log("onAdapterItemClick collection.getAll().size() = " + selectCollection.getAll().size());
                viewRef.get().refreshItem(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Button state: 0 when nothing is selected, 1 when some files are, 2 when no file is left
        // unselected.
        updateSelectState(selectCollection.getTotalSize() > 0 ? 1 : 0, selectCollection.getUnselected().size());
    }

    /**
     * Images and videos open in the media viewer, audio plays inline, and any other file goes to
     * MediaFileUtil.openFile.
     */
    private void onMediaClick(View view, Media media) {
        if (MediaFileUtil.isImageFile(media.path) || MediaFileUtil.isVideoFile(media.path)) {
            IntentUtil.startAppSpecialMediaView(viewRef.get().getActivity(), deleteMode, media, editable, selectable, listType);
        } else if (MediaFileUtil.isAudioFile(media.path)) {
            // playState 0 is stopped, 2 playing and 1 paused; starting a file first resets every
            // file in every group to 0 so only one row shows as playing.
            if (media.playState == 0) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // reset returns the shared player to the idle state, which setDataSource requires
                // before a new file is loaded.
                mediaPlayer.reset();
                try {
                    for (int i = 0; i < expandItems.size(); i++) {
                        if (!(expandItems.get(i) instanceof AppSpecialTimeExpandItemInfo)) {
                            continue;
                        }
                        List<Media> medias = expandItems.get(i).getChildItemList();
                        for (Media temp : medias) {
                            temp.playState = 0;
                        }
                    }
                    media.playState = 2;
                    mediaPlayer.setDataSource(media.path);
                    // prepare loads the file on the calling thread; an IOException sets the file
                    // back to 0.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // On completion the file returns to state 0 and the rows are redrawn.
                    mediaPlayer.setOnCompletionListener(mediaPlayer -> onPlayComplete(media, mediaPlayer));
                } catch (IOException e) {
                    media.playState = 0;
                    e.printStackTrace();
                }
            } else if (media.playState == 2) {
                if (mediaPlayer != null) mediaPlayer.pause();
                media.playState = 1;
            } else if (media.playState == 1) {
                if (mediaPlayer != null) mediaPlayer.start();
                media.playState = 2;
            }
            viewRef.get().refreshItem(-1);
        } else {
            MediaFileUtil.openFile(viewRef.get().getActivity(), media.path);
        }
    }

    private void onPlayComplete(Media media, MediaPlayer mediaPlayer) {
        media.playState = 0;
        viewRef.get().refreshItem(-1);
    }

    @Override
    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
        selectCollection = new AppSpecialMediaSelectCollection(BaseApp.getInstance().getApplication(), listType);
    }

    /**
     * Collected files are added to the collect manager only when their type matches this list,
     * passed to the selection collection, then removed from this list by path with collected set
     * to true.
     */
    private void onNewFileCollected(AppSpecialCollectNewFileCommand command) {
        List<Media> medias = command.getCollectList();
        if (medias != null && medias.size() != 0) {
            if (command.getType() == listType) {
                AppSpecialCollectManager.getInstance().addMediaList(medias);
            }
            selectCollection.onMediaCollected(medias);

            for (Media newMedia : medias) {
                Media delMedia = null;
                // The search stops at the first path match, so at most one entry is removed per
                // collected file.
                for (Media currentMedia : this.mediaList) {
                    if (currentMedia.path.equals(newMedia.path)) {
                        delMedia = currentMedia;
                        break;
                    }
                }
                if (delMedia != null) {
                    delMedia.collected = true;
                    this.mediaList.remove(delMedia);
                }
            }
        }

        viewRef.get().updateEmptyView();
    }

    @Override
    public List<AppSpecialTimeExpandItemInfo> getExpandItems() {
        // The current groups become the reference for isItemExpanded before the rebuild replaces
        // expandItems.
        previousExpandItems = expandItems;
        return (listType == 0)?buildTimeGroups(): buildFolderGroups();
    }

    /**
     * Maps a timeType back to its source list: -1 looks up the folder, 1 to 4 the age buckets, and
     * any other value falls to the half-year bucket. The bucket lists are filled only by
     * buildTimeGroups.
     */
    private List<Media> getMediaList(int timeType, String folderName) {
        switch (timeType) {
            case -1:
                return mediaByFolder.get(folderName);
            case 1:
                return recentMedias;
            case 2:
                return weekAgoMedias;
            case 3:
                return threeMonthMedias;
            case 4:
            default:
                return halfYearMedias;
        }
    }

    /**
     * A single removal posts an updated selected size for its group. A batch deletion removes each
     * file from this list and from both scan helpers, unchecks every group, and posts the freed
     * byte total. The view then rebuilds the groups from this list (updateEmptyView).
     */
    private void onFileCalculated(AppSpecialFileCalculateCommand command) {
        List<Media> files = command.deletedMedias;
        // A single removed file reposts the selected size of the group named by its timeType and
        // folderPath.
        if (command.media != null && command.removed) {
            mediaList.remove(command.media);
            selectCollection.remove(command.media);
            RxBus.getInstance().post(new FileChooseAllCommand(listType, command.media.timeType, false,
                    selectCollection.getGroupSelectedSize(command.media.timeType, command.media.folderPath), command.media.folderPath, fromPage));
        }
        if (!CleanUnitUtil.isListEmpty(files)) {
            long totalSize = 0;
            for (Media file : files) {
                totalSize += file.size;
                int timeType = file.timeType;
                String folderName = file.folderPath;
                // each tab holds its own copies: the deleted file is matched by path
                for (Iterator<Media> it = mediaList.iterator(); it.hasNext(); ) {
                    if (it.next().path.equals(file.path)) {
                        it.remove();
                    }
                }
                // Each scan helper is changed only when present and holding a media list, keeping
                // its media in step with this list.
                if (IntentModel.INSTANCE.getDownloadScanHelper() != null && IntentModel.INSTANCE.getDownloadScanHelper().getAllMedia() != null) {
                    IntentModel.INSTANCE.getDownloadScanHelper().removeMedia(file);
                }
                if (IntentModel.INSTANCE.getDownloadScanHelperBackup() != null && IntentModel.INSTANCE.getDownloadScanHelperBackup().getAllMedia()!= null) {
                    IntentModel.INSTANCE.getDownloadScanHelperBackup().removeMedia(file);
                }
            }
            // Unchecking every group clears the whole selection, with one FileChooseAllCommand of
            // size 0 posted per group.
            updateChildChecked(false);
            // Example: deleting files of 1,000 and 2,500 bytes posts a total of 3,500.
            RxBus.getInstance().post(new RecommendDataCommand(3, totalSize, 0));
        }
        viewRef.get().updateEmptyView();
    }

    private void markNeedRefresh() {
        needRefresh = true;
    }

    public void clearSelection() {
    }

    private void reportEvent(String event) {
    }

    /**
     * Titles for buckets 1 to 4 come from string resources; any other timeType gets an empty
     * title.
     */
    private String getTimeTitle(int timeType) {
        if (timeType == 1) {
            return BaseApp.getInstance().getApplication().getString(R.string.WhatsAppCleaning_Time_Recent);
        } else if (timeType == 2) {
            return BaseApp.getInstance().getApplication().getString(R.string.WhatsAppCleaning_Time_Aweekago);
        } else if (timeType == 3) {
            return BaseApp.getInstance().getApplication().getString(R.string.WhatsAppCleaning_Time_ThreeMonthsago);
        } else if (timeType == 4) {
            return BaseApp.getInstance().getApplication().getString(R.string.WhatsAppCleaning_Time_Halfayearago);
        }
        return "";
    }

    @Override
    public void onDeleteClick() {
        // With nothing selected the delete button does nothing.
        int totalCount = selectCollection.getAll().size();
        if (totalCount <= 0) {
            return;
        }
        DeleteFileConfirmDialog dialog = new DeleteFileConfirmDialog();
        dialog.setOnConfirmDelListener(new DeleteFileConfirmDialog.OnConfirmDelListener() {
            @Override
            public void onConfirm() {
                boolean needMove = false;
                // deleteMode 1 moves the files and 0 deletes them; either way the progress dialog
                // carries out the work.
                if (deleteMode == 1) {
                    needMove = true;
                    reportArrangeDeleteClick(true);
                } else if (deleteMode == 0) {
                    needMove = false;
                    reportDeleteClick(true);
                }
                showCalculateProgress(needMove);
            }

            @Override
            public void onCancel() {
                if (deleteMode == 1) {
                    reportArrangeDeleteClick(false);
                } else if (deleteMode == 0) {
                    reportDeleteClick(false);
                }
            }
        });
        // The dialog is not shown on an activity that is finishing.
        if (!viewRef.get().getActivity().isFinishing()) {
            dialog.show(viewRef.get().getBaseActivity().getSupportFragmentManager(), DeleteFileConfirmDialog.class.getCanonicalName());
        }
    }

    /**
     * The dialog receives the selection collection itself, and on completion sets needRefresh so
     * shouldRefresh reports true until refresh dismisses the dialog.
     */
    private void showCalculateProgress(boolean isMove) {
        progressDialog = new AppSpecialFileCalculateProgressDialog();
        progressDialog.setCompleteCallBack(() -> markNeedRefresh());
        for (Media media : selectCollection.getAll()) {
            new File(media.path).length();
        }
        progressDialog.configureForDelete(selectCollection, mediaType, editable, isMove);
        if (!viewRef.get().getActivity().isFinishing()){
            progressDialog.show(viewRef.get().getBaseActivity().getSupportFragmentManager());
        }
        // Posted with timeType -2, which no group uses, a false flag and size 0, right after the
        // progress dialog is set up.
        RxBus.getInstance().post(new FileChooseAllCommand(listType, -2, false, 0, null, fromPage));
    }

    /**
     * Picks an event name by mediaType 1 to 4 and passes it to reportEvent; a cancel, or any other
     * mediaType, reports nothing.
     */
    private void reportDeleteClick(boolean delete) {
        if (delete) {
            String str = "";
            switch (mediaType) {
                case 4:
                    str = "WhatsAppCleaning_Voice_DeleteCheckDialog_Delete_Click";
                    break;
                case 3:
                    str = "WhatsAppCleaning_Files_DeleteCheckDialog_Delete_Click";
                    break;
                case 2:
                    str = "WhatsAppCleaning_Video_DeleteCheckDialog_Delete_Click";
                    break;
                case 1:
                    str = "WhatsAppCleaning_Picture_DeleteCheckDialog_Delete_Click";
                    break;
                default:
                    return;
            }
            reportEvent(str);
        }
    }

    /**
     * Same pattern as reportDeleteClick, with the event names used when files are moved.
     */
    private void reportArrangeDeleteClick(boolean delete) {
        if (delete) {
            String str = "";
            switch (mediaType) {
                case 4:
                    str = "WhatsAppArrangement_Vioce_DeleteCheckDialog_Delet_Click";
                    break;
                case 3:
                    str = "WhatsAppArrangement_Files_DeleteCheckDialog_Delet_Click";
                    break;
                case 2:
                    str = "WhatsAppArrangement_Video_DeleteCheckDialog_Delet_Click";
                    break;
                case 1:
                    str = "WhatsAppArrangement_Picture_DeleteCheckDialog_Delet_Click";
                    break;
                default:
                    return;
            }
            reportEvent(str);
        }
    }

    /**
     * send true picks the send names and false the backup names; a mediaType outside 1 to 4
     * reports nothing.
     */
    private void reportSendOrBackup(boolean send) {
        String str = "";
        if (send) {
            switch (mediaType) {
                case 4:
                    str = "WhatsAppArrangement_Vioce_Send_Click";
                    break;
                case 3:
                    str = "WhatsAppArrangement_Files_Send_Click";
                    break;
                case 2:
                    str = "WhatsAppArrangement_Video_Send_Click";
                    break;
                case 1:
                    str = "WhatsAppArrangement_Picture_Send_Click";
                    break;
                default:
                    return;
            }
        } else {
            switch (mediaType) {
                case 4:
                    str = "WhatsAppCleaning_Voice_Backup_Click";
                    break;
                case 3:
                    str = "WhatsAppCleaning_Files_Backup_Click";
                    break;
                case 2:
                    str = "WhatsAppCleaning_Video_Backup_Click";
                    break;
                case 1:
                    str = "WhatsAppCleaning_Picture_Backup_Click";
                    break;
                default:
                    return;
            }
        }
        reportEvent(str);
    }

    /**
     * Example: 3 files selected with 2 unselected gives 1, with 0 unselected gives 2; nothing
     * selected gives 0 whatever the unselected count.
     */
    private void updateSelectState(int totalSelectSize, int unselectedCount) {
        int selectState = 0;
        if (totalSelectSize > 0) {
            selectState = 1;
            if (unselectedCount <= 0) {
                selectState = 2;
            }
        }
        viewRef.get().updateButtonState(selectState);
    }

    @Override
    public void onSelectAllClick() {
        if (expandItems == null) {
            return;
        }
        boolean isSelectAll = false;
        for (Object item : expandItems) {
            if (!(item instanceof AppSpecialTimeExpandItemInfo)) {
                continue;
            }
            AppSpecialTimeExpandItemInfo expandItemInfo = (AppSpecialTimeExpandItemInfo) item;
            if (expandItemInfo.getChildItemList() != null) {
                List<Media> medias = expandItemInfo.getChildItemList();
                for (Media media : medias) {
                    if (!media.selected) {
                        isSelectAll = true;
                        break;
                    }
                }
            }
        }
        updateChildChecked(isSelectAll);
    }

    @Override
    public void onShareClick() {
        if (selectCollection != null && selectCollection.getTotalSize() > 0) {
            if (deleteMode == 1) {
                reportSendOrBackup(true);
                shareSelected();
            } else if (deleteMode == 0) {
                clearSelection();
                reportSendOrBackup(false);
            }
        }
    }

    @Override
    public void onPausePresenter() {
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void shareSelected() {
        // Shares a new list holding the selected files.
        ShareUtil.shareMedia(viewRef.get().getActivity(), new ArrayList<>(selectCollection.getAll()));
    }

    @Override
    public boolean willShowResult() {
        return showResult;
    }

    @Override
    public boolean shouldRefresh() {
        return needRefresh;
    }

    @Override
    public void refresh() {
        // needRefresh is cleared only when a progress dialog exists.
        if (progressDialog != null) {
            progressDialog.dismiss();
            needRefresh = false;
        }
    }

    /**
     * Reuses the group toggle in onItemClick, passing each group's timeType (time mode) or its
     * index in expandItems (folder mode) as the position argument.
     */
    private void updateChildChecked(boolean isCheck) {
        // expandItems must already be built; each group triggers its own toggle and
        // FileChooseAllCommand.
        for (Object item : expandItems) {
            if (!(item instanceof AppSpecialTimeExpandItemInfo)) {
                continue;
            }
            int timeType = ((AppSpecialTimeExpandItemInfo) item).getTimeType();
            onItemClick(null, isCheck, listType == 0 ? timeType : expandItems.indexOf(item));
        }
    }

    /**
     * Rebuilds the selection from the media selected flags, so it matches what the rows show after
     * a tab switch. The group size lets the collection detect complete groups.
     */
    @Override
    public void onTabSelected() {
        // Does nothing before the first getExpandItems.
        if (expandItems == null) {
            return;
        }
        // Clearing first makes the selected flags the only source of the new selection.
        selectCollection.clear();
        for (Object item : expandItems) {
            if (!(item instanceof AppSpecialTimeExpandItemInfo)) {
                continue;
            }
            List<Media> list = ((AppSpecialTimeExpandItemInfo) item).getChildItemList();
            for (Media media : list) {
                if (media.selected) {
                    selectCollection.select(media, getMediaList(media.timeType, media.folderPath).size());
                }
            }
        }
    }

}
