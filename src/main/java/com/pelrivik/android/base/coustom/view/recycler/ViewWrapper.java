package com.pelrivik.android.base.coustom.view.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose row is one view, handed back by getView().
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {
    private final V view;

    public ViewWrapper(V itemView) {
        super(itemView);
        this.view = itemView;
    }

    public V getView() {
        return view;
    }
}
