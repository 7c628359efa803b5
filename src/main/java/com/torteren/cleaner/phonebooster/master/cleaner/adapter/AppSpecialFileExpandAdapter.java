/*
 * Expandable adapter that turns each list item into one of three item views.
 * AppSpecialTimeExpandItemInfo entries become group headers; Media entries become grid children
 * when they are images or videos, and linear children otherwise. getItemType picks the type code,
 * and createAdapterItem builds the matching view and attaches the current click listener to it.
 * Group views are also kept in a list so refreshItems can refresh them all in one pass.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.AbstractAdapterItem;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.item.AppSpecialFileChildGridView;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.item.AppSpecialFileChildLinearView;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.item.AppSpecialFileGroupItemView;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.AppSpecialTimeExpandItemInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppSpecialFileExpandAdapter
        extends com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.BaseExpandableAdapter {

    /**
     * Read only when an item view is created, so views built before setItemClickListener keep the
     * listener they were given.
     */
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    private int viewMode;

    public AppSpecialFileExpandAdapter(List items, int viewMode) {
        super(items);
        this.viewMode = viewMode;
    }

    @Override
    public AbstractAdapterItem<Object> createAdapterItem(Object itemType) {
        AbstractAdapterItem adapterItem = null;
        // The codes match getItemType: 1 is a group, 2 is an image or video grid child and 3 is
        // any other media. Any other code, such as -1 for unrecognised data, leaves adapterItem
        // null.
        switch ((Integer) itemType) {
            case 1:
                adapterItem =new AppSpecialFileGroupItemView(viewMode);
                groupItemViews.add((AppSpecialFileGroupItemView) adapterItem);
                break;
            case 2:
                adapterItem = new AppSpecialFileChildGridView(viewMode);
                break;
            case 3:
                adapterItem = new AppSpecialFileChildLinearView(viewMode);
                break;
        }
        if (adapterItem != null) {
            adapterItem.setOnItemClickListener(itemClickListener);
        }
        return adapterItem;
    }

    /**
     * Gains one entry for each group view created, and nothing here removes entries, so
     * refreshItems reaches every group view built so far.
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
        } else {
            if (data instanceof Media) {
                Media media = (Media)data;
                // For example, a Media that is neither image nor video gets 3, the linear child; a
                // video gets 2, the grid child.
                if (!media.isImage() && !media.isVideo()) {
                    type = 3;
                } else {
                    type = 2;
                }
            }
        }
        return type;
    }
}
