/*
 * Shows a grouped media list in a RecyclerView and hands selection and click logic to a presenter
 * through the contract's View callbacks. The host must call setMediaData before onActivityCreated.
 * That method reads the media type from the arguments, builds the presenter with the stored flags
 * and fills it with the list. Only for a non-empty list does it set up the grid, animations and
 * adapter. The presenter then calls back through showProgress, showCount, showContent and
 * hideProgress to redraw rows, update the host's button and close the screen once no items remain.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

import butterknife.BindView;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.AppSpecialFileExpandAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.ExpandableListItem;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment;
import com.pelrivik.android.base.RxBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AppSpecialMediaChooseFragment extends BaseFragment
        implements AppSpecialMediaChooseContract.View {

    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.file_recycler_view)
    RecyclerView fileRecyclerView;

    private AppSpecialFileExpandAdapter adapter;
    private int mediaType;
    private boolean selectable;
    private boolean multiSelect;
    private int minCount;
    private int maxCount;
    private AppSpecialMediaChooseContract.Presenter presenter;
    /**
     * Holds the last count passed to showCount, so initErrorView can push the same count to the
     * host again.
     */
    private int currentPosition = 0;
    private List<Media> mediaList;


    /**
     * The flags and counts stored here reach the presenter only when onActivityCreated builds it, so this must be
     * called before it runs.
     */
    public void setMediaData(List<Media> mediaList, boolean selectable, boolean multiSelect, int minCount, int maxCount) {
        this.selectable = selectable;
        this.multiSelect = multiSelect;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.mediaList = mediaList;
    }

    /**
     * Does nothing until onActivityCreated has created the presenter; after that it forwards to
     * shareOrDeleteSelected.
     */
    public void refreshData() {
        if(presenter != null) {
            presenter.shareOrDeleteSelected();
        }
    }

    /**
     * Also a no-op before the presenter exists; after that it forwards to selectAll.
     */
    public void releaseData() {
        if(presenter != null) {
            presenter.selectAll();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0; with no arguments bundle at all, mediaType keeps its field
            // default of 0.
            mediaType = bundle.getInt("extra_by_type", 0);
        }
        this.presenter = new AppSpecialMediaChoosePresenter(getContext(), mediaType, this, selectable, multiSelect, minCount, maxCount);
        this.presenter.updateData(mediaList);
        // With a null or empty list no layout manager or adapter is set, so adapter stays null and
        // showProgress and showContent return without effect.
        if (mediaList != null && !mediaList.isEmpty()){
            RecyclerView.LayoutManager layoutManager = this.presenter.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // The lookup reads adapter lazily; adapter is assigned a few lines below, before
                // the RecyclerView runs any layout pass that would call getSpanSize.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Group headers take the whole row
                        return adapter.getData().get(position) instanceof ExpandableListItem ? 3 : 1;
                    }
                });
            }
            // The cast assumes the RecyclerView still has its default SimpleItemAnimator. Zero
            // durations and no change animations make notifyItemChanged from showProgress redraw a
            // row at once, without a cross-fade.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) fileRecyclerView.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setAddDuration(0);
                itemAnimator.setChangeDuration(0);
                itemAnimator.setMoveDuration(0);
                itemAnimator.setRemoveDuration(0);
                itemAnimator.setSupportsChangeAnimations(false);
            }
            this.fileRecyclerView.setLayoutManager(layoutManager);
            adapter = new AppSpecialFileExpandAdapter(presenter.getExpandItems(), mediaType);
            this.fileRecyclerView.setAdapter(adapter);
            adapter.setItemClickListener((view, item, position) -> onItemClick(view, item, position));
        }
    }

    private void onItemClick(View view, Object item, int position) {
        this.presenter.onItemClick(view, item, position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return to the screen only while the presenter reports it is still collecting.
        if(presenter != null && presenter.isCollecting()) {
            presenter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.releasePlayer();
        }
        if(adapter != null) {
            adapter.refreshItems();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        hideTitleBar();
        removeStatusBarView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_choose;
    }

    @Override
    public void showProgress(int position) {
        if (adapter == null) {
            return;
        }
        // -1 asks for a full refresh of every row; any other value redraws only that adapter
        // position.
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showCount(int count) {
        AppSpecialMediaChooseActivity activity = (AppSpecialMediaChooseActivity) getActivity();
        // The count is stored and forwarded only while the host is alive. The cast assumes the
        // host is AppSpecialMediaChooseActivity.
        if (activity != null && !activity.isFinishing()) {
            this.currentPosition = count;
            activity.updateButtonState(count);
        }
    }

    public void initErrorView() {
        showCount(currentPosition);
    }

    @Override
    public void showContent() {
        if (adapter != null) {
            // The adapter gets its own list, so later changes to the presenter's list reach the
            // screen only on the next showContent.
            ArrayList list = new ArrayList<>(presenter.getExpandItems());
            adapter.setData(list);
            // With nothing selected, hideProgress decides whether the screen should close.
            if (!presenter.hasSelection()) {
                hideProgress();
            }
        }
    }

    @Override
    public void hideProgress() {
        // An empty list finishes the host, so the user never sees an empty chooser.
        if (adapter.getItemCount() == 0) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public RxBaseActivity getHostActivity() {
        // The cast assumes the host activity extends RxBaseActivity.
        return (RxBaseActivity) getActivity();
    }
}
