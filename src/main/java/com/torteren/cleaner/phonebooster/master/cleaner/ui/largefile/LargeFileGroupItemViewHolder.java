/*
 * Shows one group row of the large-file list: its name, formatted total size, icon, expanded
 * state, and a choose-all image that matches the group's status. A click on the choose-all image
 * flips that image's selected flag and passes the group to an OnGroupCheckListener. A listener
 * such as LargeFileCleanPresenter.onGroupChecked decides the new selection from the status, not
 * from the flag.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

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

public class LargeFileGroupItemViewHolder extends GroupVH {

  @BindView(R.id.tv_type_name)
  TextView tvTypeName;
  @BindView(R.id.tv_total_size)
  TextView tvTotalSize;
  @BindView(R.id.iv_choose_all)
  ImageView mChooseAll;
  @BindView(R.id.iv_avatar)
  ImageView mIvIcon;
  View.OnClickListener clickListener;

  public LargeFileGroupItemViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public void bind(int groupPosition, TrashGroup groupData, OnGroupCheckListener listener) {
    tvTypeName.setText(groupData.name);
    StorageSize size = StorageUtil.convertStorageSize(groupData.totalSize);
    // The size is split into a value and a unit, and the text is the formatted value followed by
    // the unit.
    tvTotalSize.setText(CleanUnitUtil.formatStorageSize(size) + size.unit);
    tvTypeName.setSelected(groupData.isExpand);
    mIvIcon.setImageResource(groupData.getIconResId());
    // A status outside 0 to 2 leaves whatever image an earlier bind set.
    switch (groupData.getStatus()) {
      case 0:
        //未选中
        mChooseAll.setImageResource(R.drawable.ic_un_choose);
        break;
      case 2:
        //全选
        mChooseAll.setImageResource(R.drawable.ic_choose);

        break;
      case 1:
        //半选
        mChooseAll.setImageResource(R.drawable.ic_choose_part);
        break;
    }
    // The listener is replaced on each bind, so it always holds the current position and group.
    mChooseAll.setOnClickListener(v -> {
      mChooseAll.setSelected(!mChooseAll.isSelected());
      groupData.setChecked(mChooseAll.isSelected());
      L.debug("mChooseAll.setOnClickListener  data.getStatus() : " + groupData.getStatus());
      // isChecked is the inverse of the image's new selected flag.
      listener.onGroupChecked(groupPosition, !mChooseAll.isSelected(), groupData);
    });
  }


  public void setItemClickListener(View.OnClickListener listener) {
    clickListener = listener;
    itemView.setOnClickListener(listener);
  }


  public void setExpanded(boolean expanded) {
    tvTypeName.setSelected(expanded);
  }

  public interface OnGroupCheckListener {
    void onGroupChecked(int posGroup, boolean isChecked, TrashGroup group);
  }
}
