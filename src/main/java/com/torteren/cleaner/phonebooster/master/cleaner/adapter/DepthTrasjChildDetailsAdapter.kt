/*
 * Binds trash detail rows and sends row actions back through OnChildDetailCheckListener. Rows with
 * trashType 0 show the item's own icon with no checkbox, and a tap on them opens a size dialog
 * that leads to the app's settings screen. Every other row shows a cache icon, a type name and a
 * checkbox. Checkbox taps update the item and report the new state. Taps on cache rows open a
 * whitelist dialog, and its confirm and dismiss outcomes decide between cleaning and whitelisting,
 * each reported with a Runnable that refreshes the whole adapter.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView

import androidx.appcompat.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenix.android.battery.R as BatteryR
import com.torteren.cleaner.phonebooster.master.cleaner.R as CleanerR
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.TrashAddWhiteListDialogHolder
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.IntelligentInfo
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrasjChildDetails
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.WhiteListAddEvent
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanGlobalManager
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashDefaultItemAnimator
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.IntelligentAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.CommonDialog
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.model.StorageSize

class DepthTrasjChildDetailsAdapter(
    data: List<TrasjChildDetails>, group: IntelligentInfo,
    child: IntelligentInfo, listener: OnChildDetailCheckListener?, animator: TrashDefaultItemAnimator, adapter: IntelligentAdapter) :
    BaseQuickAdapter<TrasjChildDetails, BaseViewHolder>(R.layout.item_trash_child_detail, data) {

    /**
     * The row listeners read group and child when they are clicked, not when the row is bound, so
     * reassigning them also affects rows already on screen.
     */
    var group: IntelligentInfo = group
    var child: IntelligentInfo = child
    /**
     * When null, checkbox taps and dialog outcomes still change the item and the whitelist store,
     * but no callback fires.
     */
    val listener: OnChildDetailCheckListener?
    private val animator: TrashDefaultItemAnimator
    val intelligentAdapter: IntelligentAdapter = adapter

    init {
        this.listener = listener
        this.animator = animator
    }

    /**
     * Joins the formatted number and the unit text of the scaled size with no separator between
     * them.
     */
    private fun formatSize(size: Long): String {
        val storageSize: StorageSize = StorageUtil.toStorageSize(size)
        return CleanUnitUtil.formatStorageSize(storageSize) + storageSize.unit
    }

    override fun convert(helper: BaseViewHolder, item: TrasjChildDetails) {
        bindChildView(helper, item)
    }

    /**
     * Views are recycled, so each bind sets the text and icon in both branches and reattaches the
     * click listeners, which then refer to the current item.
     */
    protected fun bindChildView(helper: BaseViewHolder, item: TrasjChildDetails) {
        val ivIcon = helper.getView<ImageView>(CleanerR.id.iv_icon)
        val trashType: Int = item.trashType
        // Only trashType 0 is handled specially; every other value takes the cache branch.
        when (trashType) {
            0 -> {
                helper.setText(BatteryR.id.tv_name,
                    helper.itemView.resources.getString(
                        BatteryR.string.JunkFiles_JunkContent, item.name))
                ivIcon.setImageDrawable(item.icon)
            }
            else -> {
                ivIcon.setImageResource(BatteryR.drawable.ic_junkfiles_appcache)
                val cacheTypeName: String? = item.cacheTypeName
                // The displayed name falls back from cacheTypeName to cacheType, and then to path
                // when both are null.
                val typeName: CharSequence? = if (cacheTypeName == null) item.cacheType else cacheTypeName
                helper.setText(BatteryR.id.tv_name, typeName ?: item.path)
            }
        }
        // 设置内容
        helper.setText(CleanerR.id.item_file_size, formatSize(item.size))

        helper.setVisible(CleanerR.id.iv_choose, item.trashType != 0)
        val ivChoose: ImageView = helper.getView(CleanerR.id.iv_choose)
        ivChoose.setSelected(item.isSelect)
        // The view's selected state is flipped first and then copied into the item, so the item,
        // the view and the listener all see the same new value.
        ivChoose.setOnClickListener {
            // 设置选中状态
            ivChoose.setSelected(!ivChoose.isSelected())
            item.setSelect(ivChoose.isSelected())
            if (listener != null) {
                listener.onItemSelected(ivChoose.isSelected(), group, child, item, intelligentAdapter)
            }
        }

        helper.itemView.setOnClickListener {
            // mContext is cast to BaseActivity here, and the cast throws if the adapter was built
            // with any other context.
            if (item.trashType == 0) {
                CommonDialog()
                    .setTitle(item.name)
                    .setContent(
                        helper.itemView.resources.getString(
                            BatteryR.string.whitelist_Size) + StorageUtil.formatSize(item.size))
                    .setCallBack(object : CommonDialog.OnBtnCallBack {
                        override fun onConfirm(integer: Int?) {
                            PermissionsHelper.openAppSettings(mContext as BaseActivity, 0, item.packageName)
                        }

                        override fun onCancel(integer: Int?) {}
                    })
                    .setConfirmTextResId(BatteryR.string.whitelist_Clean)
                    .show((mContext as BaseActivity).getDialogFragmentManager())
            } else {
                showAddWhiteListDialog(group, child, item, mContext, intelligentAdapter)
            }
        }
    }

    private fun showAddWhiteListDialog(
        group: IntelligentInfo, info: IntelligentInfo, trashDetail: TrasjChildDetails,
        context: Context, adapter: IntelligentAdapter) {
        // Handed to the listener with every delete request; running it redraws every row, not just
        // the changed one.
        val result = Runnable { notifyDataSetChanged() }

        L.log(" , data:" + info)
        val commonDialog: CommonDialog = CommonDialog()
        val addWhiteListDialogHolder = TrashAddWhiteListDialogHolder(context, trashDetail)
        // Dismiss runs on every close, but only when added is still true is the detail written to
        // the whitelist, and only after that is the listener told with isClean false.
        commonDialog.setOnDismissListener(object :DialogInterface.OnDismissListener{
            override fun onDismiss(dialog: DialogInterface?) {
                if (!addWhiteListDialogHolder.added) return
                addToWhiteList(trashDetail)
                listener?.onDeleteRequested(group, info, trashDetail, false, result, adapter)
            }
        })
        // 确认 设置白名单
        val onClickListener = View.OnClickListener {
            // The add button sets added and switches the holder to a revoke state. Revoking clears
            // added and restores both dialog buttons, so added holds the last choice when the
            // dialog closes.
            trackEvent(
                "JunkFiles_Cache_WhiteListDialoge_Add_Click", context)
            addWhiteListDialogHolder.added = true
            addWhiteListDialogHolder.showRevokeState(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    addWhiteListDialogHolder.showAddOnly()
                    commonDialog.showDoubleButton()
                    addWhiteListDialogHolder.added = false
                    trackEvent(
                        "JunkFiles_Cache_WhiteListDialoge_Added_Cancel_Click", context)
                }
            })
            commonDialog.setNormalText(BatteryR.string.whitelist_Complete)
        }
        // 按垃圾类型绑定添加按钮
        if (info.trashType == 1) {
            addWhiteListDialogHolder.showPathDetail(onClickListener)
        } else if (info.trashType == 4) {
            addWhiteListDialogHolder.showHaveState(onClickListener)
        }

        commonDialog.setTitle(info.name)
                .setConfirmTextResId(BatteryR.string.whitelist_Clean).setCustomView(
            addWhiteListDialogHolder.rootView)
            .setCallBack(object : CommonDialog.OnBtnCallBack{
                override fun onCancel(integer: Int?) {
                    trackEvent(
                        "JunkFiles_Cache_WhiteListDialoge_Cancle_Click", context)
                }

                override fun onConfirm(integer: Int?) {
                    // 清理事件
                    if (!addWhiteListDialogHolder.added) {
                        trackEvent(
                                "JunkFiles_Cache_WhiteListDialoge_Clean_Click", context)
                        listener?.onDeleteRequested(group, info, trashDetail, true, result, adapter)
                    } else {
                        trackEvent(
                            "JunkFiles_Cache_WhiteListDialoge_Added_Click", context)
                    }
                }
            }).show((context as BaseActivity).getDialogFragmentManager())
        trackEvent("JunkFiles_Cache_WhiteListDialoge_Show", context)
    }

    /**
     * Saves the detail to the whitelist store and reports the addition, then removes its path from
     * the global trash items so it is no longer listed for cleaning.
     */
    private fun addToWhiteList(data: TrasjChildDetails) {
        TrashWhiteListInfoDaoHelper.getInstance().add(data)
        UpEventUtil.reportEvent(WhiteListAddEvent(data.packageName, data.path))
        // The list holds only data.path, which may be null.
        val paths: MutableList<String?> = ArrayList()
        if (!paths.contains(data.path)) {
            paths.add(data.path)
        }
        TrashCleanGlobalManager.getInstance().removeTrashItems(paths, false)
    }

    private fun trackEvent(name: String, context: Context) {
        UpEventUtil.onPageEvent(name, context)
    }

    /**
     * onItemSelected follows each checkbox toggle. onDeleteRequested follows a clean confirm
     * (isClean true) or a whitelist add on dismiss (isClean false), and its result calls
     * notifyDataSetChanged on this adapter when run.
     */
    interface OnChildDetailCheckListener {
        /**
         *  列表进行check项改变后的回调
         * @param aChecked
         * @param group
         * @param info
         * @param detail
         * @param intelligentAdapter
         */
        fun onItemSelected(aChecked: Boolean, group: IntelligentInfo, info: IntelligentInfo,
                           detail: TrasjChildDetails, intelligentAdapter: IntelligentAdapter)

        /**
         *  列表进行删除选中项后的回调
         * @param group
         * @param info  此处的info为小节
         * @param detail
         * @param isClean
         * @param result
         * @param intelligentAdapter
         */
        fun onDeleteRequested(group: IntelligentInfo, info: IntelligentInfo,
                              detail: TrasjChildDetails,
                              isClean: Boolean, result: Runnable,
                              intelligentAdapter: IntelligentAdapter)
    }
}
