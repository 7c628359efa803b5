/*
 * Deletes a list of file paths one at a time, showing a count and a progress bar, and reports the
 * deleted paths to a CompleteCallBack. setPaths and setCallBack must be called before the views
 * are initialized, because initViews reads paths and starts the deletion. Going through every path
 * calls onComplete(true, ...) and dismisses the dialog 800 ms later. The close button stops
 * further deletes and calls onCancel; if a path is still pending, it then disposes the chain,
 * which reports onComplete(false, ...).
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean.ImageCleanCacheManage;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.AppSpecialDeleteProgressView;
import com.pelrivik.android.base.BaseApp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LargeFileDeleteDialog extends BaseDialog {
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.progress)
    AppSpecialDeleteProgressView progressBar;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.delete_num)
    TextView tvDeleteNum;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.total_num)
    TextView tvTotalNum;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.content)
    TextView tvDesc;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_close)
    TextView tvCancel;
    /**
     * Cleared by the close button and checked before each delete.
     */
    private boolean running = true;
    /**
     * Counts only successful deletes, so a failed delete leaves the counter and progress behind
     * totalCount.
     */
    private int deletedCount = 0;
    private int totalCount = 0;
    private CompleteCallBack callBack;
    private List<String> paths;
    /**
     * The same list is passed to both onComplete calls.
     */
    private List<String> deletedPaths = new ArrayList<>();
    private Disposable disposable;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void setCallBack(CompleteCallBack callBack) {
        this.callBack = callBack;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_delete_progress;
    }

    @Override
    protected void initViews() {
        tvDeleteNum.setText("0");
        // With null paths, totalCount is 0 and startDelete returns without deleting anything.
        totalCount = paths != null ? paths.size() : 0;
        tvTotalNum.setText("/" + totalCount);
        tvCancel.setText(getString(com.belmenix.android.battery.R.string.WhatsAppCleaning_CancelDelete));
        startDelete();
        tvDesc.setText(getString(com.belmenix.android.battery.R.string.Largefile_deleting));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindViewEvents(View view) {
        // The layout is shared with other dialogs: their own buttons and texts do nothing here.
        for (int id : new int[]{R.id.tv_desc, R.id.tv_cancel, R.id.cancel, R.id.btn_cancel}) {
            view.findViewById(id).setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the counter text and the progress bar from deletedCount and totalCount after each
     * successful delete.
     */
    private void dispatchDismiss() {
        tvDeleteNum.setText(String.valueOf(deletedCount));
        float rate = (float) CleanUnitUtil.divide2(deletedCount, totalCount);
        progressBar.setProgressNum(rate);
    }

    private static void onItemDeleted(String item) {

    }

    /**
     * A failed delete is not counted, not reported and not removed from ImageCleanCacheManage.
     */
    private void deleteOne(String path) {
        if (running) {
            File file = new File(path);
            if (file.delete()) {
                deletedPaths.add(path);
                deletedCount++;
                dispatchDismiss();
                ImageCleanCacheManage.INSTANCE.removePathFromCache(path);
            }
        } else {
            // Disposing here drops the remaining paths and runs notifyFinished through
            // doOnDispose.
            disposable.dispose();
        }
    }

    private void startDelete() {
        if (paths == null) {
            return;
        }
        running = true;
        // one path every 500 ms
        disposable = Observable.zip(Observable.fromIterable(paths).observeOn(AndroidSchedulers.mainThread()),
                Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                (item, tick) -> {
                    return passThrough(item, tick);
                }).doOnNext((Consumer<String>) (item) -> {
            deleteOne(item);
        }).doOnComplete(() -> {
            scheduleRefresh();
        }).doOnDispose(() -> {
            notifyFinished();
        }).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) (item) -> {
                    onItemDeleted(item);
                });
    }

    private void notifyFinished() {
        if (callBack != null) {
            callBack.onComplete(false, deletedPaths);
        }
    }

    /**
     * Schedules dismiss on the Timer's own thread after 800 ms and reports onComplete(true)
     * immediately.
     */
    private void scheduleRefresh() {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
            }
        }, 800);
        if (callBack != null) {
            callBack.onComplete(true, deletedPaths);
        }
    }

    /**
     * The zip combiner keeps the path and ignores the tick value.
     */
    private static String passThrough(String item, Long tick) {
        return item;
    }

    private void stopDelete() {
        running = false;
    }

    /**
     * Returning false leaves key events, such as back, to the default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @OnClick({com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_close})
    void onClick(View view) {
        // A close click stops further deletes, calls onCancel, then dismisses after 500 ms.
        int id = view.getId();
        if (id == com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_close) {
            stopDelete();
            if (callBack != null) {
                callBack.onCancel();
            }
            BaseApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 500);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels any pending timer so it cannot dismiss again after the dialog is gone.
        if (timer != null) {
            timer.cancel();
        }

    }

    public interface CompleteCallBack {
        void onComplete(boolean running, List<String> paths);

        void onCancel();
    }
}
