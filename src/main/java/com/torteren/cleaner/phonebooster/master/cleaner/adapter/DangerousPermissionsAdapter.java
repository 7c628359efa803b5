/*
 * Recycler adapter that lists DangerousPermissionsApp entries, one DangerousPermissionsViewHolder
 * per row, with the holder serving as the row view itself. createItemView builds the holder, and
 * bindItem casts the view back and passes it the row's data.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.DangerousPermissionsViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.DangerousPermissionsApp;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class DangerousPermissionsAdapter extends BaseRecyclerAdapter {
    protected DangerousPermissionsViewHolder createHolder(ViewGroup parent, int viewType) {
        DangerousPermissionsViewHolder viewHolder = new DangerousPermissionsViewHolder(parent.getContext());
        return viewHolder;
    }

    @Override
    protected void bindItem(View view, Object data, int position) {
        // The casts assume every view came from createItemView and every item is a
        // DangerousPermissionsApp.
        bindPermissions((DangerousPermissionsViewHolder) view, (DangerousPermissionsApp) data, position);
    }

    protected void bindPermissions(DangerousPermissionsViewHolder holder, DangerousPermissionsApp data, int position) {
        holder.setData(data);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
