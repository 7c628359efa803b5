/*
 * Recycler adapter that shows each FlowType in a FlowTypeViewHolder, with the holder doubling as
 * the row view. createItemView builds it, and bindItem passes it the row's data.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.FlowTypeViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowType;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class FlowTypeAdapter extends BaseRecyclerAdapter {

    /**
     * Static, so one value is shared by every FlowTypeAdapter instance and can be read without
     * one.
     */
    public static int defaultType;

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        return new FlowTypeViewHolder(parent.getContext());
    }

    @Override
    protected void bindItem(View view, Object data, int position) {
        bindFlowType((BaseHolder) view, (FlowType) data, position);
    }

    protected void bindFlowType(BaseHolder holder, FlowType data, int position) {
        holder.setData(data);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
