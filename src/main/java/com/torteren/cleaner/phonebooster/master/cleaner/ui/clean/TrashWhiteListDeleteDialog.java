/*
 * Shows a progress dialog that removes stored white-list entries one at a time through
 * TrashWhiteListInfoDaoHelper, updating a count and a progress bar after each removal. setIds has
 * to be called before the views are built, because initViews reads ids to set the total and starts
 * the deletion stream right away. An RxJava stream pairs each id with a 500 ms tick, and
 * deleteItem handles each delivered id on the main thread. When every id has been processed, the
 * dialog reports success and schedules itself to hide. Tapping cancel clears the deleting flag so
 * no further id is removed, and when the stream is disposed the callback gets false with the ids
 * removed so far.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.AppSpecialDeleteProgressView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TrashWhiteListDeleteDialog extends BaseDialog {
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.progress)
    AppSpecialDeleteProgressView progressBar;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.delete_num)
    TextView tvDeleteNum;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.total_num)
    TextView tvTotalNum;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_desc)
    TextView tvDesc;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_cancel)
    TextView tvCancel;

    /**
     * Receives true when the stream completes and false when it is disposed before completing;
     * while null, nothing is reported.
     */
    private CompleteCallBack completeCallBack;
    /**
     * The row ids to remove, processed in list order; when null, startDeleting does nothing and
     * the total shows "/0".
     */
    private List<Long> ids;
    /**
     * deleteItem disposes this on cancel, which fires the doOnDispose step and its failure
     * callback.
     */
    private Disposable disposable;
    private Timer timer;
    /**
     * deleteItem checks this on each tick; once cancelDeleting sets it false, the next id that
     * arrives is left in storage.
     */
    private boolean deleting = true;
    /**
     * Kept equal to deletedIds.size(), since deleteItem changes both together.
     */
    private int deletedCount = 0;
    /**
     * Fixed in initViews before deletion starts; updateProgress divides by it.
     */
    private int totalCount = 0;
    /**
     * The same list object goes to both callback paths, so it holds exactly the rows already
     * removed from storage, including those removed before a cancel.
     */
    private List<Long> deletedIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_delete_progress;
    }

    @Override
    protected void initViews() {
        tvDeleteNum.setText("0");
        // This has to be set before startDeleting, because every later progress update divides by
        // it; for example, 6 ids show "0" next to "/6".
        totalCount = ids != null ? ids.size() : 0;
        tvTotalNum.setText("/" + totalCount);
        tvCancel.setText(getString(com.belmenix.android.battery.R.string.whitelist_CancelRemove));
        startDeleting();
        tvDesc.setText(getString(com.belmenix.android.battery.R.string.whitelist_Removing));
    }

    /**
     * Runs from doOnDispose and reports false with whatever ids were removed before the stream
     * stopped.
     */
    private void notifyCallbackFinished() {
        if (completeCallBack != null) {
            completeCallBack.onResult(false, deletedIds);
        }

    }

    /**
     * Reports success with the removed ids right away. The hide runs 800 ms later on the Timer's
     * own thread, and only if the dialog is still added then.
     */
    private void startHideTimer() {
        // An earlier timer is cancelled first, so at most one hide is ever pending.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        }, 800);
        if (completeCallBack != null) {
            completeCallBack.onResult(true, deletedIds);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindViewEvents(View mRootView) {
        // The layout is shared with other dialogs: their own buttons and texts do nothing here.
        for (int id : new int[]{R.id.content, R.id.cancel, R.id.btn_cancel, R.id.btn_close}) {
            // The findViewById result is used without a null check, so each of these ids has to
            // exist in the layout.
            mRootView.findViewById(id).setVisibility(View.GONE);
        }
    }

    /**
     * Only deleteItem calls this, after a removal, so totalCount is at least 1 here.
     */
    private void updateProgress() {
        tvDeleteNum.setText(String.valueOf(deletedCount));
        float process = (float) CleanUnitUtil.divide2(deletedCount, totalCount);
        progressBar.setProgressNum(process);
    }

    private void startDeleting() {
        // A null list returns early, leaving the dialog with no progress and never calling the
        // callback.
        if (ids == null) {
            return;
        }
        deleting = true;
        // Pairs each id with a 500 ms tick so items are removed one at a time
        disposable = Observable.zip(Observable.fromIterable(ids).observeOn(AndroidSchedulers.mainThread()), Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()), new BiFunction<Long, Long, Long>() {
            @Override
            public Long apply(Long id, Long time) throws Exception {
                return id;
            }
        }).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long id) throws Exception {
                deleteItem(id);
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                startHideTimer();
            }
        }).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                notifyCallbackFinished();
            }
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long s) throws Exception {

            }
        });
    }

    @OnClick({com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_cancel})
    void onClick(View v) {
        int id = v.getId();
        if (id == com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_cancel) {
            UpEventUtil.sendEvent("WhiteList_SelectAll_Delete_Deleting_Cancel_Delete_Click",getContext());
            // Cancelling only clears the flag; rows already removed stay removed.
            cancelDeleting();
            dismissAllowingStateLoss();
        }
    }
    /**
     * 取消删除
     */
    private void cancelDeleting() {
        deleting = false;
    }

    /**
     * 删除选项
     */
    private void deleteItem(Long id) {
        if (deleting) {
            // The row is removed before it is recorded, so deletedIds never lists an id that was
            // not passed to remove.
            TrashWhiteListInfoDaoHelper.getInstance().remove(id);
            deletedIds.add(id);
            deletedCount++;
            updateProgress();
        } else {
            // An id that arrives after cancel is not removed; disposing here stops further ticks
            // and triggers the doOnDispose callback.
            disposable.dispose();
        }
    }

    /**
     * isSuccess is true when every id was processed and false when the stream was disposed first;
     * dleteIds is the dialog's own deletedIds list.
     */
    public interface CompleteCallBack {
        void onResult(boolean isSuccess, List<Long> dleteIds);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Stops a pending hide, so the timer thread does not try to dismiss a dialog that is
        // already gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning false leaves every key event, back included, to default handling.
        return false;
    }
}
