/*
 * Binds one trash entry row in an expandable cleaning list and handles its clicks. bindData sets
 * the name, icon, size and check image from the TrashChild, and fills a nested details list that
 * follows the item's expand flag. A tap on the check image toggles selection, subject to the
 * group's status, and reports it through OnChildCheckListener. A tap on the row toggles the
 * details, forwards to the check image, or opens a whitelist dialog. In that dialog, add and undo
 * only flip holder.added; the whitelist write and the removal from the clean lists happen on
 * dismiss.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.TrasjChildDetailsAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrasjChildDetails;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.WhiteListAddEvent;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanGlobalManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashDefaultItemAnimator;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.CommonDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.utils.GlideUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrashChildItemViewHolder extends ChildVH {

    @BindView(R.id.item_file_icon)
    ImageView ivTypeIcon;

    @BindView(R.id.item_file_name)
    TextView tvName;

    @BindView(R.id.item_file_size)
    TextView tvTotalSize;

    @BindView(R.id.item_file_desc)
    TextView tvDesc;

    @BindView(R.id.item_select_media)
    ImageView mCheckView;

    @BindView(R.id.layout_item)
    View layoutItem;

    /**
     * Nested list of the item's details, shown only while the item is expanded.
     */
    @BindView(R.id.recyclerViewDetails)
    RecyclerView recyclerViewDetails;

    @BindView(R.id.separator)
    View separator;

    /**
     * Shown whenever the item has at least one detail, whether or not it is expanded.
     */
    @BindView(R.id.moregarbage_icon)
    ImageView moregarbage_icon;

    public TrashChildItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @NotNull
    private String formatSize(long size) {
        // StorageUtil splits the byte count into a value and a unit, and the unit suffix is
        // appended to the formatted value.
        StorageSize storageSize = StorageUtil.convertStorageSize(size);
        return CleanUnitUtil.formatStorageSize(storageSize) + storageSize.suffix;
    }

    /**
     * Runs on every bind, including rebinds of a recycled row, so each branch sets every view it
     * touches; the click lambdas capture the current indexes and items.
     */
    public void bindData(int parentIndex, int childIndex, TrashGroup groupData, TrashChild itemData, OnChildCheckListener listener,
                         TrasjChildDetailsAdapter.OnChildDetailCheckListener detailsListener) {
        // The trash type picks the label and icon. Types 3, 31 and 32 use fixed string resources
        // instead of the item's name, and type 4 uses the APK's own icon. Other listed types pass
        // numeric literals to loadResource, and unlisted types load the item's icon field.
        switch (itemData.trashType) {
            case 0:
                tvName.setText(itemData.name);
                GlideUtils.loadResource(itemView.getContext(), 2131231217, ivTypeIcon);
                break;
            case 2:
                tvName.setText(itemData.name);
                GlideUtils.loadResource(itemView.getContext(), 2131231030, ivTypeIcon);
                break;
            case 3:
                tvName.setText(itemView.getContext().getResources().getString(R.string.JunkFiles_ADJunk));
                GlideUtils.loadResource(itemView.getContext(), 2131231029, ivTypeIcon);
                break;
            case 4:
                tvName.setText(itemData.name);
                ApkInfo info = itemData.getApkInfo();
                if (info != null && info.getIcon() != null) {
                    ivTypeIcon.setImageDrawable(info.getIcon());
                } else {
                    // Clearing the image keeps a recycled row from showing a previous item's icon.
                    ivTypeIcon.setImageDrawable(null);
                }
                break;
            case 6:
                tvName.setText(itemData.name);
                GlideUtils.loadResource(itemView.getContext(), 2131231238, ivTypeIcon);
                break;
            case 8:
                tvName.setText(itemData.name);
                GlideUtils.loadResource(itemView.getContext(), 2131231245, ivTypeIcon);
                break;
            case 9:
                tvName.setText(itemData.name);
                GlideUtils.loadResource(itemView.getContext(), 2131231247, ivTypeIcon);
                break;
            case 31:
                tvName.setText(itemView.getContext().getResources().getString(R.string.JunkFiles_LogFiles));
                GlideUtils.loadResource(itemView.getContext(), 2131231034, ivTypeIcon);
                break;
            case 32:
                tvName.setText(itemView.getContext().getResources().getString(R.string.JunkFiles_InvalidFiles));
                GlideUtils.loadResource(itemView.getContext(), 2131231033, ivTypeIcon);
                break;
            case 33:
                tvName.setText(itemData.name);
                GlideUtils.loadResource(itemView.getContext(), 2131231033, ivTypeIcon);
                break;
            default:
                tvName.setText(itemData.name);
                GlideUtils.loadImage(itemView.getContext(), itemData.icon, ivTypeIcon);
                break;

        }

        tvTotalSize.setText(formatSize(itemData.getSize()));

        // Every item gets the same recommended-cleaning description.
        tvDesc.setText(R.string.JunkFiles_CleaningResult_RecommendedCleaning);
        // Status 0, 1 and 2 map to the unchosen, partly chosen and chosen images; any other value
        // leaves the image from the previous bind.
        switch (itemData.getStatus()) {
            case 0:
                mCheckView.setImageResource(com.pelrivik.android.base.R.drawable.ic_un_choose);
                break;

            case 1:
                mCheckView.setImageResource(R.drawable.ic_choose_part);
                break;

            case 2:
                mCheckView.setImageResource(com.pelrivik.android.base.R.drawable.ic_choose);
                break;

            default:
        }
        // The view's selected flag is kept apart from the image, and it is what onCheckClick reads
        // and toggles.
        mCheckView.setSelected(itemData.isSelect());
        mCheckView.setOnClickListener(v -> onCheckClick(groupData, itemData, listener, parentIndex, childIndex, v));

        layoutItem.setOnClickListener(v -> onItemClick(itemData, parentIndex, childIndex, groupData, listener, v));

        if (itemData.getDetails() != null && itemData.getDetails().size() > 0) {
            moregarbage_icon.setVisibility(View.VISIBLE);
            // The details adapter is created once per row; later binds reuse it, so the nested
            // list is not rebuilt on each scroll.
            if (recyclerViewDetails.getAdapter() == null) {
                recyclerViewDetails.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                TrashDefaultItemAnimator animator = new TrashDefaultItemAnimator();
                TrasjChildDetailsAdapter detailsAdapter = new TrasjChildDetailsAdapter(itemData.getDetails(), groupData, itemData, detailsListener, animator);
                recyclerViewDetails.setAdapter(detailsAdapter);
            } else {
                TrasjChildDetailsAdapter detailsAdapter = (TrasjChildDetailsAdapter) recyclerViewDetails.getAdapter();
                // A different list reference means the row now shows another item, so data, child
                // and group are swapped; the same reference only needs a refresh.
                if (detailsAdapter.getData() != itemData.getDetails()) {
                    detailsAdapter.setNewData(itemData.getDetails());
                    detailsAdapter.setChild(itemData);
                    detailsAdapter.setGroup(groupData);
                } else {
                    detailsAdapter.notifyDataSetChanged();
                }
            }
            // Expansion lives in the item rather than the view, so it survives recycling.
            recyclerViewDetails.setVisibility(itemData.isExpand() ? View.VISIBLE : View.GONE);
            separator.setVisibility(itemData.isExpand() ? View.VISIBLE : View.GONE);
        } else {
            // Without details, the indicator, list and separator are all hidden, even if the
            // item's expand flag is set.
            moregarbage_icon.setVisibility(View.GONE);
            recyclerViewDetails.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
    }

    /**
     * 白名单弹窗
     */
    private void showWhiteListDialog(int parentIndex, int childIndex, TrashGroup groupData, TrashChild itemData, OnChildCheckListener listener) {
        L.d("childIndex:" + childIndex + ", data:" + itemData.toString());
        CommonDialog dialog = new CommonDialog();
        // The TrashChild constructor is used, so getPath, getSize and showFileList all read this
        // item.
        TrashAddWhiteListDialogHolder holder = new TrashAddWhiteListDialogHolder(itemView.getContext(), itemData);
        // Any way of closing the dialog runs this handler, and that is where the whitelist choice
        // takes effect.
        dialog.setOnDismissListener(dialogInterface -> onWhiteListDialogDismiss(holder, itemData, listener, parentIndex, childIndex, groupData, dialogInterface));
        View.OnClickListener addClickListener = v -> onAddWhiteList(itemData, holder, dialog, v);
        // Only types 1, 4 and 33 fill the content, with path detail, a fixed count or the file
        // list respectively.
        if (itemData.getTrashType() == 1) {
            holder.showPathDetail(addClickListener);
        } else if (itemData.getTrashType() == 4) {
            holder.showHaveState(addClickListener);
        } else if (itemData.getTrashType() == 33) {
            holder.showFileList(addClickListener);
        }

        dialog.setTitle(itemData.name)
                .setConfirmTextResId(R.string.whitelist_Clean)
                .setCustomView(holder.rootView)
                .setCallBack(new CommonDialog.OnBtnCallBack() {
                    @Override
                    public void onCancel(@Nullable Integer action) {
                        if (itemData.getTrashType() == 33) {
                            reportEvent("JunkFile_AD_Junk_Detail_Popup_Cancel_Click", itemView.getContext());
                        } else {
                            reportEvent("JunkFiles_UnuseApk_WhiteListDialoge_Cancle_Click", itemView.getContext());
                        }

                    }

                    @Override
                    public void onConfirm(@Nullable Integer action) {
                        // Confirm with nothing added asks the listener to clean the item now
                        // (cleanNow true); once added, confirm only records the event and the
                        // dismiss handler does the rest.
                        if (!holder.added) {
                            if (itemData.getTrashType() == 33) {
                                reportEvent("JunkFile_AD_Junk_Detail_Popup_Clean_Click", itemView.getContext());
                            } else {
                                reportEvent("JunkFiles_UnuseApk_WhiteListDialoge_Clean_Click", itemView.getContext());
                            }
                            listener.onChildCleanRequested(parentIndex, childIndex, groupData, itemData, true);
                        } else {
                            if (itemData.getTrashType() == 33) {
                                reportEvent("JunkFile_AD_Junk_Detail_WhiteList_Done_Click", itemView.getContext());
                            } else {
                                reportEvent("JunkFiles_UnuseApk_WhiteListDialoge_Added_Click", itemView.getContext());
                            }
                        }
                    }
                });
        // itemView's context has to be a BaseActivity, whose dialog fragment manager hosts the
        // dialog; any other context throws ClassCastException.
        dialog.show(((BaseActivity) itemView.getContext()).getDialogFragmentManager());
        if (itemData.getTrashType() == 33) {
            reportEvent("JunkFile_AD_Junk_Detail_Popup_Show", itemView.getContext());
        } else {
            reportEvent("JunkFiles_UnuseApk_WhiteListDialoge_Show", itemView.getContext());
        }

    }

    //白名单弹窗dismiss
    private void onWhiteListDialogDismiss(TrashAddWhiteListDialogHolder holder, TrashChild itemData, OnChildCheckListener listener, int parentIndex, int childIndex, TrashGroup groupData, DialogInterface dialogInterface) {
        //如果没确认添加
        if (!holder.added) {
            return;
        }

        // The item is whitelisted first, then the listener is asked to drop it without cleaning
        // (cleanNow false); an undo before closing has already reset added, so nothing is written.
        addToWhiteList(itemData);
        listener.onChildCleanRequested(parentIndex, childIndex, groupData, itemData, false);
    }

    // 撤销白名单
    private void onUndoWhiteList(TrashAddWhiteListDialogHolder holder, CommonDialog dialog, TrashChild itemData, View v) {
        // Returns the dialog to its pre-add look: the add button comes back, both dialog buttons
        // show, and added is cleared so dismiss writes nothing.
        holder.showAddOnly();
        dialog.showDoubleButton();
        holder.added = false;
        if (itemData.getTrashType() == 33) {
            reportEvent("JunkFile_AD_Junk_Detail_WhiteList_Undo_Click", itemView.getContext());
        } else {
            reportEvent("JunkFiles_UnuseApk_WhiteListDialoge_Added_Cancel_Click", itemView.getContext());
        }
    }

    //添加进白名单
    private void addToWhiteList(TrashChild itemData) {
        // A cache item without details, the one that shows this dialog, is added by its own path.
        if (itemData.trashType == 1 && itemData.getDetails() != null) {
            // Type 1 with details stores each detail record and sends one event per detail.
            for (TrasjChildDetails detail : itemData.getDetails()) {

                TrashWhiteListInfoDaoHelper.getInstance().add(detail);
                UpEventUtil.reportEvent(new WhiteListAddEvent(detail.getPackageName(), detail.getPath()));
            }
        } else {
            if (itemData.trashType == 33) {
                // Type 33 is stored by its file list, and its event carries the cache type with an
                // empty path.
                TrashWhiteListInfoDaoHelper.getInstance().addNewByPathList(itemData, itemData.getFileList());
                UpEventUtil.reportEvent(new WhiteListAddEvent(itemData.getCacheType(), ""));
            } else {
                // Any other type, including type 1 with null details, is stored as the item
                // itself.
                TrashWhiteListInfoDaoHelper.getInstance().add(itemData);
                UpEventUtil.reportEvent(new WhiteListAddEvent(itemData.getPackageName(), itemData.getPath()));
            }

        }

        //同时从清除列表中移除
        List<String> pathList = new ArrayList<>();
        // Types 1 and 33 remove every listed file with duplicates dropped, so the file list [a, b,
        // a] gives [a, b]; other types remove their single path.
        if (itemData.trashType == 1 || itemData.trashType == 33) {
            for (String path : itemData.getFileList()) {
                if (!pathList.contains(path)) {
                    pathList.add(path);
                }
            }
        } else {
            if (!pathList.contains(itemData.path)) {
                pathList.add(itemData.path);
            }
        }
        TrashCleanGlobalManager.getInstance().removeTrashItems(pathList, false);
    }

    private void onItemClick(TrashChild itemData, int parentIndex, int childIndex, TrashGroup groupData, OnChildCheckListener listener, View v) {
        //有详情时展开或收起详情列表，否则弹出白名单弹窗
        if (itemData.getTrashType() == 1 || itemData.getTrashType() == 0) {
            if (itemData.getDetails() != null) {
                itemData.setExpand(!itemData.isExpand());
                recyclerViewDetails.setVisibility(itemData.isExpand() ? View.VISIBLE : View.GONE);
                separator.setVisibility(itemData.isExpand() ? View.VISIBLE : View.GONE);
                return;
            }
        } else if (itemData.getTrashType() != 4 && itemData.getTrashType() != 33) {
            // callOnClick runs the check image's listener, so the same group-status guard in
            // onCheckClick applies.
            mCheckView.callOnClick();
            return;
        }

        showWhiteListDialog(parentIndex, childIndex, groupData, itemData, listener);
    }

    private void onAddWhiteList(TrashChild itemData, TrashAddWhiteListDialogHolder holder, CommonDialog dialog, View v) {
        if (itemData.getTrashType() == 33) {
            reportEvent("JunkFile_AD_Junk_Detail_WhiteList_Add_Click", itemView.getContext());
        } else {
            reportEvent("JunkFiles_UnuseApk_WhiteListDialoge_Add_Click", itemView.getContext());
        }
        // Only the flag and the view change here; storage waits for dismiss, so the user can still
        // undo.
        holder.added = true;
        holder.showRevokeState(view -> onUndoWhiteList(holder, dialog, itemData, view));
        dialog.setNormalText(R.string.whitelist_Complete);
    }

    private void onCheckClick(TrashGroup groupData, TrashChild itemData, OnChildCheckListener listener, int parentIndex, int childIndex, View v) {
        // Clicks that would select a child while its group has status 2, or unselect one while its
        // group has status 0, are ignored, and both the view and the item stay unchanged.
        if ((groupData.getStatus() == 2 && !mCheckView.isSelected())
                || (groupData.getStatus() == 0 && mCheckView.isSelected())) {
            return;
        }

        // The view flag is toggled first and copied into the item, so view and data agree before
        // the listener is told.
        mCheckView.setSelected(!mCheckView.isSelected());
        itemData.setSelect(mCheckView.isSelected());
        listener.onChildSelectChanged(parentIndex, childIndex, mCheckView.isSelected(), groupData, itemData);
    }

    private void reportEvent(String eventName, Context context) {
        UpEventUtil.onPageEvent(eventName,  context);
    }

    /**
     * Callbacks to the list's owner. Selection changes carry the new checked state, and clean
     * requests carry cleanNow, which is true from the dialog's confirm and false after a whitelist
     * add.
     */
    public interface OnChildCheckListener {
        void onChildSelectChanged(int parentIndex, int childIndex, boolean isChecked, TrashGroup groupData, TrashChild itemData);

        void onChildCleanRequested(int parentIndex, int childIndex, TrashGroup groupData, TrashChild itemData, boolean cleanNow);
    }
}
