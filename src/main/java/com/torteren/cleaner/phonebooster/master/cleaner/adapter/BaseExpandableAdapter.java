/*
 * Base for expandable adapters whose groups come from a plain list. The group count and each group
 * are read straight from items, and subclasses supply child counts and view holders.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import android.view.View;

import com.pelrivik.android.base.coustom.view.adapter.expandable.ExpandableAdapter;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;

import java.util.List;

public abstract class BaseExpandableAdapter<T, V> extends ExpandableAdapter<GroupVH, ChildVH> {


    /**
     * Stored by reference by setItems, so later changes to the caller's list show up here.
     * getGroupCount throws NullPointerException until a list is set.
     */
    protected List<T> items;

    protected OnGroupItemClickListener groupItemClickListener;

    @Override
    protected int getGroupCount() {
        return items.size();
    }

    @Override
    protected T getGroup(int position) {
        return items.get(position);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public interface OnGroupItemClickListener<T> {
        void onGroupItemClick(View v, int position, T data);
    }

}
