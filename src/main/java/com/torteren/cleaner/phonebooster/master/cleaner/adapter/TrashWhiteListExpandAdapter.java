/*
 * Backs the junk white-list screen: an expandable list of TrashGroup headers, each followed by its
 * TrashChild rows, each row kind with its own holder and layout. The screen's listeners and the
 * selectMode flag are handed to each holder when it binds, so changes to them show only after rows
 * bind again. That is why setSelectMode and selectAll redraw the whole list. Removing a child is
 * split in two: the caller takes it out of the group's childList, then removeChildItem animates
 * its row away.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.TrashWhiteChildItemViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.TrashWhiteGroupItemViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;

import java.util.List;

/**
 * Adapter of the junk white list: TrashGroup rows with their TrashChild rows. In select mode the
 * rows show check marks; otherwise each child shows its remove button.
 */
public class TrashWhiteListExpandAdapter extends BaseExpandableAdapter<TrashGroup, Object> {
    /**
     * Passed to every group holder when it binds; a listener set later reaches only rows bound
     * after that.
     */
    private TrashWhiteGroupItemViewHolder.OnGroupCheckListener groupCheckListener;
    private TrashWhiteChildItemViewHolder.OnChildCheckListener childCheckListener;
    /**
     * Read on each bind; setSelectMode redraws every row so all of them pick up the new mode.
     */
    private boolean selectMode;

    public List<TrashGroup> getDataGroup() {
        // Returns the adapter's own list, so a change made to it shows only after a notify call.
        return items;
    }

    public void setDataGroup(List<TrashGroup> dataGroup) {
        setItems(dataGroup);
        // The whole group list is replaced, so the list is redrawn in full rather than by range.
        notifyDataSetChanged();
    }

    public void setOnGroupCheckListener(TrashWhiteGroupItemViewHolder.OnGroupCheckListener listener) {
        this.groupCheckListener = listener;
    }

    public void setOnChildCheckListener(TrashWhiteChildItemViewHolder.OnChildCheckListener listener) {
        this.childCheckListener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /** Checks or unchecks every group and every child. */
    public void selectAll(boolean checked) {
        for (TrashGroup group : items) {
            group.setChecked(checked);
            // The group's status moves in step with its check mark: 2 when checked, 0 when not.
            group.setStatus(checked ? 2 : 0);
            // A group with a null childList is only marked itself.
            if (group.childList != null) {
                for (TrashChild child : group.childList) {
                    child.setSelect(checked);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void refreshGroup(int group) {
        notifyGroupChanged(group);
    }

    /** Tells the list the child row goes; the caller takes it out of the group. */
    public void removeChildItem(int group, int child) {
        // Flat row = the group's row, plus one for the header, plus the child's index; e.g. a
        // group at flat row 4 with child 2 gives row 7.
        notifyItemRemoved(getGroupFlatPosition(group) + 1 + child);
    }

    public void expandAllGroups() {
        for (TrashGroup group : items) {
            // Each group's own isExpand flag is set before expandAll, so rows bound after this
            // read true.
            group.setExpand(true);
        }
        expandAll();
    }

    @Override
    protected int getGroupChildCount(int group) {
        List<TrashChild> children = items.get(group).childList;
        // A null childList counts as no children: the header shows with no rows under it.
        return children == null ? 0 : children.size();
    }

    @Override
    protected RecyclerView.ViewHolder createGroupHolder(ViewGroup parent, int viewType) {
        return new TrashWhiteGroupItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash_white_group, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder createChildHolder(ViewGroup parent, int viewType) {
        return new TrashWhiteChildItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash_white_child, parent, false));
    }

    @Override
    protected void bindGroupViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrashWhiteGroupItemViewHolder viewHolder = (TrashWhiteGroupItemViewHolder) holder;
        TrashGroup group = items.get(position);
        // Copies the adapter's expanded state onto the group so the holder draws what the list
        // really shows.
        group.isExpand = isExpanded(position);
        viewHolder.bindData(position, group, groupCheckListener, selectMode);
        // position is captured when the row binds, and the click toggles that group.
        viewHolder.setItemClickListener(v -> {
            if (isExpanded(position)) {
                collapse(position);
            } else {
                expand(position);
            }
            // Records the new state on the group, then redraws only the header so it shows that
            // state.
            group.isExpand = isExpanded(position);
            notifyItemChanged(getGroupFlatPosition(position));
        });
    }

    @Override
    protected void bindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        // Child rows exist only when getGroupChildCount returned more than zero, so childList is
        // not null here.
        TrashGroup group = items.get(groupPosition);
        ((TrashWhiteChildItemViewHolder) holder).bindData(groupPosition, childPosition, group, group.childList.get(childPosition), childCheckListener, selectMode);
    }
}
