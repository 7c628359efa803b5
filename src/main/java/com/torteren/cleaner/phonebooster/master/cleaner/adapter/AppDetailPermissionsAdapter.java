/*
 * Recycler adapter that shows one PermissionsApp per row. createItemView builds an
 * AppDetailViewHolder, which is itself the row view, and bindItem casts that view back to a
 * BaseHolder and hands it the row's data.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.AppDetailViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.PermissionsApp;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class AppDetailPermissionsAdapter extends BaseRecyclerAdapter {
    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        return new AppDetailViewHolder(parent.getContext());
    }

    @Override
    protected void bindItem(View view, Object data, int position) {
        // Both casts assume that every row view came from createItemView and that every item is a
        // PermissionsApp; anything else throws ClassCastException.
        bindPermissions((BaseHolder) view, (PermissionsApp) data, position);
    }

    protected void bindPermissions(BaseHolder holder, PermissionsApp data, int position) {
        holder.setData(data);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
