/*
 * Adds expand and collapse to NestedAdapter by keeping one bit per group in a BitSet; a set bit
 * means collapsed. getChildCount reports zero children for a collapsed group, so its children
 * leave the nested layout. collapse and expand send ranged child notifications, while collapseAll
 * and expandAll refresh the whole list.
 */
package com.pelrivik.android.base.coustom.view.adapter.expandable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.BitSet;

public abstract class ExpandableAdapter<G extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder> extends NestedAdapter<G, C> {
    private BitSet collapsed = new BitSet();

    @Override
    int getChildCount(int i) {
        return isExpanded(i)? super.getChildCount(i): 0;
    }

    public void collapseAll () {
        final int groupCount = getGroupCount();
        // Groups added later start expanded, since their bits are clear.
        collapsed.set(0, groupCount, true);
        notifyDataSetChanged();
    }

    public void expandAll () {
        collapsed.clear();
        notifyDataSetChanged();
    }

    public void collapse (final int group) {
        if (group < 0 || group >= getGroupCount() || !this.isExpanded(group)) return;
        // The count is read while the group is still expanded; once the bit is set it would be 0.
        final int count = this.getChildCount(group);
        notifyChildItemRangeRemoved(group, 0, count);
        collapsed.set(group);
    }

    public void expand (final int group) {
        if (group < 0 || group >= getGroupCount() || this.isExpanded(group)) return;
        // The bit is cleared first, so getChildCount returns the real number of children to
        // insert.
        collapsed.clear(group);
        final int count = this.getChildCount(group);
        notifyChildItemRangeInserted(group, 0, count);
    }

    public boolean isExpanded (final int group) {
        if (group < 0 || group >= getGroupCount()) return false;
        return !collapsed.get(group);
    }
}
