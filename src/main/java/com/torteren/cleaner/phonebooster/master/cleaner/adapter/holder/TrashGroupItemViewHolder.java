/*
 * Binds one group header row of the junk scan result list. bindData chooses a layout by the
 * group's type. Type 11 hides the header, reports events about the load state of the shared
 * ADHelper.nativeAd and may draw it into layoutAd. Every other type shows the name, the formatted
 * total size and a three-state check icon; clicking the icon flips the whole group and notifies
 * the listener. Type 5 also shows a hint row that opens an info dialog. The constructor binds the
 * views, and bindData and the setters use them unguarded.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.android.battery.R;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.view.show.ShowAdViewNative;
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.CommonDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import org.jetbrains.annotations.Nullable;

public class TrashGroupItemViewHolder extends GroupVH {
    @BindView(R.id.trash_type)
    TextView tvTypeName;
    @BindView(R.id.total_size)
    TextView tvTotalSize;
    @BindView(R.id.choose_all)
    ImageView ivChooseAll;
    @BindView(R.id.group)
    RelativeLayout group;
    @BindView(R.id.layoutAd)
    RelativeLayout layoutAd;
    @BindView(R.id.layoutHint)
    View layoutHint;
    @BindView(R.id.layoutTitle)
    View layoutTitle;

    View.OnClickListener titleClickListener;

    public TrashGroupItemViewHolder(View itemView) {
        super(itemView);
        // Fills the @BindView fields from itemView. It must run before any bindData call.
        ButterKnife.bind(this, itemView);
    }

    public void bindData(final int position, final TrashGroup data, final OnGroupCheckListener onGroupCheckListener) {
        // type 11 is the native ad slot
        if (data.type == 11) {
            // Reports one ad show each time a type 11 row is bound, so a rebound or recycled row
            // reports again.
            ServerApi.adShowReport(BaseApp.getInstance().getAppContext(), 100644654);
            group.setVisibility(View.GONE);
            // An ad that exists and has finished loading but is not loaded logs NoMatch. A missing
            // ad, or one still loading, logs Toolatetoshow. A loaded ad logs nothing.
            if (ADHelper.nativeAd != null && !ADHelper.nativeAd.isAdLoading()) {
                if (!ADHelper.nativeAd.isLoaded()) {
                    reportEvent("JunkFiles_ScanningResult_NativeAD_NoMatch");
                }
            } else {
                reportEvent("JunkFiles_ScanningResult_NativeAD_Toolatetoshow");
            }
            boolean resetAd = false;
            if (ADHelper.nativeAd != null && ADHelper.nativeAd.getLoadedChannel() == 2) {
                if (resetAd) {
                    resetAd();
                    if (layoutAd != null) {
                        layoutAd.setVisibility(View.VISIBLE);
                    }
                }
            } else if (layoutAd != null && ADHelper.nativeAd != null && ADHelper.nativeAd.isLoaded()) {
                ADHelper.nativeAd.showNativeAd(layoutAd, ShowAdViewNative.TYPE_SMALL,
                        com.pelrivik.android.base.R.color.white, com.pelrivik.android.base.R.color.t1);
            }
        } else {
            // Restores the header and hides the ad container, because a recycled holder may last
            // have shown an ad row.
            group.setVisibility(View.VISIBLE);
            layoutAd.setVisibility(View.GONE);
            tvTypeName.setText(data.name);
            L.debug("onBindView data.getChooseSize()() : " + data.getChooseSize());
            // The size is split into a value and a unit, then the formatted value is written with
            // the unit appended directly, with no space.
            StorageSize storageSize = StorageUtil.convertStorageSize(data.totalSize);
            tvTotalSize.setText(CleanUnitUtil.formatStorageSize(storageSize) + storageSize.unit);
            // The name's selected state mirrors isExpand, and setExpanded can change it later
            // without a full rebind.
            tvTypeName.setSelected(data.isExpand);
            // Status 0, 1 and 2 pick the empty, partial and full icons. Any other value leaves
            // whatever icon the previous binding set.
            switch (data.getStatus()) {
                case 0:
                    ivChooseAll.setImageResource(com.pelrivik.android.base.R.drawable.ic_un_choose);
                    break;
                case 1:
                    // half-checked icon
                    ivChooseAll.setImageResource(R.drawable.ic_choose_part);
                    break;
                case 2:
                    ivChooseAll.setImageResource(com.pelrivik.android.base.R.drawable.ic_choose);
                    break;
            }
            // A click on a fully checked group (status 2) gives checked false and unchecks all
            // children; any other status checks all. For example, with status 2, setChecked(false)
            // runs and the listener receives true.
            ivChooseAll.setOnClickListener(view -> {
                boolean checked = data.getStatus() != 2;
                ivChooseAll.setSelected(checked);
                data.setChecked(checked);
                L.debug("ivChooseAll.setOnClickListener  data.getStatus() : " + data.getStatus());
                // position is the value captured at bind time, not read again when the click
                // happens.
                onGroupCheckListener.onChangeLinstner(position, !checked, data);
            });

        }
        // type 5 is the storage group, which shows a hint
        if (data.type == 5) {
            reportEvent("JunkFiles_ScanningResult_Memory_Show");
            layoutHint.setVisibility(View.VISIBLE);
            layoutHint.setOnClickListener(view -> showStorageDialog(view));
        } else {
            layoutHint.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener on layoutTitle. bindData does not set this listener.
     */
    public void setTitleClickListener(View.OnClickListener listener) {
        this.titleClickListener = listener;
        layoutTitle.setOnClickListener(this.titleClickListener);
    }

    /**
     * Updates only the arrow or selected state of the name, not the group data.
     */
    public void setExpanded(boolean expanded) {
        tvTypeName.setSelected(expanded);
    }


    /**
     * Callback for the check-all click. The boolean is the negation of the group's new checked
     * state.
     */
    public interface OnGroupCheckListener {
        void onChangeLinstner(int childpos, boolean checked, TrashGroup data);
    }

    /**
     * Builds a new one-button dialog on each click and logs a click event first. It needs the
     * row's context to be a BaseActivity, or the cast throws ClassCastException.
     */
    private void showStorageDialog(View view) {
        reportEvent("JunkFiles_ScanningResult_Memory_Click");
        CommonDialog dialog = new CommonDialog();
        dialog.setTitleResId(R.string.dialog_common_title)
                .setConfirmTextResId(R.string.JunkFiles_Storage_Iknow).setShowDoubleButtons(false)
                .setContentResId(R.string.JunkFiles_Storage_Content)
                .setCallBack(new CommonDialog.OnBtnCallBack() {
                    @Override
                    public void onConfirm(@Nullable Integer id) {
                        // Dismisses only while the dialog is visible, so confirming after it is
                        // already gone does nothing.
                        if (dialog.isVisible()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(@Nullable Integer id) {
                    }
                });
        dialog.show(((BaseActivity) itemView.getContext()).getDialogFragmentManager());
    }

    /**
     * Sends the page event with the row's own context.
     */
    private void reportEvent(String eventKey) {
        UpEventUtil.onPageEvent(eventKey, itemView.getContext());
    }

    private void resetAd() {
    }
}
