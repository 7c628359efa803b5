package com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand;

import java.util.List;

/**
 * A group row of an expandable list: its children show under it while it is expanded.
 */
public interface ExpandableListItem<C> {
    List<C> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean isExpanded);
}
