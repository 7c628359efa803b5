/*
 * Expandable adapter for trash-cleaning results. Each TrashGroup in items is a group row, and its
 * childList supplies the child rows. Group and child holders are inflated from layouts, and
 * binding hands each holder its data plus the check listeners set on the adapter. The listeners
 * are read at bind time, so a newly set listener reaches a row only when that row is bound again.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.R;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.TrashChildItemViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.TrashGroupItemViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;

public class TrashCleanExpandAdapter extends BaseExpandableAdapter {


    protected GroupVH createGroupViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        TrashGroupItemViewHolder viewHolder = new TrashGroupItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash_group, parent, false));
        return viewHolder;
    }

    @Override
    protected void bindGroupViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroup((GroupVH) holder, position);
    }

    @Override
    protected void bindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        bindChild((ChildVH) holder, groupPosition, childPosition);
    }

    /**
     * These package-private fields are passed to the holders on every bind rather than at
     * creation.
     */
    TrashGroupItemViewHolder.OnGroupCheckListener groupCheckListener;
    TrasjChildDetailsAdapter.OnChildDetailCheckListener childDetailCheckListener;
    TrashChildItemViewHolder.OnChildCheckListener childCheckListener;

    public void setChildDetailCheckListener(TrasjChildDetailsAdapter.OnChildDetailCheckListener childDetailCheckListener) {
        this.childDetailCheckListener = childDetailCheckListener;
    }

    public void setChildCheckListener(TrashChildItemViewHolder.OnChildCheckListener childCheckListener) {
        this.childCheckListener = childCheckListener;
    }

    public void setGroupCheckListener(TrashGroupItemViewHolder.OnGroupCheckListener groupCheckListener) {
        this.groupCheckListener = groupCheckListener;
    }

    protected void bindChild(ChildVH holder, final int groupPosition, final int childPosition) {
        TrashChildItemViewHolder viewHolder = (TrashChildItemViewHolder) holder;
        // The child is read straight from the group's childList, so childPosition must be below
        // getGroupChildCount for that group.
        TrashGroup parent = (TrashGroup) items.get(groupPosition);
        viewHolder.bindData(groupPosition, childPosition, parent, parent.childList.get(childPosition), childCheckListener, childDetailCheckListener);
    }


    /**
     * 点击标题时切换该组的展开/收起状态
     */
    protected void bindGroup(final GroupVH holder, final int position) {
        TrashGroup t = (TrashGroup) items.get(position);
        // Syncs the model's isExpand with the adapter's state before binding, so the holder
        // receives an up-to-date flag.
        t.isExpand = isExpanded(position);

        TrashGroupItemViewHolder viewHolder = (TrashGroupItemViewHolder) holder;
        viewHolder.bindData(position, t, groupCheckListener);

        // position and t are captured at bind time. The group click listener fires before the
        // toggle, and setExpanded then runs with the new state.
        viewHolder.setTitleClickListener(v -> {
            if (groupItemClickListener != null) {
                groupItemClickListener.onGroupItemClick(v, position, t);
            }
            if (isExpanded(position)) {
                collapse(position);
            } else {
                expand(position);
            }
            viewHolder.setExpanded(isExpanded(position));

        });
    }


    /**
     * 第groupPosition组的子项数量
     */
    @Override
    protected int getGroupChildCount(int groupPosition) {
        // A null childList counts as zero children, so that group expands to nothing.
        if (((TrashGroup) items.get(groupPosition)).getChildList() == null) {
            return 0;
        } else {
            return ((TrashGroup) items.get(groupPosition)).childList.size();
        }
    }

    protected ChildVH createChildViewHolder(ViewGroup parent, int viewType) {
        TrashChildItemViewHolder viewHolder = new TrashChildItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash_child, parent, false));
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createChildHolder(ViewGroup parent, int childType) {
        return createChildViewHolder(parent, childType);
    }

    @Override
    protected RecyclerView.ViewHolder createGroupHolder(ViewGroup parent, int childType) {
        return createGroupViewHolder(parent, childType);
    }

}
