/*
 * Renders one APK row inside an expandable group list. bind fills the name, version, icon and a
 * size string from the TrashChild's ApkInfo, and sets the choose marker from the child's isSelect
 * flag. Tapping the marker flips both the view and the model, then reports the group and child
 * positions to an OnChildCheckListener. Tapping the row passes the ApkInfo to an
 * OnChildClickListener. ButterKnife injects the views in the constructor, so they exist before any
 * bind call.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

public class ApkChildItemViewHolder extends ChildVH {
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_name)
    TextView mTvName;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_version)
    TextView mTvVersion;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_size)
    TextView mTvSize;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_choose)
    ImageView mIvChoose;
    private PackageManager packageManager;

    public ApkChildItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Runs each time the holder is used. Both click listeners are replaced here so they capture
     * the current positions, group and item rather than those of a row this holder showed earlier.
     * Either listener may be null.
     */
    public void bind(final int groupPosition, final int childPosition, final TrashGroup data, final TrashChild item, final OnChildCheckListener listener, final OnChildClickListener clickListener) {
        if (packageManager == null)
            packageManager = BaseApp.getInstance().getContext().getPackageManager();

        // The raw size is split into a number and a unit. For display, the formatted number is
        // followed directly by the unit text.
        StorageSize storageSize = StorageUtil.convertStorageSize(item.getSize());

        mTvSize.setText(CleanUnitUtil.formatStorageSize(storageSize) + storageSize.unit);

        final ApkInfo info = item.getApkInfo();

        mTvName.setText(info.getAppName());
        mTvVersion.setText(info.getAppVersionName());
        // Clearing the drawable when there is no icon stops a recycled holder from showing the
        // icon of its previous row.
        if (info.getIcon() != null) {
            mIvIcon.setImageDrawable(info.getIcon());
        } else {
            mIvIcon.setImageDrawable(null);
        }

        mIvChoose.setSelected(item.isSelect);

        mIvChoose.setOnClickListener(view -> toggleSelect(data, item, listener, groupPosition, childPosition, view));
        itemView.setOnClickListener(view -> notifyItemClick(clickListener, info, view));


    }

    /**
     * A tap is ignored when the group status is 2 and this child is unselected, or when the status
     * is 0 and this child is selected. Otherwise the marker flips, the new state is written to the
     * TrashChild, and then it is reported. Example: with status 1 and an unselected marker, the
     * marker becomes selected, setSelect(true) runs, and true reaches the listener. Because the
     * model is updated first, the listener already sees the new state.
     */
    private void toggleSelect(TrashGroup data, TrashChild item, OnChildCheckListener listener, int groupPosition, int childPosition, View view) {
        if (data.getStatus() == 2 && !mIvChoose.isSelected() || data.getStatus() ==
                0 && mIvChoose.isSelected()) {
            return;
        }
        mIvChoose.setSelected(!mIvChoose.isSelected());
        item.setSelect(mIvChoose.isSelected());
        if (listener != null) {
            listener.onChangeListener(groupPosition, childPosition, mIvChoose.isSelected(), data, item);
        }
    }

    private static void notifyItemClick(OnChildClickListener clickListener, ApkInfo info, View v) {
        if (clickListener != null)
            clickListener.onChildClick(info);
    }


    public interface OnChildCheckListener {
        void onChangeListener(int groupPosition, int childPosition, boolean isSelected, TrashGroup data, TrashChild item);
    }

    public interface OnChildClickListener {
        void onChildClick(ApkInfo item);
    }
}
