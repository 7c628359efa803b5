/*
 * Base holder of the group and child rows that caches found views by id, so repeated binds skip
 * findViewById.
 */
package com.pelrivik.android.base.coustom.view.adapter.holder;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of the nested (group/child) lists, with a cache of the row's views.
 */
public abstract class NestedVH extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public NestedVH(View itemView) {
        super(itemView);
    }

    public NestedVH(ViewGroup parent, int layoutRes) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A missing id stores null, which SparseArray reads back as absent, so that id is searched
        // again on each call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked: a wrong T shows up as a ClassCastException where the caller assigns the
        // result.
        return (T) view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setImageResource(int id, int res) {
        ((ImageView) getView(id)).setImageResource(res);
    }

    public void setVisible(int id, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view gives up its space.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
