/*
 * Binds the header row of a time-grouped expandable list, putting the group's time text into one
 * TextView. super.bindData runs first so the expandable base class can do its own binding. Clicks
 * and expand-state changes are deliberately ignored here.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.item;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.R;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.AbstractExpandableAdapterItem;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.AppSpecialTimeExpandItemInfo;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class AppSpecialCollectFileGroupItemView extends AbstractExpandableAdapterItem {
    private TextView timeView;

    @Override
    public int getThemeResId() {
        return R.layout.item_collect_file_group;
    }

    @Override
    public void bindViews(View root) {
        timeView = root.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.time);
    }

    @Override
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
    }

    @Override
    public void bindData(Object data, int index, int position) {
        super.bindData(data, index, position);
        // data must be an AppSpecialTimeExpandItemInfo; there is no instanceof check here, so any
        // other type fails the cast.
        AppSpecialTimeExpandItemInfo item = (AppSpecialTimeExpandItemInfo) data;
        timeView.setText(item.getTime());
    }

    @Override
    public void onExpandStateChanged(boolean isExpand) {
    }

    @Override
    public void release() {
    }
}
