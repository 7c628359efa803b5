package com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand;

import android.view.View;

import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

/**
 * One row kind of a BaseExpandableAdapter: it names its layout, finds its views once and shows
 * each item bound to it. index is the adapter position, position the place inside the group.
 */
public abstract class AbstractAdapterItem<T> {

    /** The row's layout. */
    public abstract int getThemeResId();

    public abstract void bindViews(View root);

    public abstract void bindData(T data, int index, int position);

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
    }

    public void release() {
    }
}
