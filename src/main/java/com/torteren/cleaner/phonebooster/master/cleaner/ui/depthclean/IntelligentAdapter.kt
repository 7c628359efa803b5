/*
 * Shows intelligent-clean scan results as an expandable list: each group is an IntelligentInfo
 * whose list holds IntelligentInfo children. Group rows show a title, a select icon and
 * selected-versus-total size, and expand or collapse only for app cache, residual and ad trash
 * groups. Child rows pick both their layout and their binding branch from the same itemType, so
 * the two always match. Selection is not changed here: group and child clicks are passed to the
 * OnItemClickListening, while junk-clean children receive the two check listeners when they are
 * bound.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torteren.cleaner.phonebooster.master.cleaner.R

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.BaseExpandableAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.DepthTrasjChildDetailsAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.DepthTrashChildItemViewHolder
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.CleanTrash
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.IntelligentInfo
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.DateUtil
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.TimeUtil

import java.io.File

class IntelligentAdapter : BaseExpandableAdapter<IntelligentInfo, IntelligentInfo>() {
    /**
     * Read inside each click lambda when the click happens, so a listener set after binding still
     * receives clicks from rows that are already bound.
     */
    private var itemClickListener: OnItemClickListening? = null
    /**
     * Passed into junk-clean holders during binding, so rows bound before a setter call keep the
     * value they were given until they are bound again.
     */
    private var childCheckListener: DepthTrashChildItemViewHolder.OnChildCheckListener? = null
    private var childDetailCheckListener: DepthTrasjChildDetailsAdapter.OnChildDetailCheckListener? = null

    override fun getGroupCount(): Int {
        return super.getGroupCount()
    }

    /**
     * The child's itemType is the view type, so createChildViewHolder and bindChildViewHolder
     * branch on the same constant.
     */
    override fun getChildViewType(groupPosition: Int, childPosition: Int): Int {
        return getChildInfo(groupPosition, childPosition).itemType
    }

    protected fun bindGroupViewHolder(holder: GroupVH, groupPosition: Int) {
        if (holder == null) return

        val groupInfo = getGroup(groupPosition) as IntelligentInfo

        (holder.getView(R.id.tvType) as TextView?)?.isSelected = isExpanded(groupPosition)
        holder.setText(R.id.tvType, groupInfo.title)
        holder.setVisible(R.id.choose_all, true)
        holder.setImageResource(R.id.choose_all, DepthCleanPhotosActivity.getCheckIconRes(groupInfo.isStatus))

        // Selected and total byte counts are each turned into a formatted number plus a unit
        // suffix before being joined into one line.
        val totalSizeStr = StorageUtil.toStorageSize(groupInfo.totalSize)
        val selectSizeStr = StorageUtil.toStorageSize(groupInfo.selectSize)
        val totalSizeText = "" + CleanUnitUtil.formatStorageSize(totalSizeStr) + totalSizeStr.suffix
        // The selected size comes first and the total size is appended right after it; only the
        // total part is recoloured below.
        val totalSize = CleanUnitUtil.formatStorageSize(selectSizeStr) + selectSizeStr.suffix + totalSizeText

        // Colors the total size part of the text
        val span = SpannableString(totalSize)
        // With selected text 1.2MB and total text 3.4GB, the string is 1.2MB3.4GB, indexOf returns
        // 5 and the span runs from 5 to 10.
        val startIndex = totalSize.indexOf(totalSizeText)
        if (startIndex != -1) {
            val endIndex = startIndex + totalSizeText.length
            val textColor = holder.itemView.context.resources.getColor(com.pelrivik.android.base.R.color.t4)
            span.setSpan(ForegroundColorSpan(textColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        holder.setText(R.id.tvSize, span)

        // The group's select-all icon is reported as a child click, with the group itself as the
        // item and child position 0.
        holder.getView<View>(R.id.choose_all)?.setOnClickListener {
            itemClickListener?.onChildItemClick(groupInfo, holder.adapterPosition, groupPosition, 0, this@IntelligentAdapter)
        }


        // The listener is told about the click first, then the row toggles its own expansion.
        holder.getView<View>(R.id.group)?.setOnClickListener {
            itemClickListener?.onGroupItemClick(groupInfo, holder.adapterPosition)
            // Only these group types can be expanded and collapsed
            if (groupInfo.groupType == IntelligentInfo.ITEM_TYPE_APP_CACHE ||
                groupInfo.groupType == IntelligentInfo.ITEM_TYPE_RESIDUAL ||
                groupInfo.groupType == IntelligentInfo.ITEM_TYPE_AD_TRASH) {
                // The expanded state is checked again after the toggle so the title's selected
                // state, which drives its indicator look, follows the new state.
                if (isExpanded(groupPosition)) {
                    collapse(groupPosition)
                } else {
                    expand(groupPosition)
                }
                (holder.getView(R.id.tvType) as TextView?)?.isSelected = isExpanded(groupPosition)
            }
        }

        // Groups that cannot expand lose the title's compound drawables, so they show no expand
        // indicator.
        if (groupInfo.groupType != IntelligentInfo.ITEM_TYPE_APP_CACHE &&
            groupInfo.groupType != IntelligentInfo.ITEM_TYPE_RESIDUAL &&
            groupInfo.groupType != IntelligentInfo.ITEM_TYPE_AD_TRASH) {
            (holder.getView(R.id.tvType) as TextView?)?.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * The base adapter calls this overload, and the cast assumes createGroupHolder made every
     * group holder, which always returns a GroupVH.
     */
    override fun bindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int) {
        bindGroupViewHolder(holder as GroupVH, groupPosition)
    }

    override fun bindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int) {
        bindChildViewHolder(holder as ChildVH, groupPosition, childPosition)
    }

    fun setChildDetailCheckListener(childDetailCheckListener: DepthTrasjChildDetailsAdapter.OnChildDetailCheckListener?) {
        this.childDetailCheckListener = childDetailCheckListener
    }

    fun setChildCheckListener(childCheckListener: DepthTrashChildItemViewHolder.OnChildCheckListener?) {
        this.childCheckListener = childCheckListener
    }

    fun setItemClickListener(itemClickListener: OnItemClickListening?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Each itemType branch fills only the views of its own layout; an itemType that matches no
     * branch leaves the row unbound.
     */
    protected fun bindChildViewHolder(holder: ChildVH, groupPosition: Int, childPosition: Int) {
        if (holder == null) return

        val groupInfo = getGroup(groupPosition) as IntelligentInfo
        val childInfo = getChildInfo(groupPosition, childPosition)

        val itemType = childInfo.itemType
        // The cast in this branch relies on createChildViewHolder building a
        // DepthTrashChildItemViewHolder for this same view type; that holder does its own binding
        // using the check listeners.
        if (itemType == IntelligentInfo.ITEM_TYPE_JUNK_CLEAN) {
            (holder as DepthTrashChildItemViewHolder).bindChildData(groupPosition, childPosition, groupInfo, childInfo, childCheckListener, childDetailCheckListener, this@IntelligentAdapter)
        } else if (itemType == IntelligentInfo.ITEM_TYPE_APK) {
            // APK children must carry an ApkInfo in data, otherwise the cast throws.
            val apkInfo = childInfo.data as ApkInfo

            holder.setText(R.id.tvPackageName, apkInfo.appName)
            (holder.getView(R.id.ivIcon) as ImageView).setImageDrawable(apkInfo.icon)
            holder.setImageResource(R.id.ivSelect, DepthCleanPhotosActivity.getCheckIconRes(childInfo.isStatus))
            val installTextRes: Int
            // A file not installed shows Uninstalled. For an installed one, a lower file version
            // shows OldVersion: file version 10 against installed 12 gives OldVersion, while 12
            // against 12 or 13 against 12 gives Installed.
            when (apkInfo.isInstalled) {
                false -> {
                    installTextRes = com.belmenix.android.battery.R.string.DeepScan_Uninstalled
                }
                true -> {
                    if ((apkInfo.longVersionCode < apkInfo.installedLongVersionCode)) {
                        installTextRes = com.belmenix.android.battery.R.string.DeepScan_OldVersion
                    } else {
                        installTextRes = com.belmenix.android.battery.R.string.DeepScan_Installed
                    }
                }
            }
            // Each of the three strings is formatted with the APK file's version name.
            val installText = holder.itemView.context.getString(installTextRes, apkInfo.appVersionName)
            holder.setText(R.id.tvDetail, installText)

            val sizeStorageSize = StorageUtil.toStorageSize(apkInfo.size)
            val size = CleanUnitUtil.formatStorageSize(sizeStorageSize) + sizeStorageSize.suffix
            holder.setText(R.id.tvSize, size)

            // For APK rows, tapping anywhere on the item reports a child click, which the listener
            // can use to toggle selection.
            holder.getView<View>(R.id.layoutItem).setOnClickListener {
                itemClickListener?.onChildItemClick(childInfo, holder.adapterPosition, groupPosition, childPosition, this@IntelligentAdapter)
            }
        } else if (itemType == IntelligentInfo.ITEM_TYPE_PHOTO_LIST ||
            itemType == IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST) {
            // The preview image may be a File or a path String; any other data type leaves the
            // icon as it was.
            val data = childInfo.data
            if (data != null) {
                if (data is File) {
                    GlideUtils.loadImage(data.path, holder.getView(R.id.ivIcon) as ImageView)
                } else if (data is String) {
                    GlideUtils.loadImage(data, holder.getView(R.id.ivIcon) as ImageView)
                }
            }
            holder.setText(R.id.tvPackageName, childInfo.title)
            holder.setImageResource(R.id.ivSelect, DepthCleanPhotosActivity.getCheckIconRes(childInfo.isStatus))
            holder.setVisible(R.id.iv_media_flag, false)
            // Tapping the image body reports a group click, while only the select icon reports a
            // child click.
            holder.itemView.setOnClickListener {
                itemClickListener?.onGroupItemClick(groupInfo, holder.adapterPosition)
            }

            holder.getView<View>(R.id.ivSelect).setOnClickListener {
                itemClickListener?.onChildItemClick(childInfo, holder.adapterPosition, groupPosition, childPosition, this@IntelligentAdapter)
            }
        } else if (itemType == IntelligentInfo.ITEM_TYPE_VIDEO_LIST) {
            // The visibility check is always true inside this branch, so the video badge is always
            // shown here.
            holder.setVisible(R.id.ivVideoIcon, childInfo.itemType == IntelligentInfo.ITEM_TYPE_VIDEO_LIST)
            holder.setVisible(R.id.tvPackageName, true)
            val data = childInfo.data
            if (data is Media) {
                // Media of type 2 gets a loaded thumbnail from its path; any other type shows the
                // voice file icon.
                if (data.type == 2) {
                    GlideUtils.loadImage(data.path, holder.getView(R.id.ivIcon) as ImageView)
                } else {
                    holder.setImageResource(R.id.ivIcon, R.drawable.ic_file_voice)
                }
            }
            holder.setImageResource(R.id.ivSelect, DepthCleanPhotosActivity.getCheckIconRes(childInfo.isStatus))
            holder.setVisible(R.id.iv_media_flag, false)
            holder.itemView.setOnClickListener {
                itemClickListener?.onGroupItemClick(groupInfo, holder.adapterPosition)
            }

            holder.getView<View>(R.id.ivSelect).setOnClickListener {
                itemClickListener?.onChildItemClick(childInfo, holder.adapterPosition, groupPosition, childPosition, this@IntelligentAdapter)
            }
        } else if (itemType == IntelligentInfo.ITEM_TYPE_VOICE_LIST) {
            val data = childInfo.data
            if (data is Media) {
                holder.setImageResource(R.id.ivIcon, R.drawable.ic_file_voice)
                holder.setText(R.id.tvPackageName, data.name)
                // lastModified is divided by 1000 before formatting (5,000 becomes 5), and the
                // duration is cut to an Int for DateUtil.
                holder.setText(R.id.tvDetail, TimeUtil.formatDate(data.lastModified / 1000) + "" + DateUtil.formatDuration(data.duration.toInt()))

                val sizeStorageSize = StorageUtil.toStorageSize(data.size)
                val size = CleanUnitUtil.formatStorageSize(sizeStorageSize) + sizeStorageSize.suffix
                holder.setText(R.id.tvSize, size)
            }
            holder.setImageResource(R.id.ivSelect, DepthCleanPhotosActivity.getCheckIconRes(childInfo.isStatus))


            holder.getView<View>(R.id.layoutItem).setOnClickListener {
                itemClickListener?.onChildItemClick(childInfo, holder.adapterPosition, groupPosition, childPosition, this@IntelligentAdapter)
            }
        } else if (itemType == IntelligentInfo.ITEM_TYPE_ITEM_TITLE) {
            // Title rows hide the icon area and reuse the gallery child layout's time text to show
            // the section title.
            holder.setVisible(R.id.layoutIcon, false)
            holder.setVisible(R.id.tvTime, true)
            holder.setText(R.id.tvTime, childInfo.title)
        } else if (itemType == IntelligentInfo.ITEM_TYPE_ITEM_BUTTON) {
            holder.setText(R.id.tvBtn, childInfo.title)
            holder.getView<View>(R.id.tvBtn).setOnClickListener {
                itemClickListener?.onChildItemClick(childInfo, holder.adapterPosition, groupPosition, childPosition, this@IntelligentAdapter)
            }
        } else if (itemType == IntelligentInfo.ITEM_TYPE_CLEAN) {
            // The clean summary row needs a CleanTrash in data; its size is formatted and inserted
            // into the found-trash message.
            val trash = childInfo.data as CleanTrash
            val storageSize = StorageUtil.toStorageSize(trash.size)
            val cleanSize = CleanUnitUtil.formatStorageSize(storageSize) + storageSize.suffix
            holder.setText(R.id.clean_title, holder.itemView.context.resources.getString(com.belmenix.android.battery.R.string.DeepScan_Found_Trash, cleanSize))
        }
    }

    /**
     * The viewType is ignored because every group shares one view type, taken from
     * getGroupViewType.
     */
    protected fun createGroupViewHolder(group: ViewGroup?, viewType: Int): GroupVH {
        return GroupVH(group, androidx.appcompat.R.layout.item_intelligent_group)
    }

    /**
     * The child count is read straight from the group's own list, the same list getChildInfo
     * indexes into.
     */
    override fun getGroupChildCount(groupPosition: Int): Int {
        val groupInfo = getGroup(groupPosition) as IntelligentInfo
        return groupInfo.list.size
    }

    /**
     * This choice of layout must stay in step with the itemType branches in bindChildViewHolder,
     * since each branch looks up view ids from its own layout.
     */
    protected fun createChildViewHolder(group: ViewGroup?, viewType: Int): ChildVH {
        if (viewType == IntelligentInfo.ITEM_TYPE_JUNK_CLEAN) {
            // The non-null assertion means creating a junk-clean holder needs a parent to take the
            // context from.
            val itemView = LayoutInflater.from(group!!.context).inflate(androidx.appcompat.R.layout.item_trash_child, group, false)
            return DepthTrashChildItemViewHolder(itemView)
        }
        // APK and voice rows share the file layout; video, photo, screenshot and any other
        // unmatched type fall through to the media layout.
        val style = if ((viewType == IntelligentInfo.ITEM_TYPE_APK ||
                viewType == IntelligentInfo.ITEM_TYPE_VOICE_LIST)) {
            androidx.appcompat.R.layout.item_intelligent_file
        } else if (viewType == IntelligentInfo.ITEM_TYPE_ITEM_TITLE) {
            androidx.core.R.layout.item_gallery_child
        } else if (viewType == IntelligentInfo.ITEM_TYPE_ITEM_BUTTON) {
            androidx.appcompat.R.layout.item_intelligent_button
        } else if (viewType == IntelligentInfo.ITEM_TYPE_CLEAN) {
            androidx.appcompat.R.layout.item_intelligent_clean
        } else {
            androidx.core.R.layout.item_intelligent_media
        }
        return ChildVH(group, style)
    }

    /**
     * Returns the child IntelligentInfo itself rather than its data, so callers of the base API
     * get the same object the binders use.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return getChildInfo(groupPosition, childPosition)
    }

    /**
     * Every group gets the same view type, read from a static value on DepthCleanPhotosActivity.
     */
    override fun getGroupViewType(groupPosition: Int): Int {
        return DepthCleanPhotosActivity.groupType
    }

    override fun createChildHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createChildViewHolder(group, viewType)
    }

    /**
     * Throws if either position is out of range or if the stored child is not an IntelligentInfo.
     */
    fun getChildInfo(groupPosition: Int, childPosition: Int): IntelligentInfo {
        return items[groupPosition].list[childPosition] as IntelligentInfo
    }

    /**
     * Lets holders or callers reach the same listener the adapter reports clicks to.
     */
    fun getOnItemClickListener(): OnItemClickListening? {
        return itemClickListener
    }

    override fun createGroupHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createGroupViewHolder(group, viewType)
    }

    /**
     * The adapter reports clicks to this interface and does not change selection or data itself,
     * so any state change is left to the implementer.
     */
    interface OnItemClickListening {
        fun onGroupItemClick(groupInfo: IntelligentInfo, groupPosition: Int)

        /**
         * For the select-all icon on a group, groupInfo is the group and childPosition is 0; for a
         * child row it is the child's IntelligentInfo.
         */
        fun onChildItemClick(
            groupInfo: IntelligentInfo,
            groupAdapterPosition: Int,
            groupPosition: Int,
            childPosition: Int,
            adapter: IntelligentAdapter
        )
    }
}
