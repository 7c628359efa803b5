/*
 * Recycler adapter for a mixed list of Security entries, where each entry's type chooses its row
 * holder. getItemViewType reads the type from the entry, createHolder builds the title, Wi-Fi, ad
 * or default SecurityViewHolder for it, and bindItem hands the entry to whichever holder was
 * built. Only default rows receive the two-click listener.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.SecurityAdViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.SecurityTitleViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.SecurityViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.SecurityWifiSafeViewHolder;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.ObjectUtils;

public class SecurityAdapter extends BaseRecyclerAdapter {

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        // Types 5 and 6 share the title holder, which also receives the type. Type 7 gets the
        // Wi-Fi holder, 8 the ad holder, and every other type the default holder.
        switch (viewType) {
            case 5:
            case 6:
                holder = new SecurityTitleViewHolder(parent.getContext(), viewType);
                break;
            case 7:
                holder = new SecurityWifiSafeViewHolder(parent.getContext());
                break;
            case 8: {
                holder = new SecurityAdViewHolder(parent.getContext());
                break;
            }
            default:
                SecurityViewHolder viewHolder = new SecurityViewHolder(parent.getContext());
                // The listener is copied when the holder is created, so setTwoClickListener must
                // be called before the rows are built.
                viewHolder.setOnTwoClickListener(twoClickListener);
                holder = viewHolder;
                break;
        }
        return holder;
    }

    @Override
    protected void bindItem(View view, Object data, int position) {
        bindSecurity((BaseHolder) view, (Security) data, position);
    }

    private SecurityViewHolder.OnTwoClickListener twoClickListener;

    public void setTwoClickListener(SecurityViewHolder.OnTwoClickListener twoClickListener) {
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
        // An empty list, an out-of-range position or a null entry falls back to the base class's
        // view type.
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
