/*
 * Links the scan helper to the arrange view through bus commands. The constructor subscribes to
 * three command types, each bound to the view's lifecycle and delivered on the main thread. A
 * scan-finish command starts a single background scan of the installed supported apps, and when it
 * ends the view refreshes its recent list and totals. Calculate and new-file commands update the
 * helper's lists and then refresh the totals.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange;

import android.content.Context;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialCollectFileScanFinishCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialCollectNewFileCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialFileCalculateCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.AppSpecialClean;
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialCollectManager;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppSpecialArrangeScanPresenter extends BasePresenter<AppSpecialArrangeScanContract.View>
        implements AppSpecialArrangeScanContract.Presenter {
    /**
     * Filled on an io thread during the scan and read and changed on the main thread by commands
     * and refreshes.
     */
    private AppSpecialArrangeScanHelper scanHelper;
    private boolean scanning = false;

    AppSpecialArrangeScanPresenter(Context context, AppSpecialArrangeScanContract.View view) {
        super(context, view);
        scanHelper = new AppSpecialArrangeScanHelper();
        // viewRef.get() has to return the view at this point, since each subscription takes its
        // lifecycle binding from it.
        registerRxBus();
    }

    /**
     * An error ends its subscription in RxJava, so after an error that command type is no longer
     * received.
     */
    private void registerRxBus() {
        RxBus.getInstance().observe(AppSpecialFileCalculateCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onFileCalculate(command), AppSpecialArrangeScanPresenter::ignoreCalculateError);
        RxBus.getInstance().observe(AppSpecialCollectNewFileCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onNewFileCommand(command), AppSpecialArrangeScanPresenter::ignoreNewFileError);
        RxBus.getInstance().observe(AppSpecialCollectFileScanFinishCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(command -> onFileScanFinish(command), AppSpecialArrangeScanPresenter::ignoreFinishError);
    }

    private static void ignoreCalculateError(Throwable e) {
    }

    private static void ignoreNewFileError(Throwable e) {
    }

    private static void ignoreFinishError(Throwable e) {
    }

    private void onNewFileCommand(AppSpecialCollectNewFileCommand command) {
        scanHelper.onNewFile(command);
        refreshView();
    }

    private void onFileCalculate(AppSpecialFileCalculateCommand command) {
        scanHelper.onCalculate(command);
        refreshView();
    }

    private void onFileScanFinish(AppSpecialCollectFileScanFinishCommand command) {
        startCleanTask();
    }

    /**
     * Nothing happens if the view is gone or its activity is finishing. A total of zero or less
     * shows the empty state; otherwise the four helper totals go to the four show methods.
     */
    private void refreshView() {
        if (viewRef.get() != null && !viewRef.get().getActivity().isFinishing()) {
            if (scanHelper.getTotalSize() <= 0) {
                viewRef.get().showEmpty(true);
            } else {
                viewRef.get().showEmpty(false);
                viewRef.get().showImageSize(scanHelper.getSize1());
                viewRef.get().showVideoSize(scanHelper.getSize2());
                viewRef.get().showAudioSize(scanHelper.getSize3());
                viewRef.get().showFileSize(scanHelper.getSize4());
            }
        }
    }

    // Scans the folders of every installed supported app once, off the main thread
    private void startCleanTask() {
        // scanning is cleared only when a scan fails, so otherwise later calls return here.
        if (scanning) {
            return;
        }
        scanning = true;
        // The single value only triggers the work. The map does the scan on an io thread, and the
        // result is delivered on the main thread.
        Observable.just(1)
                .map((Func1<Integer, Integer>) integer -> {
                    for (AppSpecialClean clean : AppSpecialClean.values()) {
                        // Apps that are not installed are skipped, so their paths are never
                        // scanned.
                        if (AppInstallReceiver.isAppInstalled(clean.getPkgName())) {
                            scanHelper.scanClean(clean);
                        }
                    }
                    return integer;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(integer -> onCleanDone(integer), e -> {
                    // Clearing the flag lets a later scan-finish command try again, and the view
                    // is still refreshed with whatever the scan gathered before the error.
                    scanning = false;
                    onCleanDone(0);
                });
    }

    private static void ignoreError(Throwable e) {
    }

    /**
     * The value passed in is not used.
     */
    private void onCleanDone(Integer integer) {
        viewRef.get().refreshRecentList();
        refreshView();
    }

    @Override
    public void clearCollection() {
        // Resets only the collect manager; the helper's lists and totals stay as they are.
        AppSpecialCollectManager.getInstance().reset();
    }

    @Override
    public void openCategory(int category) {
        List<Media> mediaList = getMediaList(category);
        // The cast needs an ArrayList, and the helper's live list is what goes into the cache. A
        // type outside 1 to 4 puts null there.
        IntentModel.INSTANCE.setMediaCache((ArrayList<Media>) mediaList);
        IntentUtil.startAppSpecialMediaChoose(viewRef.get().getActivity(), category, false);
    }

    @Override
    public List<Media> getMediaList(int type) {
        return scanHelper.getMediaList(type);
    }
}
