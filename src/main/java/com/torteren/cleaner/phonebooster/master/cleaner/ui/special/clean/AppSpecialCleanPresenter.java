/*
 * Runs the app-specific clean screen in a fixed order. start registers the bus listeners,
 * startScan resets the collect manager, and the manager's finish command triggers a one-time
 * background scan whose results updateView shows. Between these steps, new-file and calculate
 * commands feed arrangeHelper, whose four category sizes refresh the counts. User actions then
 * change the selection in trashList, pass selected entries to the result screen through
 * IntentModel, or drop them with removeSelected.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.content.Context;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialCollectFileScanFinishCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialCollectNewFileCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialFileCalculateCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.RecommendDataCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.AppSpecialClean;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppSpecialTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashWhiteListInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange.AppSpecialArrangeScanHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialCollectManager;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppCachePathHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Scans the installed apps listed in AppSpecialClean for cache directories and keeps one
 * selected-by-default entry per app. collectTrash fills scanTrashList and scanTotalSize on the
 * background scheduler; updateView moves them into trashList and totalSize on the main thread.
 */
public class AppSpecialCleanPresenter extends BasePresenter<AppSpecialCleanContract.View>
        implements AppSpecialCleanContract.Presenter {

    /**
     * Main-thread list shown by the view and returned as is by getTrashList, so selection changes
     * and removals are seen directly.
     */
    private List<AppSpecialTrash> trashList = new ArrayList<>();
    /**
     * Total size of all listed entries as measured by the scan; updateView adds to it and
     * removeSelected subtracts from it.
     */
    private long totalSize;

    /** Filled only by the background scan and read on the main thread once it has finished. */
    private final List<AppSpecialTrash> scanTrashList = new ArrayList<>();
    /**
     * Sum of the scaled directory sizes found by the background scan; updateView moves it into
     * totalSize and resets it to zero.
     */
    private long scanTotalSize;

    /**
     * Set when the first scan starts and never cleared in this class, so this presenter scans at
     * most once.
     */
    private boolean scanStarted = false;
    /**
     * Holds the four category sizes read by refreshCounts and the media lists opened by
     * openMediaList; it is fed by bus commands and by scanClean.
     */
    private AppSpecialArrangeScanHelper arrangeHelper = new AppSpecialArrangeScanHelper();

    public AppSpecialCleanPresenter(Context context, AppSpecialCleanContract.View view) {
        super(context, view);
    }

    /**
     * Each subscription is composed with the view's lifecycle transformer and delivers on the main
     * thread, so the handlers can touch the view directly. start must run before startScan, or
     * this presenter misses the finish command that begins its scan.
     */
    private void registerBusEvents() {
        RxBus.getInstance().observe(AppSpecialFileCalculateCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(command -> onCalculate(command), error -> onCalculateError(error));
        RxBus.getInstance().observe(AppSpecialCollectNewFileCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(command -> onNewFile(command), error -> onNewFileError(error));
        RxBus.getInstance().observe(AppSpecialCollectFileScanFinishCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(command -> onScanFinish(command), error -> onFinishError(error));
    }

    private void onScanFinish(AppSpecialCollectFileScanFinishCommand cmd) {
        // Only the first finish command starts a scan; later ones return early in startScanTask.
        startScanTask();
    }

    private void onNewFile(AppSpecialCollectNewFileCommand cmd) {
        arrangeHelper.onNewFile(cmd);
        refreshCounts();
    }

    private void onCalculate(AppSpecialFileCalculateCommand cmd) {
        arrangeHelper.onCalculate(cmd);
        refreshCounts();
    }

    /**
     * Supplying these handlers ends a failed subscription here, with no further action, instead of
     * passing the error to RxJava's default handler.
     */
    private static void onCalculateError(Throwable error) {
    }

    private static void onNewFileError(Throwable error) {
    }

    private static void onFinishError(Throwable error) {
    }

    /**
     * The result size adds the cache total to the helper's media total: for example, 300 + 200 is
     * shown as 500. Because it reads totalSize, only the media part counts before updateView has
     * run.
     */
    private void refreshCounts() {
        viewRef.get().showImageSize(arrangeHelper.getSize1());
        viewRef.get().showVideoSize(arrangeHelper.getSize2());
        viewRef.get().showAudioSize(arrangeHelper.getSize3());
        viewRef.get().showOtherSize(arrangeHelper.getSize4());
        viewRef.get().showResultSize(totalSize + arrangeHelper.getTotalSize());
    }

    private long sumAllSize() {
        long total = 0;
        if (trashList != null) {
            for (AppSpecialTrash item : trashList) {
                total += item.getSize();
            }
        }
        return total;
    }

    /**
     * Skips unselected entries: with one entry of 300 selected and one of 200 unselected, the
     * result is 300.
     */
    private long sumSelectedSize() {
        long total = 0;
        for (AppSpecialTrash item : trashList) {
            if (!item.isSelected()) {
                continue;
            }
            total += item.getSize();
        }
        return total;
    }

    @Override
    public void start() {
        registerBusEvents();
    }

    @Override
    public void openMediaList(int position) {
        // The list is stored in the shared IntentModel before the launch, because the launch call
        // below passes only the position.
        ArrayList<Media> list = arrangeHelper.getMediaList(position);
        IntentModel.INSTANCE.setMediaCache((ArrayList<Media>) list);
        IntentUtil.startAppSpecialMediaChoose(viewRef.get().getActivity(), position, true);
    }

    @Override
    public void setSelectAll(int position, boolean isSelect) {
        // Only position 0 changes the selection; any other position just refreshes the view.
        if (position == 0) {
            for (AppSpecialTrash item : trashList) {
                item.setSelected(isSelect);
            }
        }
        viewRef.get().refreshView();
    }

    @Override
    public String getStoragePath() {
        // Returns the formatted total storage size, not a path.
        return StorageUtil.formatStorage(StorageUtil.getStorageInfo().total);
    }

    @Override
    public void onArrangeClick(int position) {
        // -1 clears all four new-item counters and opens the arrange screen. Positions 1 to 4 each
        // clear one counter. Any other value clears none but still opens the media chooser with
        // that position.
        if (position == -1) {
            SPHelper.getInstance().putInt("whatsapp_arrange_image_new_count", 0);
            SPHelper.getInstance().putInt("whatsapp_arrange_video_new_count", 0);
            SPHelper.getInstance().putInt("whatsapp_arrange_file_new_count", 0);
            SPHelper.getInstance().putInt("whatsapp_arrange_voice_new_count", 0);
            IntentUtil.startAppSpecialArrange(viewRef.get().getActivity());
        } else {

            switch (position) {
                case 1:
                    SPHelper.getInstance().putInt("whatsapp_arrange_image_new_count", 0);
                    break;
                case 2:
                    SPHelper.getInstance().putInt("whatsapp_arrange_video_new_count", 0);
                    break;
                case 3:
                    SPHelper.getInstance().putInt("whatsapp_arrange_file_new_count", 0);
                    break;
                case 4:
                    SPHelper.getInstance().putInt("whatsapp_arrange_voice_new_count", 0);
                    break;
            }
            IntentUtil.startAppSpecialMediaChooseArrangeOff(viewRef.get().getActivity(), position);
        }
    }

    /**
     * Reads what was collected before; the collect manager's finish command then starts the app
     * cache scan.
     */
    @Override
    public void startScan() {
        AppSpecialCollectManager.getInstance().reset();
    }

    @Override
    public void stopScan() {
        AppSpecialCollectManager.getInstance().stopCollect();
    }

    /**
     * Builds at most one entry per package, holding one media record per counted cache directory.
     */
    private void collectTrash(String pkg) {
        TrashWhiteListInfoDaoHelper trashWhiteListInfoDbRepo = TrashWhiteListInfoDaoHelper.getInstance();
        Map<String, TrashWhiteListInfo> whiteListCacheMap = trashWhiteListInfoDbRepo.getCacheInfoMap(pkg);

        List<String> dirPaths = AppCachePathHelper.getInstance().getCachePaths(pkg);
        // WhatsApp also gets the four media directories appended, even when the helper returned no
        // paths; addIfAbsent keeps them from appearing twice.
        if ("com.whatsapp".equals(pkg)) {
            if (dirPaths == null) {
                dirPaths = new ArrayList<>();
            }
            addIfAbsent(dirPaths, Constants.IMAGE_DIR);
            addIfAbsent(dirPaths, Constants.VIDEO_DIR);
            addIfAbsent(dirPaths, Constants.FILE_DIR);
            addIfAbsent(dirPaths, Constants.VOICE_DIR);
        }
        // An app with no known directories adds nothing to either scan field.
        if (dirPaths == null || dirPaths.isEmpty()) {
            return;
        }

        List<Media> mediaList = new ArrayList<>();
        for (String packageDir : dirPaths) {
            File dirFile = new File(packageDir);
            // The measured size is scaled by 1.2 and truncated, so a 1000-byte directory counts as
            // 1200 and a 5-byte one as 6. Directories with a size of zero are skipped below.
            long cache = (long) (1.2f * CleanUtils.getInstance().getDirSize(dirFile));
            if (cache <= 0) {
                continue;
            }

            // A whitelisted directory is left out and also removed from the map, so the map
            // matches each path only once per call.
            if (whiteListCacheMap.size() > 0 && whiteListCacheMap.containsKey(packageDir)) {
                whiteListCacheMap.remove(packageDir);
                L.log("AppExternalCacheScanner", "排除白名单缓存目录 path: " + packageDir);
                continue;
            }
            Media info = new Media();
            info.path = (packageDir);
            info.size = (cache);
            // Only directories that are kept add to the scan total, so the total equals the sum of
            // the media sizes recorded below.
            scanTotalSize += cache;
            mediaList.add(info);
        }

        // An app whose directories were all empty or whitelisted gets no entry.
        if (mediaList.isEmpty()) {
            return;
        }
        // New entries start selected, so clean and getSelectedSize include them until the user
        // deselects them.
        AppSpecialTrash trash = new AppSpecialTrash();
        trash.setSelected(true);
        trash.setPkgName(pkg);
        trash.setAppName(AppInstallReceiver.getAppName(pkg));
        trash.setTrashList(mediaList);
        scanTrashList.add(trash);
    }

    /**
     * Adds dirPath unless an equal string is already present. The comparison is exact, so two
     * paths that differ only by a trailing slash both stay.
     */
    private void addIfAbsent(List<String> dirPaths, String dirPath) {
        if (dirPaths == null) {
            return;
        }
        boolean existed = false;
        for (String path : dirPaths) {
            if (path.equals(dirPath)) {
                existed = true;
                break;
            }
        }
        if (!existed) {
            dirPaths.add(dirPath);
        }
    }

    private Integer scanPackages(Integer integer) {
        // Visits every app in AppSpecialClean on the io thread and skips apps that are not
        // installed; the input value is returned unchanged.
        for (AppSpecialClean app : AppSpecialClean.values()) {
            if (AppInstallReceiver.isAppInstalled(app.getPkgName())) {
                collectTrash(app.getPkgName());
                arrangeHelper.scanClean(app);
            }
        }
        return integer;
    }

    /**
     * Merges the scan results before checking the view, so the data is kept even when the activity
     * is finishing and the screen is not updated.
     */
    private void updateView(Integer integer) {
        trashList.addAll(scanTrashList);
        scanTrashList.clear();
        totalSize += scanTotalSize;
        scanTotalSize = 0;
        if (viewRef.get() == null || viewRef.get().getActivity().isFinishing()) {
            return;
        }
        viewRef.get().showTrashSize(totalSize);
        viewRef.get().showUselessFiles(sumAllSize(), trashList);
        viewRef.get().refreshView();
        refreshCounts();
        viewRef.get().onScanFinished();
    }

    private void startScanTask() {
        if (scanStarted) {
            return;
        }
        scanStarted = true;
        // The single value only carries the work: scanPackages runs on an io thread and updateView
        // runs on the main thread.
        Observable.just(1)
                .map((Func1<Integer, Integer>) integer -> scanPackages(integer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> updateView(integer), error -> onScanError(error));
    }


    /**
     * A failed scan never reaches updateView, so onScanFinished is not called on the view.
     */
    private static void onScanError(Throwable th) {
    }

    @Override
    public void clean() {
        // Collects every media entry of the selected apps: for selected entries of 300 and 200
        // holding 2 and 1 files, cleanSize is 500 and the command reports 3.
        List<Media> cleanList = new ArrayList<>();
        long cleanSize = 0L;
        for (AppSpecialTrash trash : trashList) {
            if (!trash.isSelected()) {
                continue;
            }
            cleanSize += trash.getSize();
            cleanList.addAll(trash.getTrashList());
        }
        // When nothing is selected, or only zero-size entries are, no command is posted and no
        // screen opens.
        if (cleanSize <= 0) {
            return;
        }
        RxBus.getInstance().post(new RecommendDataCommand(0, cleanSize, cleanList.size()));
        // The media list goes through IntentModel because the launch call passes only the size;
        // 100 is the request code the activity gets back with the result.
        IntentModel.INSTANCE.setMediaList(cleanList);
        IntentUtil.startAppSpecialCleanResultForResult(viewRef.get().getActivity(), cleanSize, 100);
    }

    @Override
    public void removeSelected() {
        // Removes entries through the iterator so the list can shrink while it is walked;
        // totalSize drops by each removed entry's size.
        Iterator<AppSpecialTrash> iterator = trashList.iterator();
        while (iterator.hasNext()) {
            AppSpecialTrash trash = iterator.next();
            if (trash.isSelected()) {
                totalSize -= trash.getSize();
                iterator.remove();
            }
        }
        viewRef.get().showTrashSize(totalSize);
        viewRef.get().showUselessFiles(sumAllSize(), trashList);
        viewRef.get().refreshView();
    }

    @Override
    public long getSelectedSize() {
        return sumSelectedSize();
    }

    @Override
    public List<AppSpecialTrash> getTrashList() {
        // Returns the field itself, not a copy.
        return trashList;
    }

}
