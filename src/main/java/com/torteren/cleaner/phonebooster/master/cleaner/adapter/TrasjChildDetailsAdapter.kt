/*
 * Binds a list of trash detail rows that all belong to one trash group and one child entry. Each
 * row shows a name, an icon, a formatted size and a selection toggle, and a tap on the row opens
 * one of two dialogs. Rows of trashType 0 get a size dialog that leads to the app's settings
 * screen. Other rows get a whitelist dialog, whose `holder.added` flag decides whether closing the
 * dialog whitelists the path or the confirm button asks for a clean. Selection changes and clean
 * requests go out through `OnChildDetailCheckListener`.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView

import androidx.appcompat.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.TrashAddWhiteListDialogHolder
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrasjChildDetails
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.WhiteListAddEvent
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanGlobalManager
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashDefaultItemAnimator
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.CommonDialog
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.StorageUtil

/**
 * `group` and `child` are read when each row's click handler runs, not when the row is bound, so
 * changing them also affects rows already on screen.
 */
class TrasjChildDetailsAdapter(
    data: List<TrasjChildDetails>,
    var group: TrashGroup,
    var child: TrashChild,
    val listener: OnChildDetailCheckListener?,
    private val animator: TrashDefaultItemAnimator,
) : BaseQuickAdapter<TrasjChildDetails, BaseViewHolder>(R.layout.item_trash_child_detail, data) {

    /**
     * Converts the byte count into a value paired with a unit, formats the number with
     * `CleanUnitUtil`, then appends the unit's suffix.
     */
    private fun formatSize(size: Long): String {
        val configBytes = StorageUtil.convertStorage(size)
        return CleanUnitUtil.formatStorageSize(configBytes) + configBytes.suffix
    }

    private fun showWhiteListDialog(group: TrashGroup, child: TrashChild, data: TrasjChildDetails, context: Context) {
        // Handed to the listener so that, after it cleans or whitelists an entry, it can rebind
        // every row.
        val refreshRunnable = Runnable { notifyDataSetChanged() }
        L.d(" , data:$child")
        val dialog = CommonDialog()
        val holder = TrashAddWhiteListDialogHolder(context, data)
        // The whitelist entry is only written when the dialog closes. Until then the user can
        // still revoke the add, which sets `added` back to false and makes this listener do
        // nothing.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                if (!holder.added) {
                    return
                }
                addToWhiteList(data)
                // Passes false for `btnClean`, so the listener can tell this whitelist path apart
                // from a clean requested through the confirm button.
                listener?.onDetailCleanRequested(group, child, data, false, refreshRunnable)
            }
        })
        // Pressing add sets `added`, switches the holder to its revoke view and changes the dialog
        // button text. The revoke action undoes all three and restores both dialog buttons.
        val openListener = View.OnClickListener {
            reportEvent("JunkFiles_Cache_WhiteListDialoge_Add_Click", context)
            holder.added = true
            holder.showRevokeState(View.OnClickListener {
                //撤销
                holder.showAddOnly()
                dialog.showDoubleButton()
                holder.added = false
                reportEvent("JunkFiles_Cache_WhiteListDialoge_Added_Cancel_Click", context)
            })
            dialog.setNormalText(com.belmenix.android.battery.R.string.whitelist_Complete)
        }
        // In this method only trashType 1 (path detail) and trashType 4 (have state) attach the
        // add listener to the holder.
        if (child.trashType == 1) {
            holder.showPathDetail(openListener)
        } else if (child.trashType == 4) {
            holder.showHaveState(openListener)
        }
        dialog.setTitle(child.name)
            .setConfirmTextResId(com.belmenix.android.battery.R.string.whitelist_Clean)
            .setCustomView(holder.rootView)
            .setCallBack(object : CommonDialog.OnBtnCallBack {
                // When nothing was added, confirm asks the listener to clean this entry with
                // `btnClean` true. When an add is pending, confirm only reports an event and the
                // dismiss listener does the whitelisting.
                override fun onConfirm(code: Int?) {
                    if (!holder.added) {
                        reportEvent("JunkFiles_Cache_WhiteListDialoge_Clean_Click", context)
                        listener?.onDetailCleanRequested(group, child, data, true, refreshRunnable)
                    } else {
                        reportEvent("JunkFiles_Cache_WhiteListDialoge_Added_Click", context)
                    }
                }

                override fun onCancel(code: Int?) {
                    reportEvent("JunkFiles_Cache_WhiteListDialoge_Cancle_Click", context)
                }
            })
        // Requires `context` to be a `BaseActivity`; any other context makes this cast throw.
        dialog.show((context as BaseActivity).getDialogFragmentManager())
        reportEvent("JunkFiles_Cache_WhiteListDialoge_Show", context)
    }

    /**
     * Stores the entry in the whitelist table and reports the add, then removes its path from the
     * global trash list.
     */
    private fun addToWhiteList(data: TrasjChildDetails) {
        TrashWhiteListInfoDaoHelper.getInstance().add(data)
        UpEventUtil.reportEvent(WhiteListAddEvent(data.packageName, data.path))
        // The whitelisted path is taken out of the pending trash items
        val remove = ArrayList<String>()
        if (!remove.contains(data.path)) {
            remove.add(data.path)
        }
        TrashCleanGlobalManager.getInstance().removeTrashItems(remove, false)
    }

    private fun reportEvent(eventId: String, context: Context) {
        UpEventUtil.onPageEvent(eventId, context)
    }

    /**
     * For trashType 0 the label is built from the `JunkFiles_JunkContent` string and the item's
     * own icon is shown. Every other type shows the cache icon and the first non-null of
     * `cacheTypeName`, `cacheType` and `path`. The selection toggle is hidden for type 0.
     */
    protected fun bindChildDetail(helper: BaseViewHolder, item: TrasjChildDetails) {
        val iv_icon = helper.getView<ImageView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_icon)
        if (item.trashType == 0) {
            val view = helper.itemView
            helper.setText(
                com.belmenix.android.battery.R.id.tv_name,
                view.resources.getString(com.belmenix.android.battery.R.string.JunkFiles_JunkContent, item.name)
            )
            iv_icon.setImageDrawable(item.icon)
        } else {
            iv_icon.setImageResource(com.torteren.cleaner.phonebooster.master.cleaner.R.drawable.icon_cache)
            helper.setText(com.belmenix.android.battery.R.id.tv_name, item.cacheTypeName ?: item.cacheType ?: item.path)
        }
        helper.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.item_file_size, formatSize(item.size))
        helper.setVisible(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_choose, item.trashType != 0)
        val ivChoose = helper.getView<ImageView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_choose)
        // Rows are recycled, so the toggle state is restored from the item on every bind and the
        // click listeners are replaced so they point at the current item.
        ivChoose.isSelected = item.isSelect
        ivChoose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The new state is written back to the item so it survives rebinding, and then it
                // is passed to the listener.
                ivChoose.isSelected = !ivChoose.isSelected
                item.isSelect = ivChoose.isSelected
                listener?.onDetailSelectChanged(ivChoose.isSelected, group, child, item)
            }
        })

        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // For a type 0 row, the dialog shows the item's size, its confirm button opens the
                // settings screen for `packageName`, and its cancel button does nothing.
                if (item.trashType == 0) {
                    val title = item.name
                    val view = helper.itemView
                    CommonDialog().setTitle(title)
                        .setContent(view.resources.getString(com.belmenix.android.battery.R.string.whitelist_Size) + StorageUtil.formatStorage(item.size))
                        .setCallBack(object : CommonDialog.OnBtnCallBack {
                            override fun onConfirm(code: Int?) {
                                PermissionsHelper.openAppSettings(mContext as BaseActivity, 0, item.packageName)
                            }

                            override fun onCancel(code: Int?) {
                            }
                        })
                        .setConfirmTextResId(com.belmenix.android.battery.R.string.whitelist_Clean)
                        .show((mContext as BaseActivity).getDialogFragmentManager())
                } else {
                    showWhiteListDialog(group, child, item, mContext)
                }
            }
        })

    }

    /**
     * Every row binds through `bindChildDetail`.
     */
    override fun convert(helper: BaseViewHolder, item: TrasjChildDetails) {
        bindChildDetail(helper, item)
    }

    /**
     * Implemented by the screen that hosts this adapter, which owns the selection totals and the
     * actual cleaning.
     */
    interface OnChildDetailCheckListener {
        fun onDetailSelectChanged(
            isChecked: Boolean,
            group: TrashGroup,
            child: TrashChild,
            detail: TrasjChildDetails
        )

        /**
         * `btnClean` is true when the request comes from the dialog's confirm button and false
         * when it comes from whitelisting on dismiss.
         */
        fun onDetailCleanRequested(
            group: TrashGroup,
            child: TrashChild,
            data: TrasjChildDetails,
            btnClean: Boolean,
            refreshRunnable: Runnable
        )
    }
}
