/*
 * Adapter for the expandable APK list, built on BaseExpandableAdapter over TrashGroup and
 * TrashChild data. It creates ApkGroupItemViewHolder and ApkChildItemViewHolder rows from two
 * layouts and binds each one from the inherited items list by group and child index. Three
 * listeners set through the setters are stored here and passed into each holder at bind time, so
 * setting one affects only rows bound afterwards. Tapping a group row notifies the inherited group
 * click listener and then toggles that group's expansion.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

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

public class ApkExpandAdapter extends BaseExpandableAdapter<TrashGroup, TrashChild>{

    /**
     * Package-private and null until the matching setter runs. It is passed unchanged to the
     * holders, which check for null.
     */
    ApkChildItemViewHolder.OnChildCheckListener childCheckListener;
    ApkChildItemViewHolder.OnChildClickListener childClickListener;
    ApkGroupItemViewHolder.OnGroupCheckListener groupCheckListener;

    @Override
    protected void bindGroupViewHolder(RecyclerView.ViewHolder holder, int groupIndex) {
        bindGroup((GroupVH)holder, groupIndex);
    }

    @Override
    protected void bindChildViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex) {
        bindChild((ChildVH) holder, groupIndex, childIndex);
    }

    @Override
    protected int getGroupChildCount(int groupIndex) {
        // The child count comes straight from the group's childList, so that list must be non-null
        // for every group.
        return items.get(groupIndex).childList.size();
    }

    protected ChildVH inflateChildHolder(ViewGroup parent, int viewType) {
        return new ApkChildItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .item_apk_child, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder createChildHolder(ViewGroup parent, int viewType) {
        return inflateChildHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        return inflateGroupHolder(parent, viewType);
    }

    protected GroupVH inflateGroupHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_apk_group, parent, false);
        return new ApkGroupItemViewHolder(view);
    }

    /**
     * The cast assumes every child holder was made by inflateChildHolder; any other ChildVH
     * subclass would throw ClassCastException.
     */
    protected void bindChild(ChildVH childVH, int groupIndex, int childIndex) {
        ApkChildItemViewHolder holder = (ApkChildItemViewHolder) childVH;
        TrashGroup data = items.get(groupIndex);
        TrashChild item = data.childList.get(childIndex);
        holder.bind(groupIndex, childIndex, data, item, childCheckListener, childClickListener);
    }

    protected void bindGroup(GroupVH groupVH, int groupIndex) {
        TrashGroup item = items.get(groupIndex);
        // Copying the adapter's expansion state into the model before bind lets the group holder
        // show it through the title's selected state.
        item.isExpand = isExpanded(groupIndex);
        ApkGroupItemViewHolder holder = (ApkGroupItemViewHolder)groupVH;
        holder.bind(groupIndex, item, groupCheckListener);
        // The lambda captures groupIndex at bind time, so the row must be rebound if the group's
        // position changes.
        holder.setOnItemClickListener(v -> onGroupClick(groupIndex, item, holder, v));
    }

    public void setChildCheckListener(ApkChildItemViewHolder.OnChildCheckListener listener) {
        childCheckListener = listener;
    }

    public void setChildClickListener(ApkChildItemViewHolder.OnChildClickListener listener) {
        childClickListener = listener;
    }

    public void setGroupCheckListener(ApkGroupItemViewHolder.OnGroupCheckListener listener) {
        groupCheckListener = listener;
    }

    /**
     * The external listener is told before the state changes. After expand or collapse, the holder
     * reads isExpanded again rather than the old value, so it shows whatever state the base class
     * ended in.
     */
    private void onGroupClick(int groupIndex, TrashGroup item, ApkGroupItemViewHolder holder, View v) {
        if (groupItemClickListener != null) {
            groupItemClickListener.onGroupItemClick(v, groupIndex, item);
        }
        if (isExpanded(groupIndex)) {
            collapse(groupIndex);
        } else {
            expand(groupIndex);
        }
        holder.setExpanded(isExpanded(groupIndex));
    }
}
