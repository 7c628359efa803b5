/*
 * Keeps rows in an ArrayList that subclasses bind from. Each mutating method calls
 * notifyDataSetChanged, so the whole list rebinds after any change, even one that touches a single
 * row.
 */
package com.pelrivik.android.base.coustom.view.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items; every change to the list redraws it.
 */
public abstract class ArrayRecyclerAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<E> dataList = new ArrayList<>();

    public int size() {
        return dataList.size();
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    public E get(int position) {
        return dataList.get(position);
    }

    /**
     * Both getters return the live list; edits made through it send no notification.
     */
    public List<E> getDataList() {
        return dataList;
    }

    public List<E> getData() {
        return dataList;
    }

    public void add(E item) {
        dataList.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends E> items) {
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    public E remove(int position) {
        // A bad position throws before any notification is sent.
        E removed = dataList.remove(position);
        notifyDataSetChanged();
        return removed;
    }

    public boolean remove(E item) {
        // Notifies even when the item was not in the list.
        boolean removed = dataList.remove(item);
        notifyDataSetChanged();
        return removed;
    }

    public void removeAll(Collection<? extends E> items) {
        dataList.removeAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
