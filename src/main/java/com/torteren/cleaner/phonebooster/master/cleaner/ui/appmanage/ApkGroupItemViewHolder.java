/*
 * Shows one group header of the APK list: its name, total size, expansion state (through the
 * title's selected state) and a three-state choose icon taken from the group status. Tapping the
 * icon changes the whole group's check state through TrashGroup.setChecked and reports it to an
 * OnGroupCheckListener. Tapping the row runs whatever listener the adapter sets through
 * setOnItemClickListener.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

public class ApkGroupItemViewHolder extends GroupVH {
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.trash_type)
    TextView tvTypeName;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.total_size)
    TextView tvTotalSize;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.choose_all)
    ImageView mChooseAll;
    View.OnClickListener clickListener;

    public ApkGroupItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }


    public void bind(final int groupIndex, final TrashGroup data, final OnGroupCheckListener listener) {
        tvTypeName.setText(data.name);

        StorageSize storageSize = StorageUtil.convertStorageSize(data.totalSize);

        tvTotalSize.setText(CleanUnitUtil.formatStorageSize(storageSize) + storageSize.unit);
        tvTypeName.setSelected(data.isExpand);

        // Status 0 shows the unchosen icon, 1 the partial icon and 2 the chosen icon. Any other
        // value leaves the previous icon, which on a recycled holder may belong to another group.
        switch (data.getStatus()) {
            case 0:
                mChooseAll.setImageResource(R.drawable.ic_un_choose);
                break;
            case 1:
                mChooseAll.setImageResource(R.drawable.ic_choose_part);
                break;
            case 2:
                mChooseAll.setImageResource(R.drawable.ic_choose);
                break;
            default:
                break;
        }
        mChooseAll.setOnClickListener(v -> onChooseAllClick(data, listener, groupIndex, v));
    }

    /**
     * Any status other than 2 checks the whole group, and status 2 unchecks it. The listener gets
     * the negation of the new marker state. Example: from status 1 the marker becomes selected,
     * setChecked(true) runs, and false is passed on.
     */
    private void onChooseAllClick(TrashGroup data, OnGroupCheckListener listener, int groupIndex, View v) {
        mChooseAll.setSelected(data.getStatus() != 2);
        data.setChecked(mChooseAll.isSelected());
        L.debug("mChooseAll.setOnClickListener  data.getStatus() : " + data.getStatus());
        if (listener != null) {
            listener.onChangeListener(groupIndex, !mChooseAll.isSelected(), data);
        }
    }

    /**
     * The listener is kept in a field as well as being set on itemView.
     */
    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
        itemView.setOnClickListener(clickListener);
    }

    public void setExpanded(boolean isExpanded) {
        tvTypeName.setSelected(isExpanded);
    }

    public interface OnGroupCheckListener {
        void onChangeListener(int groupPosition, boolean isSelected, TrashGroup data);
    }
}
