/*
 * Binds one child row of the whitelist style trash list. It picks the row's name and icon from the
 * child's trash type, and shows a divider on every child except the group's last. showCheck
 * switches between a remove button and a checkbox. Clicks go to the OnChildCheckListener: remove
 * reports the child for removal, the checkbox toggles the child's selection within limits set by
 * the group status, and a row click forwards to the checkbox only in check mode.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.utils.GlideUtils;

public class TrashWhiteChildItemViewHolder extends ChildVH {
    @BindView(R.id.item_file_icon)
    ImageView ivTypeIcon;
    @BindView(R.id.item_file_name)
    TextView tvName;
    @BindView(R.id.item_file_desc)
    TextView tvDesc;
    @BindView(R.id.item_remove)
    TextView tvRemove;
    @BindView(R.id.divide)
    View divide;
    @BindView(R.id.item_select_media)
    ImageView mCheckView;

    public TrashWhiteChildItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Every listener is set again on each bind, so a recycled holder does not keep callbacks from
     * an earlier child. tvDesc is not written here.
     */
    public void bindData(final int groupPos, final int childPos, final TrashGroup data, final TrashChild child, final OnChildCheckListener onChildCheckListener, boolean showCheck) {
        // Types 3, 31 and 32 show a fixed string instead of child.name. Type 4 shows the app icon
        // from ApkInfo. The other listed types load a fixed drawable, and any unlisted type loads
        // child.icon.
        switch (child.trashType) {
            case 2:
                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(), 2131231030, ivTypeIcon);
                break;
            case 3:
                tvName.setText(itemView.getContext().getResources().getString(R.string.JunkFiles_ADJunk));
                GlideUtils.loadImage(itemView.getContext(), 2131231029, ivTypeIcon);
                break;
            case 4:
                tvName.setText(child.name);
                ApkInfo apkInfo = child.getApkInfo();
                if (apkInfo != null && apkInfo.getIcon() != null) {
                    ivTypeIcon.setImageDrawable(apkInfo.getIcon());
                } else {
                    // Cleared explicitly so a recycled row does not keep the previous child's
                    // icon.
                    ivTypeIcon.setImageDrawable(null);
                }
                break;
            case 6:
                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(), 2131231238, ivTypeIcon);
                break;
            case 8:
                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(), 2131231245, ivTypeIcon);
                break;
            case 9:
                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(), 2131231247, ivTypeIcon);
                break;
            case 31:
                tvName.setText(itemView.getContext().getResources().getString(R.string.JunkFiles_ADJunk));
                GlideUtils.loadImage(itemView.getContext(), 2131231034, ivTypeIcon);
                break;
            case 32:
                tvName.setText(itemView.getContext().getResources().getString(R.string.JunkFiles_InvalidFiles));
                GlideUtils.loadImage(itemView.getContext(), 2131231033, ivTypeIcon);
                break;
            default:
                tvName.setText(child.name);
                GlideUtils.loadImage(itemView.getContext(), child.icon, ivTypeIcon);
                break;
        }
        // The divider shows only between children. For example, with 3 children, positions 0 and 1
        // show it and position 2 hides it. INVISIBLE keeps the row height unchanged.
        if (childPos < (data.childList.size() - 1)) {
            divide.setVisibility(View.VISIBLE);
        } else {
            divide.setVisibility(View.INVISIBLE);
        }
        // showCheck true means selection mode: the checkbox is visible and remove is gone. False
        // shows remove instead of the checkbox.
        tvRemove.setVisibility(showCheck ? View.GONE : View.VISIBLE);
        tvRemove.setOnClickListener((view) -> {
            onRemoveClicked(onChildCheckListener, groupPos, childPos, data, child, view);
        });

        mCheckView.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        mCheckView.setSelected(child.isSelect);
        mCheckView.setOnClickListener((view) -> {
            onCheckClicked(data, child, onChildCheckListener, groupPos, childPos, view);
        });
        itemView.setOnClickListener((view) -> {
            onItemClicked(showCheck, view);
        });
    }


    public interface OnChildCheckListener {
        void onChildRemove(int groupPos, int childPos, TrashGroup data, TrashChild child, boolean isNeedRefresh);

        void onChildCheckChanged(int groupPos, int childPos, boolean checked, TrashGroup data, TrashChild child);
    }

    /**
     * Example: with group status 1 and the box unselected, the box becomes selected,
     * child.isSelect is set true, and the listener receives checked true.
     */
    private void onCheckClicked(TrashGroup data, TrashChild child, OnChildCheckListener onChildCheckListener, int groupPos, int childPos, View view) {
        // a fully checked or unchecked group blocks toggling against its state
        if (data.getStatus() == 2 && !mCheckView.isSelected()
                || data.getStatus() == 0 && mCheckView.isSelected()) {
            return;
        }
        // The view state is flipped first and then copied into the child, so the child and the
        // listener see the same value.
        mCheckView.setSelected(!mCheckView.isSelected());
        child.setSelect(mCheckView.isSelected());
        onChildCheckListener.onChildCheckChanged(groupPos, childPos, mCheckView.isSelected(), data, child);
    }

    private static void onRemoveClicked(OnChildCheckListener onChildCheckListener, int groupPos, int childPos, TrashGroup data, TrashChild child, View view) {
        // Passes true for isNeedRefresh on every removal from this row.
        onChildCheckListener.onChildRemove(groupPos, childPos, data, child, true);
    }

    /**
     * In non-check mode a row click does nothing. In check mode, callOnClick runs the checkbox
     * listener, including its group status guard.
     */
    private void onItemClicked(boolean showCheck, View view) {
        if (showCheck) {
            mCheckView.callOnClick();
        }
    }

}
