/*
 * Binds a group header of the whitelist style trash list, showing the group name, the child count
 * and a three-state check icon. showCheck decides whether the icon or the count is visible. A
 * click on the icon flips the whole group and reports to an optional listener. Row clicks are
 * attached separately through setItemClickListener.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;
import com.pelrivik.android.base.utils.L;

public class TrashWhiteGroupItemViewHolder extends GroupVH {
    @BindView(R.id.trash_type)
    TextView tvTypeName;
    @BindView(R.id.total_size)
    TextView tvTotalSize;
    @BindView(R.id.choose_all)
    ImageView mChooseAll;

    View.OnClickListener titleClickListener;

    public TrashWhiteGroupItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindData(final int position, final TrashGroup data, final OnGroupCheckListener onGroupCheckListener, boolean showCheck) {
        tvTypeName.setText(data.name);
        L.debug("onBindView data.getChooseSize()() : " + data.getChooseSize());
        // Shows the number of children, not a byte size. For example, a group with 4 children
        // reads 4.
        tvTotalSize.setText("" + data.childList.size());
        tvTypeName.setSelected(data.isExpand);
        // A status outside 0 to 2 leaves the icon from the previous binding.
        switch (data.getStatus()) {
            case 0:
                mChooseAll.setImageResource(R.drawable.ic_un_choose);
                break;
            case 1:
                // half-checked icon
                mChooseAll.setImageResource(R.drawable.ic_choose_part);
                break;
            case 2:
                mChooseAll.setImageResource(R.drawable.ic_choose);
                break;
        }
        if (showCheck) {
            mChooseAll.setVisibility(View.VISIBLE);
            tvTotalSize.setVisibility(View.GONE);
        } else {
            mChooseAll.setVisibility(View.GONE);
            tvTotalSize.setVisibility(View.VISIBLE);
        }
        mChooseAll.setOnClickListener(view -> onChooseAllClicked(data, onGroupCheckListener, position, view));
    }

    private void onChooseAllClicked(TrashGroup data, OnGroupCheckListener onGroupCheckListener, int position, View view) {
        // Status 2 becomes unchecked and any other status becomes checked. The group is updated
        // before the null check, so it changes even when there is no listener.
        mChooseAll.setSelected(data.getStatus() != 2);
        data.setChecked(mChooseAll.isSelected());
        L.debug("mChooseAll.setOnClickListener  data.getStatus() : " + data.getStatus());
        if(onGroupCheckListener==null)
            return;
        // The listener receives the negation of the new state. For example, clearing a full group
        // passes true.
        onGroupCheckListener.onCheckChanged(position, !mChooseAll.isSelected(), data);
    }

    /**
     * Attaches the listener to the whole row and keeps it in titleClickListener. bindData does not
     * set it.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.titleClickListener = listener;
        itemView.setOnClickListener(this.titleClickListener);
    }

    public interface OnGroupCheckListener {
        void onCheckChanged(int childpos, boolean checked, TrashGroup data);
    }

}
