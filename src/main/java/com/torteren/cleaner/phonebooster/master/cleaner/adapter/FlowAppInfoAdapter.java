/*
 * Recycler adapter for per-app traffic rows, where each FlowAppInfo's own type picks its row. Type
 * 0 gets a FlowAppAdViewHolder, and any other type gets a FlowAppInfoViewHolder that is told the
 * total traffic. getItemViewType supplies that type to createHolder, and bindItem passes each item
 * to its holder.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.FlowAppAdViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.FlowAppInfoViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowAppInfo;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.ObjectUtils;

public class FlowAppInfoAdapter extends BaseRecyclerAdapter {

    /**
     * 总流量
     */
    private long allFlow;

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        // The total is copied into the holder when it is created, so setAllFlow must come before
        // rows are built. Holders that already exist keep the old value.
        if (viewType != 0) {
            FlowAppInfoViewHolder holder = new FlowAppInfoViewHolder(parent.getContext());
            holder.setAllFlow(allFlow);
            return holder;
        }
        return new FlowAppAdViewHolder(parent.getContext());
    }

    public void setAllFlow(long allFlow) {
        this.allFlow = allFlow;
    }

    @Override
    protected void bindItem(View view, Object data, int position) {
        bindFlowAppInfo((BaseHolder) view, (FlowAppInfo) data, position);
    }

    protected void bindFlowAppInfo(BaseHolder holder, FlowAppInfo data, int position) {
        holder.setData(data);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list, an out-of-range position or a null item falls back to the base class's
        // view type.
        if (ObjectUtils.isEmpty(getDataList()) || getItemCount() <= position) {
            return super.getItemViewType(position);
        }
        FlowAppInfo data = (FlowAppInfo) getDataList().get(position);
        if (data != null) {
            return data.getType();
        }
        return super.getItemViewType(position);
    }
}
