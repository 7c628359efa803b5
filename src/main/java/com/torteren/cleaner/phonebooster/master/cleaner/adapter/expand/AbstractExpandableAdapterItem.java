package com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand;

/**
 * Group row of a BaseExpandableAdapter: it keeps the group it shows and opens or closes it.
 */
public abstract class AbstractExpandableAdapterItem extends AbstractAdapterItem<Object> {
    private BaseExpandableAdapter adapter;
    private ExpandableListItem expandableListItem;
    private int index;

    void attach(BaseExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void bindData(Object data, int index, int position) {
        this.index = index;
        this.expandableListItem = data instanceof ExpandableListItem ? (ExpandableListItem) data : null;
    }

    public ExpandableListItem getExpandableListItem() {
        return expandableListItem;
    }

    /** Opens a closed group or closes an open one, then reports the new state. */
    public void doExpandOrUnexpand() {
        if (adapter == null || expandableListItem == null) {
            return;
        }
        if (expandableListItem.isExpanded()) {
            adapter.collapseGroup(index);
        } else {
            adapter.expandGroup(index);
        }
        onExpandStateChanged(expandableListItem.isExpanded());
    }

    public abstract void onExpandStateChanged(boolean isExpanded);
}
