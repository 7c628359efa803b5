/*
 * Shows one tab's media as an expandable list in a RecyclerView and passes user actions to a
 * DownloadClearChoosePresenter. The activity first stores the tab's list through setData.
 * onActivityCreated then reads the list type and index from the arguments, builds the presenter
 * from the stored values and, when the list is non-empty, sets up the layout manager, animator and
 * adapter. The presenter calls back through the View methods to redraw items, update the empty
 * view and push button states to the activity's bottom bar.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

import butterknife.BindView;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.DownloadClearFileExpandAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.ExpandableListItem;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment;
import com.pelrivik.android.base.RxBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DownloadClearChooseFragment extends BaseFragment implements DownloadClearChooseContract.View {
    @BindView(R.id.file_recycler_view)
    RecyclerView fileRecyclerView;
    @BindView(R.id.empty_view)
    View emptyView;
    private boolean fromSpecialEntry;
    private boolean fromClear;
    /**
     * Read from the fragment arguments in onActivityCreated; both stay 0 when no arguments are
     * set.
     */
    private int listType, listIndex;
    private int fileType;
    private int sourceMode;
    /**
     * Stored by setData and handed to the presenter only once, in onActivityCreated.
     */
    private List<Media> mediaList;

    private DownloadClearChooseContract.Presenter presenter;

    private DownloadClearFileExpandAdapter adapter;
    /**
     * Last state applied to the activity, kept so initErrorView can restore the bottom bar when
     * this tab is selected again.
     */
    private int buttonState = 0;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_choose;
    }

    @Override
    public void initData() {

    }

    private void onItemClick(View itemView, Object object, int type) {
        presenter.onItemClick(itemView, object, type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A presenter exists only after onActivityCreated; shouldRefresh decides whether coming
        // back to this fragment reloads its list.
        if (null != presenter && presenter.shouldRefresh()) {
            presenter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both calls are skipped when the fragment never built a presenter or adapter.
        if (null != presenter) {
            presenter.onPausePresenter();
        }
        if (null != adapter) {
            adapter.refreshItems();
        }
    }

    @Override
    public RxBaseActivity getBaseActivity() {
        return (RxBaseActivity) getActivity();
    }

    /**
     * Only stores the values; calls made after onActivityCreated do not reach the presenter, which
     * was already built from the earlier values.
     */
    public void setData(List<Media> mediaList, boolean fromSpecialEntry, boolean fromCleaner, int fileType, int sourceMode) {
        this.fromSpecialEntry = fromSpecialEntry;
        this.fromClear = fromCleaner;
        this.fileType = fileType;
        this.sourceMode = sourceMode;
        this.mediaList = mediaList;
    }

    public void shareSelected() {
        if (null != presenter) {
            presenter.onShareClick();
        }
    }

    public void selectAllItems() {
        if (null != presenter) {
            presenter.onSelectAllClick();
        }
    }

    public void deleteSelected() {
        if (null != presenter) {
            presenter.onDeleteClick();
        }
    }


    @Override
    public void updateEmptyView() {
        // No adapter exists when the list was empty at creation, so there is nothing to reload.
        if (null == adapter) {
            return;
        }
        // Reloads the adapter from the presenter's current expand items before any emptiness
        // check, so the checks below see the new count.
        List<Object> items = new ArrayList<>(presenter.getExpandItems());
        adapter.setData(items);
        // When no result dialog will follow, an empty adapter closes the whole activity.
        if (!presenter.willShowResult()) {
            finishIfEmpty();
        }
        // Visibility is changed only when it differs. For example, an empty item list shows the
        // empty view once, and later empty updates leave it alone.
        if (items.size() == 0 && emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (items.size() > 0 && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateButtonState(int buttonState) {
        // Skipped while the activity is missing or finishing; the state is stored only when it is
        // actually applied.
        DownloadClearChooseActivity activity = (DownloadClearChooseActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.buttonState = buttonState;
        activity.updateBottomButtons(buttonState);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        hideTitleBar();
        removeStatusBarView();
    }

    @Override
    public void refreshItem(int index) {
        if (null == adapter) {
            return;
        }
        // -1 redraws every item; any other value is treated as an adapter position.
        if (index == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            listType = bundle.getInt("extra_by_type", 0);
            listIndex = bundle.getInt("extra_by_index", 0);
        }
        presenter = new DownloadClearChoosePresenter(getContext(), listType, this, fromSpecialEntry, fromClear, fileType, sourceMode, listIndex);
        presenter.setMediaList(mediaList);

        if (null != mediaList && !mediaList.isEmpty()) {
            RecyclerView.LayoutManager layoutManager = presenter.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // group headers take the full row
                        if (adapter.getData().get(position) instanceof ExpandableListItem) {
                            return 3;
                        }
                        return 1;
                    }
                });
            }
            // All animation durations are zeroed and change animations are turned off, so item
            // refreshes redraw at once without animating.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) fileRecyclerView.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setAddDuration(0L);
                itemAnimator.setChangeDuration(0L);
                itemAnimator.setMoveDuration(0L);
                itemAnimator.setRemoveDuration(0L);
                itemAnimator.setSupportsChangeAnimations(false);
            }
            fileRecyclerView.setLayoutManager(layoutManager);
            adapter = new DownloadClearFileExpandAdapter(presenter.getExpandItems(), listType, listIndex);
            fileRecyclerView.setAdapter(adapter);
            adapter.setItemClickListener((itemView, object, type) -> onItemClick(itemView, object, type));
        } else {
            // With no media, no adapter or click listener is created and only the empty view is
            // shown.
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called by the activity whenever this tab is selected; it notifies the presenter and
     * reapplies the saved buttonState to the shared bar.
     */
    public void initErrorView() {
        if (null != presenter) {
            presenter.onTabSelected();
        }
        updateButtonState(buttonState);
    }

    @Override
    public void finishIfEmpty() {
        // Counts the adapter's items, so it relies on adapter.setData having run first, as
        // updateEmptyView does.
        if (adapter.getItemCount() == 0) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
