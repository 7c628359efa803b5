/*
 * Expandable adapter for media files grouped under AppSpecialTimeExpandItemInfo headers.
 * getItemType sends headers to code 1 and every Media entry to code 3, so children bind as
 * DownloadClearFileChildLinearView. createAdapterItem builds the view for a code, gives group
 * views the configured layout and attaches the click listener. Built group views are also
 * collected so refreshItems can refresh them all.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.AbstractAdapterItem;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.DownloadClearFileChildLinearView;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.item.AppSpecialFileChildGridView;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.item.AppSpecialFileGroupItemView;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.AppSpecialTimeExpandItemInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DownloadClearFileExpandAdapter
        extends com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.BaseExpandableAdapter {

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    private int viewMode;
    /**
     * Passed with viewMode into each group view the adapter creates.
     */
    private int groupLayout;


    public DownloadClearFileExpandAdapter(List items, int viewMode, int groupLayout) {
        super(items);
        this.viewMode = viewMode;
        this.groupLayout = groupLayout;
    }

    @Override
    public AbstractAdapterItem<Object> createAdapterItem(Object itemType) {
        AbstractAdapterItem adapterItem = null;
        // getItemType here returns only 1, 3 or -1. A -1, for data that is neither a header nor a
        // Media, leaves adapterItem null.
        switch ((Integer) itemType) {
            case 1:
                adapterItem =new AppSpecialFileGroupItemView(viewMode, groupLayout);
                groupItemViews.add((AppSpecialFileGroupItemView) adapterItem);
                break;
            case 2:
                adapterItem = new AppSpecialFileChildGridView(viewMode);
                break;
            case 3:
                adapterItem = new DownloadClearFileChildLinearView(viewMode);
                break;
        }
        if (adapterItem != null) {
            adapterItem.setOnItemClickListener(itemClickListener);
        }
        return adapterItem;
    }

    /**
     * Each created group view is added here, and refreshItems walks them in creation order.
     */
    private List<AppSpecialFileGroupItemView> groupItemViews = new ArrayList<>();

    public void refreshItems() {
        for (AppSpecialFileGroupItemView item : groupItemViews) {
            item.refresh();
        }
    }

    public void setItemClickListener(BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Object getItemType(Object data) {
        int type = -1;
        if (data instanceof AppSpecialTimeExpandItemInfo) {
            type = 1;
        } else if (data instanceof Media) {
            Media media = (Media) data;
            type = 3;
        }
        return type;
    }
}
