/*
 * Shows stored notifications as a list and lets the user open, swipe away or bulk-clean them.
 * getActivity() reads every note from NotificationDaoHelper on an io thread and passes the wrapped
 * sections to showSections() on the main thread. RxBus commands can trigger that reload, replace
 * the id-to-PendingIntent map used on taps, or close the screen. A bulk clean deletes in the
 * background while a three-second progress overlay runs; when it ends, the result screen opens and
 * an interstitial may show. A non-null rotateAnimation marks a clean in progress, and showSections
 * ignores reloads while it is set. initListeners calls notificationDaoHelper and adapter, so
 * initViews and initData must run before it.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.belmenix.android.battery.R;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.common.DisplayUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.command.ExitCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.NoteIntentCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.RefreshNotesCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.SendNoteCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationSection;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.NetDataUtilKt;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RemoteViewManager;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationListActivity extends BaseActivity {
    @BindView(R.id.layout_empty)
    View mLayoutEmpty;
    private NotificationDaoHelper notificationDaoHelper;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private NotificationInfoAdapter adapter;
    private PendingIntent pendingIntent;
    @BindView(R.id.layout_content)
    View mLayoutContent;
    /**
     * Drives the percentage text of the clean overlay; set in startProgressAnimation and cleared
     * in openCleanResult.
     */
    private ValueAnimator progressAnimator;
    /**
     * Non-null only from the start of a clean until openCleanResult clears it; showSections and
     * onBackPressed use this to detect a clean in progress.
     */
    private RotateAnimation rotateAnimation;
    private View progressView;
    /**
     * Duration in milliseconds of both clean animations. The rotation angle comes from it: 3000 *
     * 360 / 1000 = 1080 degrees, i.e. one turn per second.
     */
    private int animationDuration = 3000;
    /**
     * Sections currently shown; onCleanClick collects the notes to delete from this list.
     */
    private List<NotificationSection> sections;
    private boolean cleanRequested;
    /**
     * Maps a note id to the PendingIntent of the notification it came from, as delivered by
     * NoteIntentCommand. It starts empty, so taps fall back to launching the app until a map
     * arrives.
     */
    private ArrayMap<Long, PendingIntent> pendingIntentMap = new ArrayMap<>();
    private Handler handler = new Handler();
    /**
     * Full swipe distance used to fade a row while it is dragged.
     */
    private int screenWidth = DisplayUtil.getScreenWidth();

    /**
     * Shows the overlay and animates its text from 0% to 100% over animationDuration. On end, a
     * finishing activity only reports a missed-ad event; otherwise the result screen and ad
     * follow.
     */
    private void startProgressAnimation() {
        progressView.setVisibility(View.VISIBLE);
        TextView textView = progressView.findViewById(R.id.the_percentage);
        // Rotates about the view's own centre (0.5, 0.5 relative to self) for 1080 degrees.
        rotateAnimation = new RotateAnimation(0, animationDuration * 360f / 1000,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  0.5f);
        rotateAnimation.setDuration(animationDuration);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        rotateAnimation.setInterpolator(accelerateInterpolator);

        progressAnimator = new ValueAnimator();
        progressAnimator.setFloatValues(0f, 1f);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.setDuration(animationDuration);
        progressAnimator.addUpdateListener(animation -> updatePercent(textView, animation));
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // For example, back was pressed mid-animation. Cancelling the animator also ends
                // it, so this branch runs instead of opening the result.
                if (isFinishing()) {
                    reportEvent("Notificationbarcleanup_InsertAD_NoArrivals");
                } else {
                    showResultAndAd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        progressAnimator.start();
    }

    /**
     * Ends a clean. It empties the list, opens the result screen and closes this one, then clears
     * the note count shown in the remote view.
     */
    private void openCleanResult() {
        reportEvent("Notificationbarcleanup_MessageList_Cleaned_Show");

        // Must be cleared before showSections(null), which does nothing while rotateAnimation is
        // set, so that the empty layout is shown.
        rotateAnimation = null;
        progressAnimator = null;

        showSections(null);
        openActivity(NotificationCleanResultActivity.class);
        finish();

        RemoteViewManager.INSTANCE.setNoteCount("");
    }

    /**
     * Either animation may not exist yet if no clean was started, hence the null checks.
     */
    private void cancelAnimations() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    /**
     * Flags every stored note as old in the database.
     */
    private void markNotesOld() {
        notificationDaoHelper.setUpMsgIsOld();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Records today as the last day this cleanup screen was opened.
        SPHelper.getInstance().putValue("last_notificationbarcleanup_day", TimeUtil.getCurrentDay());
        ADHelper.preloadAds();
        ADHelper.preloadAds();
        UpEventUtil.initStatistics();
        UpEventUtil.flushEvents();
        UpEventUtil.logScreenName("filter_notification");

        ADHelper.placement = "place_note";
        reportEvent("Notificationbarcleanup_MessageList_Show");

        setDefaultStatusBar();
        titleBarView.setSubPageTitle(R.string.Notificationbarcleanup_name);
        titleBarView.setPageRightBtn(this, R.drawable.ic_setting, -1);
        TextView tvEmpty = mLayoutEmpty.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_empty);
        tvEmpty.setText(R.string.PictureCleanup_None);

        // Starts with no data; the list is filled by the getActivity() call at the end of this
        // method.
        adapter = new NotificationInfoAdapter(null);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The guide shows only once: the flag is written before the dialog opens, so later visits
        // skip it.
        if (!SPHelper.getInstance().getBoolean("notification_clean_list_has_show_guide", false)) {
            SPHelper.getInstance().putBoolean("notification_clean_list_has_show_guide", true);
            reportEvent("Notificationbarcleanup_Guide_Show");

            new NotificationCleanGuideDialog().show(getSupportFragmentManager());
        }

        // The progress overlay is inflated without attaching, then added on top of the content
        // frame and hidden until a clean starts. If the frame is absent, no overlay is created.
        FrameLayout mRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (mRootView != null) {
            progressView = LayoutInflater.from(this).inflate(
                    R.layout.progress_lay,
                    mRootView, false);
            mRootView.addView(progressView);
            progressView.setVisibility(View.GONE);
        }
        getActivity();
    }

    @Override
    public void onTitleBarRightClick() {
        reportEvent("Notificationbarcleanup_MessageList_Setting_Click");
        IntentUtil.startNotificationClean(this);
    }

    @Override
    protected void initViews() {
        notificationDaoHelper = new NotificationDaoHelper();
    }

    /**
     * Back runs its normal handling first. If a clean is in progress, the animations are cancelled
     * and the activity finishes, so the animator's end callback only reports the missed-ad event.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (rotateAnimation != null) {
            cancelAnimations();
            finish();
        }
    }

    /**
     * Collects the note from every loaded section and deletes them on a computation thread. The
     * progress animation starts at once without waiting for the delete. If nothing was loaded
     * (sections null), only the animation runs.
     */
    @OnClick
    public void onCleanClick(View v) {
        RemoteViewManager.INSTANCE.setNoteCount("");

        reportEvent("Notificationbarcleanup_MessageList_Clean_Click");
        cleanRequested = true;
        if (sections != null) {
            List<NotificationInfo> infos = new ArrayList<>();
            for (NotificationSection section : sections) {
                // Sections without a note (t null) are skipped.
                if (section.t != null) {
                    infos.add(section.t);
                }
            }
            io.reactivex.Observable.just(1)
                    .map(__ -> deleteNotes(infos, __))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(NotificationListActivity::onDeleteDone, NotificationListActivity::ignoreError);
        }
        startProgressAnimation();
    }

    /**
     * Receives the bulk delete result. The list is not refreshed from it, because the screen
     * closes when the animation ends.
     */
    private static void onDeleteDone(Boolean result) {

    }

    private static void ignoreError(Throwable error) {
    }

    /**
     * Icons are released before the base teardown; any running clean animations are cancelled
     * afterwards.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.clearIconCache();
        }
        super.onDestroy();
        cancelAnimations();
    }

    /**
     * Leaving the screen clears the new-notes flag and marks all notes old, both in the database
     * and on each loaded item. The list is then redrawn without a reload.
     */
    @Override
    public void onPause() {
        super.onPause();
        SPHelper.getInstance().putBoolean("flag_have_new_notes", false);
        markNotesOld();
        for (Object item : adapter.getData()) {
            ((NotificationSection) item).t.setIsOld(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Converts the animated fraction to a whole percent by truncation, e.g. 0.456 becomes 45 and
     * shows "45%". Locale.ENGLISH keeps the digits ASCII.
     */
    private static void updatePercent(TextView textView, ValueAnimator animation) {
        int percent = (int) (animation.getAnimatedFraction() * 100);
        textView.setText(String.format(Locale.ENGLISH, "%d%%", percent));
    }

    // deletes the given notes from the database
    private Boolean deleteNotes(List<NotificationInfo> infos, Integer __) {
        return notificationDaoHelper.delete(infos);
    }

    /**
     * Replaces the adapter data and remembers it for onCleanClick. A null or empty list hides the
     * content and shows the empty layout; anything else does the reverse.
     */
    private void showSections(List<NotificationSection> sections) {
        if (adapter != null && rotateAnimation == null) { // skipped while the clean animation runs
            this.sections = sections;
            adapter.setNewData(sections);
            if (mLayoutContent != null && mLayoutEmpty != null) {
                if (sections == null || sections.isEmpty()) {
                    mLayoutContent.setVisibility(View.GONE);
                    mLayoutEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLayoutContent.setVisibility(View.VISIBLE);
                    mLayoutEmpty.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_notification_list;
    }

    @Override
    protected void initCustomData() {
        // A sticky observe also delivers the last NoteIntentCommand posted before this
        // subscription. bindToLifecycle ends all three subscriptions with the activity.
        RxBus.getInstance().observeSticky(NoteIntentCommand.class)
                .compose(this.<NoteIntentCommand>bindToLifecycle())
                .subscribe(this::onNoteIntent, NotificationListActivity::onNoteError);

        // Refreshes are moved to the main thread before getActivity() runs.
        RxBus.getInstance().observe(RefreshNotesCommand.class)
                .compose(this.<RefreshNotesCommand>bindToLifecycle())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onRefreshNotes, NotificationListActivity::onRefreshError);

        RxBus.getInstance().observe(ExitCommand.class)
                .compose(this.<ExitCommand>bindToLifecycle())
                .subscribe(this::onExitCommand, NotificationListActivity::onExitError);
    }

    /**
     * Reports the ad show attempt, then records why it may not appear: loading failed, or it is
     * still loading.
     */
    private void reportAdState() {
        ServerApi.adShowReport(this, 100644655);

        if (AdUtils.getInstance().isAdLoadedFail(100644655)) {
            reportEvent("Notificationbarcleanup_InsertAD_NoMatch");
        } else if (AdUtils.getInstance().isAdLoading(100644655)) {
            reportEvent("Notificationbarcleanup_InsertAD_Toolatetoshow");
        }
    }

    /**
     * The result screen opens first, so the interstitial, shown only when already loaded, appears
     * over it.
     */
    private void showResultAndAd() {
        openCleanResult();
        reportAdState();
        if (AdUtils.getInstance().isLoadedAd(100644655)) {
            AdUtils.getInstance().showInterstitialAd(100644655);
        }
    }

    @Override
    protected void initListeners() {
        NetDataUtilKt.loadFunctionPromotionList("NotifyCleanup_result");
        // Defaults to -1 when the launching intent has no mode extra.
        int openMode = getIntent().getIntExtra("intent_param_mode", -1);
        if (getIntent().getBooleanExtra("intent_param_has_tip", false)) {
            reportEvent("Notificationbar_Notice_ICON_Click");
        }

        if (openMode == 1212) {
            reportEvent("Notificationbar_Notice_Click");
            reportEvent("SUM_Notification_Use");
            UpEventUtil.logScreenName("notification");
        }
        if (!notificationDaoHelper.hasMsg()) {
            cleanRequested = true;
        }
        // Swipe handling: a swiped note is deleted by id on an io thread. The list is reloaded
        // only when that was the last note of its package in the same old/new state.
        OnItemSwipeListener swipeListener = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;

            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // A section without a note is dropped from the adapter by the swipe, but nothing
                // is deleted.
                NotificationInfo info = ((NotificationSection) adapter.getItem(pos)).t;

                if (info == null) {
                    return;
                }
                Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> deleteNoteAsync(info, subscriber))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> onSwipeResult(info, result), this::logDeleteError);

            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
                // Fades the row linearly with drag distance, e.g. dX of half the screen width
                // gives alpha 0.5 and a full width gives 0. White is drawn behind it.
                viewHolder.itemView.setAlpha(1 - Math.abs(dX) / screenWidth);
                canvas.drawColor(ContextCompat.getColor(NotificationListActivity.this, R.color.white));
            }

            // On a successful delete, other listeners are told through SendNoteCommand. The count
            // is then checked for the note's package and old flag, and zero means the grouping
            // changed, so the whole list is reloaded.
            private void onSwipeResult(NotificationInfo info, Boolean result) {
                if (result) {
                    RxBus.getInstance().post(new SendNoteCommand());
                    if (info.getIsOld()) {
                        if (notificationDaoHelper.queryNoteCountByPkg(info.getPackageName(), true) == 0) {
                            L.log("refreshData 3");
                            getActivity();
                        }
                    } else {
                        if (notificationDaoHelper.queryNoteCountByPkg(info.getPackageName(), false) == 0) {
                            L.log("refreshData 4");
                            getActivity();
                        }
                    }
                }
            }

            private void deleteNoteAsync(NotificationInfo info, Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(Boolean.valueOf(notificationDaoHelper.deleteOneById(info.getId())));
            }

            private void logDeleteError(Throwable throwable) {
                L.log("deleteOneById error >>> " + throwable.toString());
            }
        };

        // Connects drag and swipe gestures to the adapter; swiping is allowed towards both the
        // start and the end.
        ItemSecAndSwipeCallback itemTouchCallback = new ItemSecAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        itemTouchCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        adapter.enableSwipe();
        adapter.setOnItemSwipeListener(swipeListener);

        // A tap opens the notification's target, then deletes the note and removes its row once
        // the delete succeeds.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                reportEvent("NotificationProtectNewNotificationClick");
                try {
                    NotificationSection section = (NotificationSection) adapter1.getItem(position);
                    // Header sections carry no note and are ignored.
                    NotificationInfo info = (section != null && !section.isHeader ? section.t : null);
                   
                    if (section == null || info == null) {
                        return;
                    }
                    // prefer the notification's pending intent, else launch the app
                    if (pendingIntentMap != null) {
                        // Looks up the PendingIntent by note id. If it was cancelled, or none was
                        // stored, the app's launcher activity is started instead.
                        pendingIntent = pendingIntentMap.get(info.getId());
                        if (pendingIntent != null) {
                            L.log("note info pendingIntent not null");
                            try {
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                L.log("note error: " + e.getMessage());
                                launchApp(info.getPackageName());
                            }
                        } else {
                            L.log("note info pendingIntent null");
                            launchApp(info.getPackageName());
                        }
                    } else {
                        launchApp(info.getPackageName());
                    }


                    // Values are captured now because the asynchronous callback runs after the
                    // list may have changed.
                    Long noteId = info.getId();
                    boolean isOld = info.getIsOld();
                    String packageName = info.getPackageName();

                    // The row index is looked up when the result arrives, so earlier removals do
                    // not shift it onto another row; -1 means the row is already gone.
                    Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> deleteNoteAsync(noteId, subscriber))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> handleDeleteResult(adapter1,adapter1.getData().indexOf(section),isOld,packageName,result),this::logDeleteError);

                } catch (Exception e) {
                    e.printStackTrace();
                    L.log("note click error >>> " + e.toString());
                }

            }

            // After a successful delete, the row is removed in place and the list is reloaded if
            // no note of that package and old state remains. SendNoteCommand is posted in every
            // success case.
            private void handleDeleteResult(BaseQuickAdapter adapter,int position,boolean isOld, String packageName,Boolean result) {
                if (result) {
                    // Removes the tapped item at its current position, if it is still in the list.
                    if (position >= 0) {
                        adapter.getData().remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                    if (isOld) {
                        if (notificationDaoHelper.queryNoteCountByPkg(packageName, true) == 0) {
                            L.log("refreshData 5");
                            getActivity();
                        }
                    } else {
                        if (notificationDaoHelper.queryNoteCountByPkg(packageName, false) == 0) {
                            L.log("refreshData 6");
                            getActivity();
                        }
                    }
                    RxBus.getInstance().post(new SendNoteCommand());
                }
            }

            private void deleteNoteAsync(Long noteId, Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(Boolean.valueOf(notificationDaoHelper.deleteOneById(noteId)));
            }

            private void logDeleteError(Throwable throwable) {
                L.log("deleteOneById error >>> " + throwable.toString());
            }
        });

        mRecyclerView.setAdapter(adapter);
    }
    /**
     * Does nothing when the package has no launch intent.
     */
    private void launchApp(String info) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(info);
        if (intent != null) {
            startActivity(intent);
            L.log("note info ");
        }
    }
    private static void onQueryError(Throwable error) {
    }

    /**
     * An ExitCommand closes this screen.
     */
    private void onExitCommand(ExitCommand command) {
        refreshRecentList();
    }

    /**
     * Keeps the previous map when the command carries none. An empty map removes the sticky
     * command, so it is not delivered again, and reloads the list.
     */
    private void onNoteIntent(NoteIntentCommand command) {
        if (command.pendingIntents != null) {
            pendingIntentMap = command.pendingIntents;
        }

        if (pendingIntentMap.size() == 0) {
            RxBus.getInstance().removeSticky(NoteIntentCommand.class);
            getActivity();
        }
    }

    private void refreshRecentList() {

        finish();

    }

    private static void onNoteError(Throwable error) {
    }

    private static void onExitError(Throwable error) {
    }

    private static void onRefreshError(Throwable error) {
    }

    private void onRefreshNotes(RefreshNotesCommand command) {
        getActivity();
    }

    /**
     * Runs on an io thread and wraps each note in its own section. No headers are built, so every
     * section carries a note.
     */
    private void queryNotes(Subscriber<? super List<NotificationSection>> subscriber) {
        List<NotificationInfo> dbList = notificationDaoHelper.queryAllNote();
        List<NotificationSection> mList = new ArrayList<>();
        for (NotificationInfo info : dbList) {
            mList.add(new NotificationSection(info));
        }
        subscriber.onNext(mList);
    }

    private void onNotesLoaded(List<NotificationSection> list) {
            showSections(list);    }

    /**
     * Loads all notes off the main thread and shows them on it. Query errors are swallowed,
     * leaving the current list unchanged.
     */
    private void getActivity() {
        Observable.create((Observable.OnSubscribe<List<NotificationSection>>) this::queryNotes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNotesLoaded, NotificationListActivity::onQueryError);

    }
}
