package com.pelrivik.android.base.coustom.view.adapter.expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Flattens groups and their children into one list: each group row is followed by its children.
 * View types carry the row kind in the lowest bit (0 group, 1 child) above the subclass's own type.
 */
public abstract class NestedAdapter<G extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected abstract int getGroupCount();

    /** Number of children the group holds, whether shown or not. */
    protected abstract int getGroupChildCount(int group);

    protected abstract Object getGroup(int group);

    protected abstract RecyclerView.ViewHolder createGroupHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder createChildHolder(ViewGroup parent, int viewType);

    protected abstract void bindGroupViewHolder(RecyclerView.ViewHolder holder, int group);

    protected abstract void bindChildViewHolder(RecyclerView.ViewHolder holder, int group, int child);

    protected int getGroupViewType(int group) {
        return 0;
    }

    protected int getChildViewType(int group, int child) {
        return 0;
    }

    /** The child object; adapters that hand out rows by position override it. */
    protected Object getChild(int group, int child) {
        return null;
    }

    /** The group or child object shown at an adapter position. */
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getGroup(at[0]) : getChild(at[0], at[1]);
    }

    /** Children shown under the group. */
    int getChildCount(int group) {
        return getGroupChildCount(group);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        final int gc = getGroupCount();
        for (int i = 0; i < gc; i++) {
            count += 1 + getChildCount(i);
        }
        return count;
    }

    /** Adapter position of the group row. */
    public int getGroupFlatPosition(int group) {
        int p = 0;
        for (int i = 0; i < group; i++) {
            p += 1 + getChildCount(i);
        }
        return p;
    }

    /** {group, child} of a position; child is -1 for a group row. */
    private int[] locate(int position) {
        final int gc = getGroupCount();
        int p = 0;
        for (int i = 0; i < gc; i++) {
            if (p == position) {
                return new int[]{i, -1};
            }
            int cc = getChildCount(i);
            if (position <= p + cc) {
                return new int[]{i, position - p - 1};
            }
            p += 1 + cc;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + p);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getGroupViewType(at[0]) << 1 : getChildViewType(at[0], at[1]) << 1 | 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType & 1) == 0 ? createGroupHolder(parent, viewType >> 1) : createChildHolder(parent, viewType >> 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            bindGroupViewHolder(holder, at[0]);
        } else {
            bindChildViewHolder(holder, at[0], at[1]);
        }
    }

    /** The group row and its shown children. */
    public void notifyGroupChanged(int group) {
        notifyItemRangeChanged(getGroupFlatPosition(group), 1 + getChildCount(group));
    }

    public void notifyChildChanged(int group, int child) {
        notifyItemChanged(getGroupFlatPosition(group) + 1 + child);
    }

    public void notifyChildRangeChanged(int group, int start, int count) {
        notifyItemRangeChanged(getGroupFlatPosition(group) + 1 + start, count);
    }

    public void notifyChildItemRangeInserted(int group, int start, int count) {
        notifyItemRangeInserted(getGroupFlatPosition(group) + 1 + start, count);
    }

    public void notifyChildItemRangeRemoved(int group, int start, int count) {
        notifyItemRangeRemoved(getGroupFlatPosition(group) + 1 + start, count);
    }
}
