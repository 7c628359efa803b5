/*
 * Deletes a given list of file paths one at a time while showing a progress count, and reports the
 * outcome to a CompleteCallBack. setFilePaths and setCallBack must be called before the views are
 * initialised, because initViews reads the list size and starts the deletion pipeline at once. An
 * RxJava zip paces one path per 500 ms tick on the main thread. Each path is deleted and, on
 * success, recorded in deletedFiles and shown in the counters. Finishing the list reports
 * stopped=true and closes the dialog after 800 ms. Cancelling makes the next tick dispose the
 * pipeline, which reports stopped=false.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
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
    @BindView(R.id.progress)
    AppSpecialDeleteProgressView progressBar;
    @BindView(R.id.delete_num)
    TextView tvDeleteNum;
    @BindView(R.id.total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    @BindView(R.id.btn_cancel)
    TextView tvCancel;

    private CompleteCallBack callBack;

    /**
     * The cancel button clears this flag and deleteFile checks it on each tick, so cancelling
     * takes effect at the next path rather than at once.
     */
    private boolean deleting = true;
    private int deletedCount = 0;
    private int totalCount = 0;

    /**
     * Paths removed so far. This same list object, not a copy, is handed to
     * CompleteCallBack.onStateChanged.
     */
    private List<String> deletedFiles = new ArrayList<>();



    private Timer timer;
    private List<String> filePaths;

    private Disposable disposable;

    public interface CompleteCallBack {
        void onCancel();

        void onStateChanged(boolean stopped, List<String> deletedFiles);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCallBack(CompleteCallBack onForceCallBack) {
        this.callBack = onForceCallBack;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed by this listener.
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_delete_progress;
    }

    @Override
    protected void initViews() {
        tvDeleteNum.setText("0");
        if (filePaths != null) {
            // With no paths set, totalCount stays 0 and startDeleting returns without doing
            // anything, so the dialog shows "0" and "/0".
            totalCount = filePaths.size();
        }
        tvTotalNum.setText("/" + totalCount);
        tvCancel.setText(getString(com.belmenix.android.battery.R.string.WhatsAppCleaning_CancelDelete));
        startDeleting();
        tvDesc.setText(getString(com.belmenix.android.battery.R.string.Largefile_deleting));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindViewEvents(View view) {

    }

    @OnClick(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_cancel)
    void onClick(View view) {
        switch (view.getId()) {

            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_cancel:
                // This only sets the flag; deleteFile disposes the pipeline on its next tick, and
                // the dialog closes 500 ms after the click.
                cancelDeleting();
                if (callBack != null) {
                    callBack.onCancel();
                }
                BaseApp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LargeFileDeleteDialog.this.dismissAllowingStateLoss();
                    }
                }, 500);

                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (timer != null) {
            timer.cancel();
        }
    }

    private void beginDeleting() {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
        }
        // The dismissal runs on the Timer's own thread 800 ms after the last path, not on the main
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LargeFileDeleteDialog.this.dismissAllowingStateLoss();
            }
        }, 800);
        if (callBack != null) {
            // stopped=true means every path was processed; deletions that failed are simply absent
            // from deletedFiles.
            callBack.onStateChanged(true, deletedFiles);
        }
    }

    private void notifyDeleteFinished() {
        if (callBack != null) {
            // This runs from doOnDispose, so after a cancel it sends stopped=false with the paths
            // removed up to that point.
            callBack.onStateChanged(false, deletedFiles);
        }
    }


    private void cancelDeleting() {
        deleting = false;
    }

    private static String selectPath(String path, Long skip) {
        // The tick value from interval is dropped; zip uses it only for pacing.
        return path;
    }

    private static void onPathConsumed(String tmpObj) {

    }

    private void startDeleting() {
        if (filePaths == null) {
            return;
        }
        // Example with three paths: they are emitted at about 500, 1000 and 1500 ms. After the
        // third, zip completes, beginDeleting runs and the dialog closes about 800 ms later. The
        // subscriber does nothing with each path, because deletion happens in doOnNext.
        deleting = true;
        // pairs every path with a 500 ms tick so files are deleted one at a time
        disposable = Observable.zip(Observable.fromIterable(filePaths).observeOn(AndroidSchedulers.mainThread()), Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()), (path, skip) -> selectPath(path, skip)).doOnNext((Consumer<String>) path -> deleteFile(path)).doOnComplete(() -> beginDeleting()).doOnDispose(() -> notifyDeleteFinished()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<String>) tmpObj -> onPathConsumed(tmpObj));
    }

    private void deleteFile(String path) {
        if (deleting) {
            File f = new File(path);
            // File.delete() returns false for a missing or undeletable file, and such a path is
            // skipped without touching the counters.
            if (f.delete()) {
                deletedFiles.add(path);
                deletedCount++;
                dispatchDismiss();
            }
        } else {
            // Disposing here ends the stream, so this path and any later ones stay on disk.
            disposable.dispose();
        }

    }

    private void dispatchDismiss() {
        tvDeleteNum.setText(String.valueOf(deletedCount));
        // Example: with 2 of 4 deleted, the counter reads "2" against "/4", and the progress view
        // gets the ratio from CleanUnitUtil.divide2.
        float progress = (float) CleanUnitUtil.divide2(deletedCount, totalCount);
        progressBar.setProgressNum(progress);
    }
}
