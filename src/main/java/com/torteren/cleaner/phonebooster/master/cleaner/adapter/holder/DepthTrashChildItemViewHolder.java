/*
 * Binds one child row of the deep-clean trash list. The row shows the entry's name, icon, size and
 * selection state, and can expand a nested list of detail entries. A tap on the check view flips
 * the row's selection and reports it through OnChildCheckListener.onChildSelected. A tap on the
 * row toggles the nested list, opens a whitelist dialog or forwards to the check view, depending
 * on the trash type. In the dialog, pressing add sets the dialog holder's selected flag; the
 * dismiss listener reads that flag to decide whether to whitelist the entry and call
 * onChildChecked with forClean false. bindChildData must run before any tap, because it installs
 * the click listeners with the current positions.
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
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.DepthTrasjChildDetailsAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.IntelligentInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrasjChildDetails;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.WhiteListAddEvent;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanGlobalManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashDefaultItemAnimator;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.IntelligentAdapter;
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

public class DepthTrashChildItemViewHolder extends ChildVH {

    public DepthTrashChildItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Splits the byte count into a scaled number and a unit via StorageUtil.convertStorageSize,
     * then joins the formatted number and the unit text with no space between them.
     */
    @NotNull
    private String formatSize(long size) {
        StorageSize convertSize = StorageUtil.convertStorageSize(size);
        return CleanUnitUtil.formatStorageSize(convertSize) + convertSize.unit;
    }

    /**
     * Views filled by ButterKnife; recyclerViewDetails and separator are visible only when the
     * entry has details and is expanded, and moregarbage_icon shows whenever details exist.
     */
    @BindView(R.id.item_file_icon)
    ImageView ivTypeIcon;
    @BindView(R.id.item_file_name)
    TextView tvName;
    @BindView(R.id.item_file_desc)
    TextView tvDesc;
    @BindView(R.id.item_file_size)
    TextView tvTotalSize;
    @BindView(R.id.item_select_media)
    ImageView mCheckView;
    @BindView(R.id.moregarbage_icon)
    ImageView moregarbage_icon;
    @BindView(R.id.recyclerViewDetails)
    RecyclerView recyclerViewDetails;
    @BindView(R.id.separator)
    View separator;
    @BindView(R.id.layout_item)
    View layoutItem;

    /**
     * Opens a CommonDialog whose body is a DepthTrashAddWhiteListDialogHolder for the child. Trash
     * type 1, 4 or 33 decides which holder layout is bound; for any other type none of the bind
     * calls run. Analytics event names differ only between type 33 and all other types.
     */
    private void showWhiteListDialog(IntelligentInfo group, IntelligentInfo child, OnChildCheckListener childCheckListener, int groupPosition,
                                     int childPosition, IntelligentAdapter adapter) {
        L.logFormat("childIndex:" + childPosition + ", data:" + child.toString(), new Object[0]);
        CommonDialog commonDialog = new CommonDialog();
        DepthTrashAddWhiteListDialogHolder holder = new DepthTrashAddWhiteListDialogHolder(itemView.getContext(), child);
        // Reads holder.selected at the moment the dialog closes, so pressing add and then undo
        // leaves the entry unwhitelisted.
        commonDialog.setOnDismissListener(dialog -> onWhiteListDialogConfirmed(holder, child, childCheckListener, groupPosition, childPosition, group, adapter, dialog));
        View.OnClickListener onClickListener = view -> confirmWhiteList(child, holder, commonDialog, view);
        if (child.getTrashType() == 1) {
            holder.bindPathItem(onClickListener);
        } else if (child.getTrashType() == 4) {
            holder.bindHave(onClickListener);
        } else if (child.getTrashType() == 33) {
            holder.bindFileList(onClickListener);
        }

        commonDialog.setTitle(child.getName())
                .setConfirmTextResId(R.string.whitelist_Clean)
                .setCustomView(holder.rootView)
                .setCallBack(new CommonDialog.OnBtnCallBack() {
                    @Override
                    public void onCancel(@Nullable Integer which) {
                        if (child.getTrashType() == 33) {
                            trackEvent("JunkFile_AD_Junk_Detail_Popup_Cancel_Click", itemView.getContext());
                        } else {
                            trackEvent("JunkFiles_UnuseApk_WhiteListDialoge_Cancle_Click", itemView.getContext());
                        }
                    }

                    @Override
                    public void onConfirm(@Nullable Integer which) {
                        // Not selected means the user chose to clean, so the child is reported
                        // with forClean true. Selected means add was pressed; the whitelist write
                        // itself is left to the dismiss listener.
                        if (!holder.selected) {
                            if (child.getTrashType() == 33) {
                                trackEvent("JunkFile_AD_Junk_Detail_Popup_Clean_Click", itemView.getContext());
                            } else {
                                trackEvent("JunkFiles_UnuseApk_WhiteListDialoge_Clean_Click", itemView.getContext());
                            }
                            childCheckListener.onChildChecked(groupPosition, childPosition, group, child, true, adapter);
                        } else {
                            if (child.getTrashType() == 33) {
                                trackEvent("JunkFile_AD_Junk_Detail_WhiteList_Done_Click", itemView.getContext());
                            } else {
                                trackEvent("JunkFiles_UnuseApk_WhiteListDialoge_Added_Click", itemView.getContext());
                            }
                        }
                    }
                });
        // The item view's context must be a BaseActivity; any other context fails this cast with
        // ClassCastException.
        commonDialog.show(((BaseActivity) itemView.getContext()).getDialogFragmentManager());
        if (child.getTrashType() == 33) {
            trackEvent("JunkFile_AD_Junk_Detail_Popup_Show", itemView.getContext());
        } else {
            trackEvent("JunkFiles_UnuseApk_WhiteListDialoge_Show", itemView.getContext());
        }
    }

    /**
     * Runs on every dismissal and returns at once unless add was pressed and not undone.
     * Whitelisting comes before the callback, so the paths have already been dropped from
     * TrashCleanGlobalManager when the listener updates the list.
     */
    private void onWhiteListDialogConfirmed(DepthTrashAddWhiteListDialogHolder holder1, IntelligentInfo child, OnChildCheckListener childCheckListener, int groupPosition, int childPosition, IntelligentInfo group, IntelligentAdapter adapter, DialogInterface dialog) {
        if (!holder1.selected) {
            return;
        }
        addToWhiteList(child);
        childCheckListener.onChildChecked(groupPosition, childPosition, group, child, false, adapter);
    }

    /**
     * Undo for confirmWhiteList: it restores the add button and the two-button dialog and clears
     * selected, so the later dismissal skips whitelisting.
     */
    private void cancelWhiteList(DepthTrashAddWhiteListDialogHolder holder, CommonDialog dialog, IntelligentInfo child, View view) {
        holder.showAddButton();
        dialog.showDoubleButton();
        holder.selected = false;
        String event = child.getTrashType() == 33 ? "JunkFile_AD_Junk_Detail_WhiteList_Undo_Click" : "JunkFiles_UnuseApk_WhiteListDialoge_Added_Cancel_Click";
        trackEvent(event, itemView.getContext());
    }

    /**
     * Writes the child to the whitelist store, then drops its paths from the pending trash. Type 1
     * stores and reports each detail entry one by one. Type 33 stores the child with its file list
     * in one call. Every other type stores the child itself.
     */
    private void addToWhiteList(IntelligentInfo child) {
        if (child.getTrashType() == 1) {
            List<TrasjChildDetails> childDetailsList = child.getDetails();
            for (TrasjChildDetails details : childDetailsList) {
                TrashWhiteListInfoDaoHelper.getInstance().add(details);
                UpEventUtil.reportEvent(new WhiteListAddEvent(details.getPackageName(), details.getPath()));
            }
        } else {
            if (child.getTrashType() == 33) {
                TrashWhiteListInfoDaoHelper.getInstance().addNewByPathListInDepth(child, child.getFileList());
                UpEventUtil.reportEvent(new WhiteListAddEvent(child.getCacheType(), ""));
            } else {
                TrashWhiteListInfoDaoHelper.getInstance().add(child);
                UpEventUtil.reportEvent(new WhiteListAddEvent(child.getPackageName(), child.getPath()));
            }
        }
        // Collects the paths to remove without duplicates; for example, a file list of [a, b, a]
        // yields [a, b]. Types 1 and 33 use the file list, and the other types use the child's
        // single path.
        List<String> filePaths = new ArrayList<>();
        if (child.getTrashType() == 1 || child.getTrashType() == 33) {
            for (String filePath : child.getFileList()) {
                if (!filePaths.contains(filePath)) {
                    filePaths.add(filePath);
                }
            }
        } else if (!filePaths.contains(child.getPath())) {
            filePaths.add(child.getPath());
        }
        TrashCleanGlobalManager.getInstance().removeTrashItems(filePaths, false);
    }

    /**
     * Types 0 and 1 that carry details only toggle the nested list. Those without details, and
     * types 4 and 33, open the whitelist dialog. Every other type behaves like a tap on the check
     * view.
     */
    private void onItemClick(IntelligentInfo child, int groupPosition, int childPosition, IntelligentInfo group, OnChildCheckListener childCheckListener, IntelligentAdapter adapter, View view) {
        if (child.getTrashType() == 1 || child.getTrashType() == 0) {
            if (child.getDetails() != null) {
                // The expand flag is stored on the model, so bindChildData restores the same
                // visibility when the row is rebound.
                child.setExpand(!child.isExpand());
                recyclerViewDetails.setVisibility(child.isExpand() ? View.VISIBLE : View.GONE);
                separator.setVisibility(child.isExpand() ? View.VISIBLE : View.GONE);
                return;
            }
            showWhiteListDialog(group, child, childCheckListener, groupPosition, childPosition, adapter);
        } else if (child.getTrashType() == 4
                || child.getTrashType() == 33) {
            showWhiteListDialog(group, child, childCheckListener, groupPosition, childPosition, adapter);
        } else {
            // callOnClick runs the listener set in bindChildData, so the guard in onCheckClick
            // applies here too.
            mCheckView.callOnClick();
        }
    }

    /**
     * Runs when add is pressed in the dialog. It sets selected so the dismissal will whitelist,
     * swaps in a remove button that undoes this through cancelWhiteList, and relabels the dialog
     * button with the completed text.
     */
    private void confirmWhiteList(IntelligentInfo child, DepthTrashAddWhiteListDialogHolder holder, CommonDialog commonDialog, View view) {
        String event = child.getTrashType() == 33 ? "JunkFile_AD_Junk_Detail_WhiteList_Add_Click" : "JunkFiles_UnuseApk_WhiteListDialoge_Add_Click";
        trackEvent(event, itemView.getContext());
        holder.selected = true;
        holder.bindRemove(v -> {
            cancelWhiteList(holder, commonDialog, child, v);
        });
        commonDialog.setNormalText(R.string.whitelist_Complete);
    }

    /**
     * Ignores the tap when status is 2 and the view is unselected, or when status is 0 and the
     * view is selected. Otherwise it flips the view, copies the new state into the model and
     * reports it. For example, status 1 with the view unselected becomes selected, and
     * onChildSelected receives true. The status icon is not changed here; it follows isStatus on
     * the next bindChildData.
     */
    private void onCheckClick(IntelligentInfo groupInfo, IntelligentInfo info, OnChildCheckListener listener, int groupPosition, int position, IntelligentAdapter adapter, View view) {
        if (groupInfo.isStatus() == 2 && !mCheckView.isSelected()
                || groupInfo.isStatus() == 0 && mCheckView.isSelected()) {
            return;
        }
        mCheckView.setSelected(!mCheckView.isSelected());
        info.setSelect(mCheckView.isSelected());
        listener.onChildSelected(groupPosition, position, mCheckView.isSelected(), groupInfo, info, adapter);
    }

    /**
     * Routes every dialog analytics event through UpEventUtil.onPageEvent with the row's context.
     */
    private void trackEvent(String event, Context context) {
        UpEventUtil.onPageEvent(event, context);
    }

    /**
     * Fills the row from childInfo and rebinds both click listeners on each call, so a recycled
     * holder always reports the positions and models of its latest bind.
     */
    public void bindChildData(int groupPosition,
                              int childPosition, IntelligentInfo groupInfo, IntelligentInfo childInfo,
                              OnChildCheckListener listener,
                              DepthTrasjChildDetailsAdapter.OnChildDetailCheckListener detailCheckListener,
                              IntelligentAdapter adapter) {
        L.log("DepthTrashChild " + childInfo.getTrashType());
        // Types 3, 31 and 32 take a fixed string resource as the title, and the other types use
        // the child's name. The fixed types load a drawable by resource id, while the default case
        // loads the child's own icon through Glide.
        switch (childInfo.getTrashType()) {
            case 0:
                tvName.setText(childInfo.getName());
                GlideUtils.loadResource(itemView.getContext(), 2131231217, ivTypeIcon);
                break;
            case 2:
                tvName.setText(childInfo.getName());
                GlideUtils.loadResource(itemView.getContext(), 2131231030, ivTypeIcon);
                break;
            case 3:
                tvName.setText(itemView.getContext().getResources().getString(R.string.JunkFiles_ADJunk));
                GlideUtils.loadResource(itemView.getContext(), 2131231029, ivTypeIcon);
                break;
            case 4:
                tvName.setText(childInfo.getName());
                // 设置APK 类型信息
                ApkInfo apkInfo = childInfo.getApkInfo();
                if (apkInfo != null && apkInfo.getIcon() != null) {
                    ivTypeIcon.setImageDrawable(apkInfo.getIcon());
                } else {
                    // Cleared rather than left alone, so a recycled row does not keep the previous
                    // entry's icon.
                    ivTypeIcon.setImageDrawable(null);
                }
                break;
            case 6:
                tvName.setText(childInfo.getName());
                GlideUtils.loadResource(itemView.getContext(), 2131231238, ivTypeIcon);
                break;
            case 8:
                tvName.setText(childInfo.getName());
                GlideUtils.loadResource(itemView.getContext(), 2131231245, ivTypeIcon);
                break;
            case 9:
                tvName.setText(childInfo.getName());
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
                L.log("DepthTrashChild AD " + childInfo.getName());
                tvName.setText(childInfo.getName());
                GlideUtils.loadResource(itemView.getContext(), 2131231033, ivTypeIcon);
                break;

            default:
                tvName.setText(childInfo.getName());
                GlideUtils.loadImage(itemView.getContext(), childInfo.getIcon(), ivTypeIcon);
        }
        // 设置文件大小
        tvTotalSize.setText(formatSize(childInfo.getSize()));
        // Every trash type shows the same recommended-cleaning description.
        tvDesc.setText(R.string.JunkFiles_CleaningResult_RecommendedCleaning);
        // 设置状态
        switch (childInfo.isStatus()) {
            case 0:
                mCheckView.setImageResource(com.pelrivik.android.base.R.drawable.ic_un_choose);
                break;
            case 1:
                mCheckView.setImageResource(R.drawable.ic_choose_part);
                break;
            case 2:
                mCheckView.setImageResource(com.pelrivik.android.base.R.drawable.ic_choose);
                break;
        }
        // The selected flag comes from isSelect, which is separate from isStatus; onCheckClick
        // compares the two.
        mCheckView.setSelected(childInfo.isSelect());
        mCheckView.setOnClickListener(v -> {
            onCheckClick(groupInfo, childInfo, listener, groupPosition, childPosition, adapter, v);
        });
        layoutItem.setOnClickListener(v -> {
            onItemClick(childInfo, groupPosition, childPosition, groupInfo, listener, adapter, v);
        });

        if (childInfo.getDetails() != null && childInfo.getDetails().size() > 0) {
            moregarbage_icon.setVisibility(View.VISIBLE);
            // 设置二级列表
            if (recyclerViewDetails.getAdapter() == null) {
                LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(itemView.getContext());
                recyclerViewDetails.setLayoutManager(linearLayoutManager1);
                TrashDefaultItemAnimator defaultItemAnimator = new TrashDefaultItemAnimator();
                DepthTrasjChildDetailsAdapter childDetailsAdapter = new DepthTrasjChildDetailsAdapter(
                        childInfo.getDetails(), groupInfo, childInfo,
                        detailCheckListener, defaultItemAnimator, adapter);
                recyclerViewDetails.setAdapter(childDetailsAdapter);
            } else {
                DepthTrasjChildDetailsAdapter childDetailsAdapter2 = (DepthTrasjChildDetailsAdapter) recyclerViewDetails.getAdapter();
                // The lists are compared by identity. A different list object replaces the data,
                // child and group, while the same object is only refreshed.
                if (childDetailsAdapter2.getData() != childInfo.getDetails()) {
                    childDetailsAdapter2.setNewData(childInfo.getDetails());
                    childDetailsAdapter2.setChild(childInfo);
                    childDetailsAdapter2.setGroup(groupInfo);
                } else {
                    childDetailsAdapter2.notifyDataSetChanged();
                }
            }
            // Visibility follows the stored expand flag, which onItemClick toggles.
            recyclerViewDetails.setVisibility(childInfo.isExpand() ? View.VISIBLE : View.GONE);
            separator.setVisibility(childInfo.isExpand() ? View.VISIBLE : View.GONE);
        } else {
            moregarbage_icon.setVisibility(View.GONE);
            recyclerViewDetails.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
    }

    /**
     * 点击回调
     */
    public interface OnChildCheckListener {
        /**
         * forClean is true when the dialog's clean button is used, and false after the child has
         * been whitelisted.
         */
        void onChildChecked(int groupPosition, int childPosition, IntelligentInfo group, IntelligentInfo child, boolean forClean, IntelligentAdapter adapter);

        /**
         * checked is the check view's new selected state, already copied into child.
         */
        void onChildSelected(int groupPosition, int childPosition, boolean checked, IntelligentInfo group, IntelligentInfo child, IntelligentAdapter adapter);
    }
}
