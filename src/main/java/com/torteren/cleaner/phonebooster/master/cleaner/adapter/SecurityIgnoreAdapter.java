/*
 * Recycler adapter that shows every Security entry in a SecurityIgnoreViewHolder and wires each
 * holder to the two-click listener. getItemViewType still reports each entry's own type, but
 * createHolder ignores it, so all rows use the same holder class.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.SecurityIgnoreViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.ObjectUtils;

public class SecurityIgnoreAdapter extends BaseRecyclerAdapter {

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        SecurityIgnoreViewHolder viewHolder = new SecurityIgnoreViewHolder(parent.getContext());
        // Taken from the field when the holder is created, so set the listener before rows appear;
        // rows built earlier keep whatever the field held at the time.
        viewHolder.setOnTwoClickListener(twoClickListener);
        return viewHolder;
    }

    @Override
    protected void bindItem(View view, Object data, int position) {
        bindSecurity((BaseHolder) view, (Security) data, position);
    }

    private SecurityIgnoreViewHolder.OnTwoClickListener twoClickListener;

    public void setTwoClickListener(SecurityIgnoreViewHolder.OnTwoClickListener twoClickListener) {
        this.twoClickListener = twoClickListener;
    }

    protected void bindSecurity(BaseHolder holder, Security data, int position) {
        holder.setData(data);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list, an out-of-range position or a null entry defers to the base class's type.
        if (ObjectUtils.isEmpty(getDataList()) || getItemCount() <= position) {
            return super.getItemViewType(position);
        }
        Security data = (Security) getDataList().get(position);
        if (data != null) {
            return data.getType();
        }
        return super.getItemViewType(position);
    }
}
