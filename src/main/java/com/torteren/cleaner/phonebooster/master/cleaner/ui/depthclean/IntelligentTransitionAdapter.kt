/*
 * Shows deep-clean results as a list of two row kinds: groups of results and "more recommend"
 * cards. A group row holds a nested four-column grid run by an IntelligentAdapter, which is fed
 * that single group. A card row is filled with a title, a found-summary, a content text and a
 * tinted icon chosen by its recommend type. The three listeners are stored here and copied into
 * each nested adapter only when that adapter is created, so set them before group rows first bind.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.DepthTrasjChildDetailsAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.DepthTrashChildItemViewHolder
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.IntelligentInfo
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.pelrivik.android.base.utils.DrawableUtils
import com.pelrivik.android.base.utils.StorageUtil

class IntelligentTransitionAdapter(private val activity: BaseActivity) :
    BaseMultiItemQuickAdapter<IntelligentInfo, BaseViewHolder>(null) {

    /**
     * Receives group clicks from the card buttons and is passed to nested adapters; null means
     * clicks are ignored.
     */
    private var itemClickListener: IntelligentAdapter.OnItemClickListening? = null

    private var childCheckListener: DepthTrashChildItemViewHolder.OnChildCheckListener? = null
    private var childDetailCheckListener: DepthTrasjChildDetailsAdapter.OnChildDetailCheckListener? = null

    init {
        // Each item type maps to its own row layout; items whose type is neither of these two get
        // no registered layout here.
        this.addItemType(IntelligentInfo.ITEM_TYPE_GROUP, androidx.core.R.layout.item_intelligent_transition_group)
        this.addItemType(IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND, androidx.core.R.layout.item_intelligent_more_recommend)
    }

    fun getItemClickListener(): IntelligentAdapter.OnItemClickListening? {
        return itemClickListener
    }

    /**
     * Delegates all binding to bindItem.
     */
    override fun convert(holder: BaseViewHolder, item: IntelligentInfo) {
        this.bindItem(holder, item as IntelligentInfo)
    }

    /**
     * Resolves the string through the row view's resources, so it follows that view's locale and
     * configuration.
     */
    fun getFormattedString(helper: BaseViewHolder, strRes: Int, vararg formatArgs: Any): String {
        return helper.itemView.resources.getString(strRes, *formatArgs)
    }

    /**
     * Fills a card row: titleRes and the third argument are applied as string resource ids, name
     * as literal text, and the icon is tinted with the primary dark colour after it is set.
     */
    fun bindItemInfo(
        helper: BaseViewHolder,
        titleRes: Int, name: String,
        count: Int,
        iconRes: Int
    ) {
        helper.setText(R.id.tvTitle, titleRes)
        helper.setText(R.id.tvName, name)
        helper.setText(R.id.tvCont, count)
        val iv = helper.getView<AppCompatImageView>(R.id.ivIcon)
        iv.setImageResource(iconRes)
        DrawableUtils.tintImageView(iv, com.pelrivik.android.base.R.color.colorPrimaryDark)
    }

    /**
     * A null holder binds nothing. Group and card rows take separate paths; any other type binds
     * nothing.
     */
    protected fun bindItem(helper: BaseViewHolder?, item: IntelligentInfo) {
        if (helper == null) {
            return
        }
        if (item.itemType == IntelligentInfo.ITEM_TYPE_GROUP) {
            val recyclerView = helper.getView<RecyclerView>(com.pelrivik.android.base.R.id.recyclerView)
            // Nested adapters survive row recycling: the first bind of a RecyclerView creates one,
            // and later binds of the same view reuse it.
            val adapter: RecyclerView.Adapter<*>?
            if (recyclerView.adapter == null) {
                val intelligentAdapter = IntelligentAdapter()
                adapter = intelligentAdapter

                // The grid has 4 spans and each child item reports its own width, e.g. a spanSize
                // of 4 fills a whole line and 1 takes a quarter.
                val layoutManager = GridLayoutManager(mContext, 4)
                recyclerView.layoutManager = layoutManager
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return (intelligentAdapter.getItem(position) as IntelligentInfo).spanSize
                    }
                }

                // Listeners are copied only here, at creation; calling the setters later does not
                // update adapters that already exist.
                intelligentAdapter.setItemClickListener(itemClickListener)
                intelligentAdapter.setChildCheckListener(childCheckListener)
                intelligentAdapter.setChildDetailCheckListener(childDetailCheckListener)
                recyclerView.adapter = adapter
            } else {
                adapter = recyclerView.adapter
            }

            adapter as IntelligentAdapter
            // The nested adapter always shows exactly one item, this group, replacing whatever an
            // earlier bind left there.
            adapter.setItems(mutableListOf(item))
            adapter.notifyDataSetChanged()
        } else if (item.itemType == IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND) {
            // Converts the raw byte total into a value with a unit before formatting.
            val totalSize = StorageUtil.toStorageSize(item.totalSize)
            // formatted number followed by its unit
            val size =
                CleanUnitUtil.formatStorageSize(totalSize) + totalSize.unit

            // Types 0 and 1 put both the count and the size into the summary; types 2, 3 and 4 put
            // only the size. Any other value leaves the row's views as they were, though the
            // button handler below is still set.
            when (item.moreRecommendType) {
                0 -> {
                    bindItemInfo(
                        helper,
                        com.belmenix.android.battery.R.string.DeepScan_More_APP_Special_Clean,
                        getFormattedString(helper, com.belmenix.android.battery.R.string.DeepScan_Found_APP_Special,
                            item.totalCount.toString(), size),
                        com.belmenix.android.battery.R.string.Home_AppCleaning_Content,
                        2131231212
                    )
                }

                1 -> {
                    bindItemInfo(
                        helper,
                        com.belmenix.android.battery.R.string.JunkFiles_LargeFiles,
                        getFormattedString(helper, com.belmenix.android.battery.R.string.DeepScan_Found_Bigfile,
                            item.totalCount.toString(), size ),
                        com.belmenix.android.battery.R.string.DeepScan_More_BigFile_Clean_Content,
                        2131231211
                    )
                }

                2 -> {
                    bindItemInfo(
                        helper,
                        com.belmenix.android.battery.R.string.DeepScan_APK_Clean,
                        getFormattedString(helper, com.belmenix.android.battery.R.string.DeepScan_Found_APK_File,
                             size),
                        com.belmenix.android.battery.R.string.DeepScan_More_APK_Clean_Content,
                        2131231208
                    )
                }

                3 -> {
                    bindItemInfo(
                        helper,
                        com.belmenix.android.battery.R.string.DeepScan_More_Download_Clean,
                        getFormattedString(helper, com.belmenix.android.battery.R.string.DeepScan_Found_Download,
                            size),
                        com.belmenix.android.battery.R.string.DeepScan_Found_Download_Content,
                        2131231210
                    )
                }

                4 -> {
                    bindItemInfo(
                        helper,
                        com.belmenix.android.battery.R.string.DeepScan_Found_RecycleBin_Title,
                        getFormattedString(helper, com.belmenix.android.battery.R.string.DeepScan_Found_RecycleBin,
                         size),
                        com.belmenix.android.battery.R.string.DeepScan_DeleteUselesspictures,
                        2131231209
                    )
                }
            }
            // The handler is set again on every bind, so it always refers to the item currently
            // shown.
            helper.getView<View>(R.id.tvBtn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The position is read when the click happens, not when the row is bound, so
                    // it reflects moves since binding.
                    getItemClickListener()?.onGroupItemClick(item, helper.adapterPosition)
                }
            })
        }
    }

    /**
     * Reaches only nested adapters created after this call.
     */
    fun setChildDetailCheckListener(listener: DepthTrasjChildDetailsAdapter.OnChildDetailCheckListener?) {
        this.childDetailCheckListener = listener
    }

    fun setChildCheckListener(listener: DepthTrashChildItemViewHolder.OnChildCheckListener?) {
        this.childCheckListener = listener
    }

    fun setItemClickListener(listener: IntelligentAdapter.OnItemClickListening?) {
        this.itemClickListener = listener
    }
}
