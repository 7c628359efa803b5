/*
 * Expandable adapter with two item kinds. AppSpecialTimeExpandItemInfo entries become
 * AppSpecialCollectFileGroupItemView groups, and every Media entry becomes an
 * AppSpecialCollectFileGridView child whatever its media kind. getItemType returns the code, and
 * createAdapterItem builds the view and attaches the click listener held at that moment.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.AbstractAdapterItem;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.item.AppSpecialCollectFileGridView;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.item.AppSpecialCollectFileGroupItemView;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.AppSpecialTimeExpandItemInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.List;

public class AppSpecialRecentCollectionExpandAdapter
        extends com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.BaseExpandableAdapter {

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    public AppSpecialRecentCollectionExpandAdapter(List items) {
        super(items);
    }

    @Override
    public AbstractAdapterItem<Object> createAdapterItem(Object itemType) {
        AbstractAdapterItem adapterItem = null;
        // Codes 1 and 2 come from getItemType. Any other data gets -1, which matches no case and
        // returns null.
        switch ((Integer) itemType) {
            case 1:
                adapterItem =new AppSpecialCollectFileGroupItemView();
                break;
            case 2:
                adapterItem = new AppSpecialCollectFileGridView();
                break;
        }
        if (adapterItem != null) {
            adapterItem.setOnItemClickListener(itemClickListener);
        }
        return adapterItem;
    }

    /**
     * Reaches only item views created after this call, because createAdapterItem copies the
     * listener when it builds each view.
     */
    public void setItemClickListener(BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Object getItemType(Object data) {
        int type = -1;
        if (data instanceof AppSpecialTimeExpandItemInfo) {
            type = 1;
        } else if (data instanceof Media) {
            type = 2;
        }
        return type;
    }

}
