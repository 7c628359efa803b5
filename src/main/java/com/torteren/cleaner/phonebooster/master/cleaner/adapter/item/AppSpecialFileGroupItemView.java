/*
 * Draws the header of one special-file group. AbstractExpandableAdapterItem keeps the bound group
 * and its index and handles opening and closing it. Each bindData stores the group, sets both
 * click listeners again and calls refresh, which draws the title, the total of the children's
 * sizes and the select-all mark from the children's selected flags. A tap on the mark only reports
 * the wanted state to the listener given through setOnItemClickListener; the header redraws when
 * refresh is called again.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.AbstractExpandableAdapterItem;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.AppSpecialTimeExpandItemInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;

import java.util.List;

/**
 * Group header of the special-file lists: the time (listType 0) or folder of the group, the size
 * of its files and a select-all mark. A tap on the row opens or closes the group; a tap on the mark
 * reports the wanted state (Boolean) with the group's timeType, the view tagged with the folder.
 */
public class AppSpecialFileGroupItemView extends AbstractExpandableAdapterItem {
    /**
     * 0 shows the group's time; any other value shows its folder.
     */
    private final int listType;
    private final int listIndex;
    private View itemView;
    private TextView titleView;
    private TextView sizeView;
    /**
     * Shows ic_choose only while every child is selected, otherwise ic_un_choose.
     */
    private ImageView chooseAllView;
    private AppSpecialTimeExpandItemInfo info;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    public AppSpecialFileGroupItemView(int listType) {
        this(listType, 0);
    }

    public AppSpecialFileGroupItemView(int listType, int listIndex) {
        this.listType = listType;
        this.listIndex = listIndex;
    }

    @Override
    public int getThemeResId() {
        return R.layout.item_special_file_group;
    }

    @Override
    public void bindViews(View root) {
        itemView = root;
        titleView = root.findViewById(R.id.group_title);
        sizeView = root.findViewById(R.id.group_size);
        chooseAllView = root.findViewById(R.id.group_choose_all);
    }

    @Override
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public void bindData(Object data, int index, int position) {
        super.bindData(data, index, position);
        // Assumes only AppSpecialTimeExpandItemInfo rows are bound to this kind; any other type
        // throws ClassCastException.
        info = (AppSpecialTimeExpandItemInfo) data;
        // Listeners are set again on each bind because the holder is reused for other groups.
        itemView.setOnClickListener(v -> doExpandOrUnexpand());
        chooseAllView.setOnClickListener(v -> {
            if (itemClickListener != null && info != null) {
                // The folder travels on the view's tag; the wanted state and timeType go as
                // arguments.
                v.setTag(info.getFolder());
                // Asks for the opposite of the current state: a fully selected group reports
                // false, any other group reports true.
                itemClickListener.onItemClick(v, !isAllSelected(), info.getTimeType());
            }
        });
        refresh();
    }

    private boolean isAllSelected() {
        List<Media> children = info.getChildItemList();
        if (children == null || children.isEmpty()) {
            // A null or empty group never counts as all selected, so its mark stays unchecked and
            // a tap on it asks for true.
            return false;
        }
        for (Media media : children) {
            if (!media.selected) {
                return false;
            }
        }
        return true;
    }

    /** Shows the group's title, size and select-all state again. */
    public void refresh() {
        // Draws nothing before bindViews has found the views or before any group is bound.
        if (info == null || titleView == null) {
            return;
        }
        titleView.setText(listType == 0 ? info.getTime() : info.getFolder());
        // The total is summed from the children on every refresh, not read from the group's stored
        // size; e.g. 1500 and 2500 bytes give 4000, formatted by CleanUnitUtil.
        long size = 0;
        if (info.getChildItemList() != null) {
            for (Media media : info.getChildItemList()) {
                size += media.size;
            }
        }
        sizeView.setText(CleanUnitUtil.formatBytes(size));
        chooseAllView.setImageResource(isAllSelected() ? com.pelrivik.android.base.R.drawable.ic_choose : com.pelrivik.android.base.R.drawable.ic_un_choose);
    }

    @Override
    public void onExpandStateChanged(boolean isExpanded) {
        // No null check here, so this relies on bindViews having run; the title's selected state
        // follows the expanded state.
        titleView.setSelected(isExpanded);
    }
}
