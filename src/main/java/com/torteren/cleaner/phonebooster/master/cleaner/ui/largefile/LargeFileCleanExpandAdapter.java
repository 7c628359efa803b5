/*
 * Expandable RecyclerView adapter for the large-file screen, showing TrashGroup header rows that
 * each expand into their TrashChild rows. BaseExpandableAdapter asks for holders and bindings
 * through overrides that take a plain RecyclerView.ViewHolder; these cast and delegate to the
 * GroupVH and ChildVH overloads below. The three listeners set from outside are handed to each row
 * at bind time, so rows bound before a setter call keep the old listener until they are bound
 * again. Tapping a group header reports the tap, toggles expansion and updates the header's
 * expanded state.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.R;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.BaseExpandableAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;

public class LargeFileCleanExpandAdapter extends BaseExpandableAdapter<TrashGroup, TrashChild> {
    LargeFileGroupItemViewHolder.OnGroupCheckListener groupCheckListener;
    LargeFileChildItemViewHolder.OnChildCheckListener childCheckListener;
    LargeFileChildItemViewHolder.OnChildClickListener childClickListener;


    /**
     * The tap is reported before the toggle, so groupItemClickListener sees the state from before
     * the click; the holder is then told the new state.
     */
    private void onGroupClick(int groupPos, TrashGroup group, LargeFileGroupItemViewHolder viewHolder, View view) {
        if (groupItemClickListener != null) {
            groupItemClickListener.onGroupItemClick(view, groupPos, group);
        }
        if (isExpanded(groupPos)) {
            collapse(groupPos);

        } else {
            expand(groupPos);
        }

        viewHolder.setExpanded(isExpanded(groupPos));
    }

    protected GroupVH createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large_file_group, parent, false);
        return new LargeFileGroupItemViewHolder(view);
    }

    @Override
    protected void bindGroupViewHolder(RecyclerView.ViewHolder holder, int posistion) {
        // The cast selects the GroupVH overload; without it this call would resolve to this same
        // method.
        bindGroupViewHolder((GroupVH) holder, posistion);
    }

    @Override
    protected void bindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        // The same cast as above, selecting the ChildVH overload.
        bindChildViewHolder((ChildVH) holder, groupPosition, childPosition);

    }

    public void setChildCheckListener(LargeFileChildItemViewHolder.OnChildCheckListener childCheckListener) {
        this.childCheckListener = childCheckListener;
    }

    public void setChildClickListener(LargeFileChildItemViewHolder.OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setGroupCheckListener(LargeFileGroupItemViewHolder.OnGroupCheckListener groupCheckListener) {
        this.groupCheckListener = groupCheckListener;
    }

    protected void bindChildViewHolder(ChildVH holder, int groupPosition, int childPosition) {
        LargeFileChildItemViewHolder item = (LargeFileChildItemViewHolder) holder;
        TrashGroup group = items.get(groupPosition);
        // Assumes the holder came from createChildViewHolder and that childPosition is within
        // group.childList.
        item.bind(groupPosition, childPosition, group, group.childList.get(childPosition), childCheckListener, childClickListener);
    }

    protected void bindGroupViewHolder(GroupVH holder, int position) {
        TrashGroup group = items.get(position);
        // Copies the adapter's expanded state into the model, so the group's own flag matches the
        // screen at bind time.
        group.isExpand = isExpanded(position);
        LargeFileGroupItemViewHolder item = (LargeFileGroupItemViewHolder) holder;
        item.bind(position, group, groupCheckListener);
        // The lambda captures this bind's position, group and holder, so a group that moves
        // without being rebound reports its old position.
        item.setItemClickListener(view -> onGroupClick(position, group, item, view));
    }

    @Override
    protected int getGroupChildCount(int groupPosition) {
        // A group with an empty childList expands to no rows.
        return items.get(groupPosition).childList.size();
    }


    protected ChildVH createChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large_file_child, parent, false);
        return new LargeFileChildItemViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createChildHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }
}
