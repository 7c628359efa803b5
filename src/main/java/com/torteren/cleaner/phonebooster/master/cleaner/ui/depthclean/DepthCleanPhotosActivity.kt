/*
 * Shows the results of a deep photo scan as a grid of three sections (blurred, duplicate and
 * similar pictures) and deletes the pictures the user picks. initListeners reads the scan data,
 * builds the sections with buildGroups and hands them to GalleryAdapter. The adapter's click
 * callbacks flip each picture's state between 0 and 2 and recompute the section state with
 * getGroupState. selectedCount and totalSize are shared by every path that redraws the bottom bar.
 * A delete tap builds the dialogs, which take a snapshot of the chosen paths; once files are
 * removed, refreshDeleteImages edits the scan data, rebuilds every section and resets the counts.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvitia.android.ad.AdUtils
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.BaseExpandableAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanFileData
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.ImageCleanDeleteProgressDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean.ImageCleanScanActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.TimeUtil
import java.io.File
import java.util.Locale

class DepthCleanPhotosActivity : BaseActivity() {

    /**
     * Assigned in initListeners; touching it earlier throws, so initCustomData depends on
     * initListeners having run first.
     */
    private lateinit var adapter: GalleryAdapter

    /**
     * Number of grid columns: a header item spans all of them and a picture takes one cell.
     */
    val spanCount = 4
    /**
     * Flipped by refreshRecentList on each call; the first call, from initListeners, makes it
     * true, so the screen opens with the smart selection applied.
     */
    private var allSelected = false
    /**
     * Holds three entries after buildGroups, in the order blur, duplicate, similar;
     * refreshDeleteImages matches on that order by index.
     */
    private val groups = ArrayList<GalleryGroup>()

    /**
     * Recreated by initDeleteDialogs on each delete tap, so the progress dialog carries the
     * selection as it was at that moment.
     */
    private var tipDialog: ImageCleanDeleteTipDialog? = null
    private var progressDialog: ImageCleanDeleteProgressDialog? = null
    private var animator: ValueAnimator? = null
    /**
     * Number of pictures (items with a path) whose state is 2; recomputed by updateSelectedCount
     * and zeroed after a deletion.
     */
    private var selectedCount = 0
    /**
     * Bytes across all three scan lists, from getTotalSize; shown in the bottom bar while nothing
     * is chosen.
     */
    private var totalSize: Long = 0

    /**
     * Shows the interstitial only when that placement already has one loaded; no load is started
     * here.
     */
    private fun showAdIfLoaded() {
        if (AdUtils.getInstance()
                .isLoadedAd(100644655)
        ) {
            AdUtils.getInstance()
                .showInterstitialAd(100644655)
        }
    }

    /**
     * Gathers the paths of chosen pictures across all sections, in section order; headers are
     * skipped because forEachChosenItem drops items without a path.
     */
    private fun getChoosesImagePathes(): ArrayList<String> {
        val list: ArrayList<String> = ArrayList<String>()
        for (group in groups) {
            forEachChosenItem(group) {
                if (!TextUtils.isEmpty(path)) {
                    list.add(path ?: "")
                }
            }
        }
        return list
    }

    /**
     * A header has a time label and spans the full row but has no path, which is how every
     * counting and selecting loop tells it apart from a picture.
     */
    private fun makeHeaderItem(timeText: String): GalleryItem {
        val goodItem = GalleryItem()
        goodItem.timeText = timeText
        goodItem.spanSize = spanCount
        return goodItem
    }

    /**
     * With zero chosen, the bar shows the total scan size and the disabled background; otherwise
     * it shows the count. Example: with 3 chosen, the button reads the delete label followed by
     * (3), and the size field shows 3.
     */
    private fun updateBottomBar(selectedCount: Int, totalSize: Long) {
        val barBack = if (selectedCount == 0)
            R.drawable.bg_btn_clean_disable else R.drawable.bg_button_clean
        findViewById<LinearLayout>(R.id.layout_func).background = resources.getDrawable(barBack)
        findViewById<TextView>(R.id.func_button).text = String.format(
            Locale.ENGLISH, "%s%s",
            getString(R.string.WhatsAppCleaning_Time_Delete),
            "($selectedCount)"
        )

        // The pair carries the label string and its target view, so one setText call serves both
        // branches.
        val status = if (selectedCount == 0) {
            val sticker = StorageUtil.convertStorageSize(totalSize)
            findViewById<TextView>(R.id.trash_size).text = CleanUnitUtil.formatStorageSize(sticker)
            findViewById<TextView>(R.id.trash_size_type).text = sticker.unit
            Pair(R.string.PictureCleanup_Found, findViewById<TextView>(R.id.trash_discover_str))
        } else {
            findViewById<TextView>(R.id.trash_size).text = selectedCount.toString()
            findViewById<TextView>(R.id.trash_size_type).setText(R.string.DeepScan_Numberofpicture)
            Pair(R.string.DeepScan_Select, findViewById<TextView>(R.id.trash_discover_str))
        }
        status.second!!.setText(status.first)
    }


    /**
     * Rebuilds the three sections from the scan data; with null data each section ends up empty
     * but is still added.
     */
    private fun buildGroups(data: ImageCleanFileData?) {
        groups.clear()

        //group blur
        val blurGroup = GalleryGroup().apply {
            title = getString(R.string.DeepScan_Blurpictures)

            // Blur pictures get a single header, timed from the first file, and every picture
            // after it joins the same run.
            data?.blurFiles?.forEachIndexed { index, it ->
                //加上头
                if (index == 0)
                    items.add(makeHeaderItem(TimeUtil.getTimeStr(it.lastModified() / 1000)))
                val item = GalleryItem()
                // Column within the run: index 5 gives 5 % 4 = 1.
                item.column = index % spanCount
                item.path = it.path
                items.add(item)
            }
        }

        //duplicateGroup
        val duplicateGroup = GalleryGroup().apply {
            title = getString(R.string.DeepScan_Duplicatepicture)
            //排序
            val sortedEntrySet = mapToSortListMap(data?.duplicateFileGroups)

            // Each set, newest first, gets its own header timed from its first path, and that
            // first picture is marked good so the smart selection keeps it.
            sortedEntrySet.forEach {
                val paths = ArrayList<String>()
                for ((index, value) in it.value.withIndex()) {
                    val item = GalleryItem()
                    //加上头
                    if (index == 0) {
                        items.add(makeHeaderItem(TimeUtil.getTimeStr(File(value).lastModified() / 1000)))
                        item.good = true
                    }

                    item.column = index % spanCount
                    // groupKey ties the item back to its set, so a deletion can remove the path
                    // from the right list.
                    item.groupKey = it.key
                    item.path = value
                    if (items.add(item)) {
                        paths.add(value)
                    }
                }
            }
        }

        //simGroup
        val simGroup = GalleryGroup().apply {
            title = getString(R.string.DeepScan_Smililarpicture)
            //排序
            val sortedEntrySet = mapToSortListMap(data?.similarFileGroups)
            // Same layout as the duplicate section: one header per set, with the first picture
            // marked good.
            sortedEntrySet.forEach {
                val paths = ArrayList<String>()
                for ((index, value) in it.value.withIndex()) {
                    val item = GalleryItem()
                    //加上头
                    if (index == 0) {
                        items.add(makeHeaderItem(TimeUtil.getTimeStr(File(value).lastModified() / 1000)))
                        item.good = true
                    }
                    item.column = index % spanCount
                    //添加所属关系
                    item.groupKey = it.key
                    item.path = value
                    if (items.add(item)) {
                        paths.add(value)
                    }
                }
            }
        }

        // Adding in this order fixes the indices 0, 1 and 2 that refreshDeleteImages matches on.
        groups.add(blurGroup)
        groups.add(duplicateGroup)
        groups.add(simGroup)
    }

    /**
     * Runs function only for items that have a path and state 2, which leaves out headers and
     * unchosen items.
     */
    private fun forEachChosenItem(group: GalleryGroup, function: GalleryItem.() -> Unit) {
        for (item in group.items) {
            if (TextUtils.isEmpty(item.path)
                || item.state != 2
            ) {
                continue
            }
            function(item)
        }
    }

    /**
     * Removes the deleted paths from the scan data rather than from the shown items. Everything is
     * then rebuilt from that data, so headers and good marks are worked out afresh.
     */
    private fun refreshDeleteImages(success: ArrayList<String>) {
        //删除项
        val records: HashMap<String, String> =
            kotlin.collections.HashMap<String, String>()
        // A map gives constant-time lookups while walking every item: a deleted picture leaves each
        // set that holds it, chosen there or not.
        for (s in success) {
            records[s] = s
        }

        groups.forEachIndexed { index, group ->
            //移除删除文件项
            when (index) {
                // Blur files are held as File objects, so removal goes by a File built from the
                // path.
                0 -> {
                    //blur group
                    for (item in group.items) with(item) {
                        val path = path ?: ""
                        if (records.containsKey(path)) {
                            fileData?.blurFiles?.remove(File(path))
                        }
                    }
                }
                // Duplicate and similar sets are keyed lists of path strings; groupKey picks the
                // list and the string is removed from it.
                1 -> {
                    //duplicateGroup
                    for (item in group.items) with(item) {
                        val path = path ?: ""
                        if (records.containsKey(path)) {
                            fileData?.duplicateFileGroups?.get(groupKey)
                                ?.remove(path)
                        }
                    }
                }
                2 -> {
                    //similarity group
                    for (item in group.items) with(item) {
                        val path = path ?: ""
                        if (records.containsKey(path)) {
                            fileData?.similarFileGroups?.get(groupKey)
                                ?.remove(path)
                        }
                    }
                }
                else -> {
                }
            }

        }

        //更新
        fileData?.let {
            // Recomputed from the edited data, so the bar shows what is left.
            totalSize = getTotalSize(it)
        }
        selectedCount = 0

        // Rebuilt items start with state 0, so the selection is cleared along with the count.
        buildGroups(fileData)
        //构建数据源
        adapter.setItems(groups)
        // A full reset is used because headers and section contents can change.
        adapter.notifyDataSetChanged()
        updateBottomBar(0, totalSize)
        animator = this@DepthCleanPhotosActivity.changeTopStatusColor(false, totalSize)
    }

    /**
     * Adds the blur file sizes to the sizes of the duplicate and similar maps, as counted by the
     * two helpers.
     */
    private fun getTotalSize(it: ImageCleanFileData): Long {
        return CleanUtils.getInstance()
            .sumListSizes(it.blurFiles)
            .plus(ImageCleanScanActivity.sumCacheSize(it.duplicateFileGroups))
            .plus(ImageCleanScanActivity.sumCacheSize(it.similarFileGroups))
    }

    /**
     * Toggles between the smart selection and no selection, then redraws all rows, the counts and
     * the checkbox.
     */
    private fun refreshRecentList() {
        allSelected = allSelected.not()
        //更新
        if (allSelected) {
            //全选 智能就默认
            groups.forEach { group ->
                group.items.forEach {
                    //不为空加状态
                    if (TextUtils.isEmpty(it.path).not()) {
                        // Picks every picture except the good one of each set. Example: a
                        // duplicate set of three ends with the first picture at 0 and the other
                        // two at 2, so getGroupState reports the section as 1. Blur pictures have
                        // no good mark and are all picked.
                        it.state = if (it.good) 0 else 2
                    }
                }
                group.state = getGroupState(group)
            }
        } else {
            // The event is logged only when the selection is cleared.
            reportEvent("DeepScan_IntelligentRecommendation_Extraphotos_Detai_optimal_close_Click")
            groups.forEach { group ->
                group.items.forEach {
                    // Headers are cleared too; this has no effect, since counting loops skip items
                    // without a path.
                    it.state = 0
                }
                group.state = getGroupState(group)
            }
        }
        adapter.notifyDataSetChanged()
        updateSelectedCount(groups)
        findViewById<CheckBox>(R.id.cb_save).isChecked = allSelected
    }

    /**
     * Scan result, read in initListeners and edited in place by refreshDeleteImages.
     */
    private var fileData: ImageCleanFileData? = null

    /**
     * Only sets which views are shown; data and adapter come later, in initListeners.
     */
    override fun initData(savedInstanceState: Bundle?) {
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.DeepScan_Photo_Clean)

        findViewById<TextView>(R.id.trash_discover_str).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_func).visibility = View.VISIBLE

        findViewById<View>(R.id.layout_save).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.scan_item_list).visibility = View.GONE

        findViewById<TextView>(R.id.tv_scan_path).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutTabBtns).visibility = View.GONE
    }

    /**
     * Counts the pictures with state 2 across the given sections, stores the count in
     * selectedCount and redraws the bar.
     */
    fun updateSelectedCount(groups: List<GalleryGroup>) {
        selectedCount = 0
        for (group in groups) {
            for (item in group.items) {
                //不为空加状态
                if (TextUtils.isEmpty(item.path)) {
                    continue
                }
                if (item.state == 2) {
                    selectedCount++
                }
            }
        }
        updateBottomBar(selectedCount, totalSize)
    }

    override fun initViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_depth_clean_photos
    }

    /**
     * Wires the list and bar clicks; needs the adapter already created by initListeners.
     */
    @SuppressLint("StringFormatMatches")
    override fun initCustomData() {
        adapter.clickListener = object : GalleryAdapter.OnClickListener {

            // An unchosen or partly chosen (1) section becomes fully chosen, good pictures
            // included; only a fully chosen section is cleared.
            override fun onGroupClick(group: GalleryGroup, groupIndex: Int) {
                if (group.state != 2) {
                    group.state = 2
                } else {
                    group.state = 0
                }
                group.items.forEach {
                    if (TextUtils
                            .isEmpty(it.path)
                            .not()
                    ) {
                        // Headers keep their state, because they have no path.
                        it.state = group.state
                    }
                }

                updateSelectedCount(groups)
                adapter.notifyGroupChanged(groupIndex)
            }

            override fun onChildClick(
                child: GalleryItem,
                holder: GalleryChildVH,
                group: GalleryGroup,
                groupIndex: Int
            ) {
                //头
                if (child.spanSize == spanCount) {
                    // Header rows span every column and are not selectable.
                    return
                }

                if (child.state != 2) {
                    child.state = 2
                } else {
                    child.state = 0
                }
                // Updates the icon on the bound holder directly instead of rebinding the row.
                holder.chooseView!!.setImageResource(getCheckIconRes(child.state))

                //refresh group header
                val status = getGroupState(group)
                // The section row is redrawn only when its state changes, found by its flat
                // position in the list.
                if (status != group.state) {
                    group.state = status
                    adapter.notifyItemChanged(adapter.getGroupFlatPosition(groupIndex))
                }
                updateSelectedCount(groups)
            }
        }

        findViewById<View>(R.id.layout_save).setOnClickListener {
            refreshRecentList()
        }

        findViewById<LinearLayout>(R.id.layout_func).setOnClickListener {
            // With no picture chosen, the tap does nothing.
            if (selectedCount == 0) {
                //do not support no select
                return@setOnClickListener
            }
            reportEvent("DeepScan_IntelligentRecommendation_Extraphotos_Detai_Click")
            // When the saved flag is set, the confirmation dialog is skipped and deletion starts
            // at once.
            val noDisturb = SPHelper.getInstance()
                .getBoolean("image_move_to_trash_donot_disturb", false)
            // Dialogs are built now, so they take the selection as it stands.
            initDeleteDialogs()
            if (noDisturb) {
                //progress
                if (isFinishing.not())

                    // The isFinishing check keeps the dialog from showing on an activity that is
                    // closing.
                    progressDialog?.show(supportFragmentManager)
            } else {
                if (isFinishing.not())

                    tipDialog?.show(supportFragmentManager)
            }
        }

    }

    /**
     * Loads the scan data, draws the empty-selection bar, builds the sections and the grid, and
     * then applies the smart selection through refreshRecentList.
     */
    override fun initListeners() {
        fileData = IntentModel.duplicateImageData
        fileData?.let {
            totalSize = getTotalSize(it)
        }

        updateBottomBar(0, totalSize)
        animator = this@DepthCleanPhotosActivity.changeTopStatusColor(false, totalSize)

        buildGroups(fileData)

        //构建数据源
        adapter = GalleryAdapter()
        adapter.setItems(groups)

        val manager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        // Section rows and headers fill a row of four; pictures take one cell each.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (adapter.getItem(position) is GalleryItem) {
                    return if (adapter.getItem(position) != null) (adapter.getItem(position) as GalleryItem).spanSize else spanCount
                }
                return spanCount
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // This first call flips allSelected from false to true.
        refreshRecentList()
    }

    /**
     * The tip dialog's confirm opens the progress dialog. The progress dialog deletes the paths
     * gathered here and reports back through the callback.
     */
    fun initDeleteDialogs() {
        tipDialog = ImageCleanDeleteTipDialog(1)
        tipDialog?.cancelFunc = { }
        tipDialog?.confirmFunc = {
            if (isFinishing.not())
                progressDialog?.show(supportFragmentManager)
        }
        progressDialog = ImageCleanDeleteProgressDialog(2, 7)
        progressDialog?.setPathsAndCallback(
            getChoosesImagePathes(),
            object : ImageCleanDeleteProgressDialog.StatusCallBack {
                // Shows an ad once deletion has finished.
                override fun onComplete() {
                    showAdIfLoaded()
                }

                override fun onSizeCleaned(size: Long) {
                }

                // Deleted paths are dropped from the data, and the grid is rebuilt.
                override fun onPathsDeleted(pathes: ArrayList<String>) {
                    refreshDeleteImages(pathes)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Selection state shared by sections and pictures; getGroupState derives a section's state
     * from its pictures.
     */
    abstract class ChooseBase : MultiItemEntity {
        // 0: not chosen, 1: partly chosen, 2: chosen
        var state = 0
    }

    @Suppress("WeakerAccess")
    class GalleryGroup : ChooseBase() {

        override fun getItemType(): Int {
            return groupType
        }

        var title: String? = null
        var size: Long = 0
        /**
         * Set in bindGroup from the adapter's expanded state; drives the title's selected look.
         */
        var selected = false
        /**
         * When true, bindGroup puts only the title in the end label and returns before binding the
         * rest.
         */
        var expanded = false
        var count: Int = 0
        /**
         * Headers and pictures of the section, in display order.
         */
        val items: MutableList<GalleryItem> = ArrayList()
    }

    @Suppress("WeakerAccess")
    class GalleryItem : ChooseBase() {

        override fun getItemType(): Int {
            return childType
        }

        /**
         * Null on headers, set on pictures.
         */
        var path: String? = null
        var media: Media? = null
        /**
         * Set only on headers.
         */
        var timeText: String? = null

        /**
         * Key of the duplicate or similar set this picture came from; null for blur pictures and
         * headers.
         */
        var groupKey: String? = null
        /**
         * True for the first picture of each set; the smart selection leaves it unchosen.
         */
        var good = false
        var column = 0
        /**
         * spanCount on headers and 1 on pictures; both the grid's span lookup and bindChild read
         * it.
         */
        var spanSize: Int = 1
    }

    class GalleryGroupVH(view: View) : GroupVH(view) {

        val tvTitle = itemView.findViewById<TextView>(R.id.tvType)
        val tvEndSize = itemView.findViewById<TextView>(R.id.tvEndSize)
        val tvSize = itemView.findViewById<TextView>(R.id.tvCount)
        val chooseAllView = itemView.findViewById<ImageView>(R.id.choose_all)
        val groupView = itemView.findViewById<View>(R.id.group)
        val separator = itemView.findViewById<View>(R.id.separator)
    }

    class GalleryChildVH(view: View) : ChildVH(view) {
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        val tvGood = itemView.findViewById<TextView>(R.id.tvGood)
        val thumbView = itemView.findViewById<ImageView>(R.id.iv_thumb)
        val chooseView = itemView.findViewById<ImageView>(R.id.iv_choose)
        val layoutIcon = itemView.findViewById<View>(R.id.layoutIcon)
        val titleView: TextView? = itemView.findViewById(R.id.tvTitle)
        val sizeView: TextView? = itemView.findViewById(R.id.tvCount)

    }

    /**
     * Expandable adapter over sections and their items. It draws rows and forwards selection
     * clicks to clickListener, leaving all state changes to the activity.
     */
    open class GalleryAdapter : BaseExpandableAdapter<GalleryGroup, GalleryItem>() {
        var clickListener: OnClickListener? = null

        override fun getGroupViewType(groupPosition: Int): Int {
            return groupType
        }

        override fun getChildViewType(groupPosition: Int, childPosition: Int): Int {
            return childType
        }

        override fun getChild(groupPosition: Int, childPosition: Int): Any? {
            // Negative indices give null instead of indexing the lists.
            return if (groupPosition < 0 || childPosition < 0)
                null
            else (items[groupPosition]).items[childPosition]
        }

        override fun createGroupHolder(
            parent: ViewGroup?,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return createGroupVH(parent, viewType)
        }

        override fun bindGroupViewHolder(holder: RecyclerView.ViewHolder?, groupIndex: Int) {
            bindGroup(holder as GroupVH?, groupIndex)
        }

        override fun createChildHolder(
            parent: ViewGroup?,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return createChildVH(parent, viewType)
        }

        override fun bindChildViewHolder(
            holder: RecyclerView.ViewHolder?,
            groupIndex: Int,
            childIndex: Int
        ) {
            bindChild(holder as ChildVH?, groupIndex, childIndex)
        }

        override fun getGroupChildCount(groupIndex: Int): Int {
            // Headers are counted as children, so a section's child count includes them.
            return (getGroup(groupIndex) as GalleryGroup).items.size
        }

        @Suppress("MemberVisibilityCanBePrivate")
        protected open fun createGroupVH(parent: ViewGroup?, viewType: Int): GroupVH {
            val view =
                LayoutInflater.from(parent?.context)
                    .inflate(
                        androidx.core.R.layout.item_gallery_group,
                        parent,
                        false
                    )
            return GalleryGroupVH(
                view
            )
        }

        @SuppressLint("SetTextI18n")
        @Suppress("MemberVisibilityCanBePrivate")
        protected open fun bindGroup(holder: GroupVH?, groupIndex: Int) {
            if (holder is GalleryGroupVH) {
                // No separator above the first section.
                holder.separator!!.visibility = if (groupIndex != 0) View.VISIBLE else View.GONE
                val group = items[groupIndex]

                //检测头
                if (group.expanded) {
                    holder.tvEndSize!!.visibility = View.VISIBLE
                    holder.tvEndSize!!.text = group.title
                    return
                } else {
                    holder.tvEndSize!!.visibility = View.GONE
                }

                group.selected = isExpanded(groupIndex)

                holder.tvTitle!!.text = group.title
                holder.tvTitle!!.isSelected = group.selected
                // Shows the number of pictures in the section, chosen or not, since
                // countChosenItems skips only headers.
                holder.tvSize!!.text = countChosenItems(group).toString()

                holder.groupView!!.setOnClickListener {
                    if (isExpanded(groupIndex)) {
                        expand(groupIndex)
                    } else {
                        collapse(groupIndex)
                    }
                    holder.tvTitle!!.isSelected = isExpanded(groupIndex)
                }
                // The icon follows the section state: 1 is partly chosen, 2 is fully chosen, and
                // anything else is unchosen.
                holder.chooseAllView!!.setImageResource(
                    when (group.state) {
                        1 -> R.drawable.ic_choose_part
                        2 ->
                            R.drawable.ic_choose
                        else -> R.drawable.ic_un_choose
                    }
                )
                // The listener is set on each bind, so it captures the current group and index.
                holder.chooseAllView!!.setOnClickListener {
                    clickListener?.onGroupClick(group, groupIndex)
                }
            }
        }

        @Suppress("MemberVisibilityCanBePrivate")
        protected open fun createChildVH(parent: ViewGroup?, viewType: Int): ChildVH {
            val view = LayoutInflater.from(parent?.context)
                .inflate(
                    androidx.core.R.layout.item_gallery_child,
                    parent,
                    false
                )
            return GalleryChildVH(view)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        protected open fun bindChild(holder: ChildVH?, groupIndex: Int, childIndex: Int) {
            if (holder is GalleryChildVH) {
                val group = items[groupIndex]
                val child = items[groupIndex].items[childIndex]

                // Header rows show the time label and hide the picture area; the blank spacer is
                // shown for every header after the section's first row.
                if (child.spanSize > 1) {
                    holder.setVisible(R.id.layoutTitle, true)
                    holder.setVisible(R.id.tvTime, true)
                    holder.setVisible(R.id.blank, childIndex > 0)
                    (holder as GalleryChildVH).tvTime!!.text = child.timeText
                    holder.layoutIcon!!.visibility = View.GONE
                } else {
                    holder.setVisible(R.id.layoutTitle, false)
                    (holder as GalleryChildVH).layoutIcon!!.visibility = View.VISIBLE

                    holder.tvGood!!.visibility = if (child.good) View.VISIBLE else View.GONE
                    GlideUtils.loadThumbnail(
                        child.path,
                        holder.thumbView
                    )

                    // The picture's check icon comes from its own state.
                    holder.chooseView!!.setImageResource(getCheckIconRes(child.state))
                }
                // Clicks are forwarded for headers too; onChildClick ignores them.
                holder.itemView.setOnClickListener {
                    clickListener?.onChildClick(
                        child,
                        holder as GalleryChildVH,
                        group,
                        groupIndex
                    )
                }
            }
        }

        /**
         * Counts items with a path, that is pictures, whatever their state.
         */
        private fun countChosenItems(
            group: GalleryGroup
        ): Int {
            var allSize = 0
            for (item in group.items) {
                if (TextUtils.isEmpty(item.path)) {
                    continue
                }
                allSize++
            }
            return allSize
        }

        /**
         * Implemented by the activity, which owns all selection changes.
         */
        interface OnClickListener {
            fun onGroupClick(group: GalleryGroup, groupIndex: Int)

            fun onChildClick(
                child: GalleryItem,
                holder: GalleryChildVH,
                group: GalleryGroup,
                groupIndex: Int
            )
        }
    }


    @Suppress("unused")
    companion object {

        /**
         * Row type values returned by sections, by pictures and by the adapter's view type
         * methods.
         */
        @JvmField
        var groupType = 1
        @JvmField var childType = 2

        /**
         * Maps 1 to the partial icon, 2 to the chosen icon and anything else to the empty icon.
         */
        fun getCheckIconRes(state: Int): Int {
            return when (state) {
                1 -> R.drawable.ic_choose_part
                2 -> R.drawable.ic_choose
                else -> R.drawable.ic_un_choose
            }
        }

        /**
         * Any non-zero picture state counts as chosen. Example: four pictures with three chosen
         * gives 1, all four chosen gives 2 and none chosen gives 0. A section with no pictures
         * gives 0.
         */
        fun getGroupState(group: GalleryGroup): Int {
            var groupState = 0
            var choseSize = 0
            var allSize = 0
            for (item in group.items) {
                if (TextUtils.isEmpty(item.path)) {
                    continue
                }
                allSize++
                if (item.state != 0) {
                    choseSize++
                }
            }
            if (choseSize != 0) {
                groupState = if (choseSize == allSize) {
                    2
                } else {
                    1
                }
            }
            return groupState
        }

        /**
         * Returns the entries with non-empty lists, newest set first, by the last-modified time of
         * each list's first path. Null or empty input gives an empty list.
         */
        fun mapToSortListMap(map: HashMap<String, ArrayList<String>>?): ArrayList<Map.Entry<String, ArrayList<String>>> {
            val list = ArrayList<Map.Entry<String, ArrayList<String>>>()
            if (map.isNullOrEmpty() || map.size < 1) {
                return list
            }
            map.forEach {
                if (it.value.size > 0) {
                    list
                        .add(it)
                }
            }
            if (list.isEmpty()) {
                return list
            }
            if (list.size <= 1) {
                return list
            }
            // The key is the negated time: times 100 and 300 give -100 and -300, so the 300 set
            // comes first. A blank or missing first path gets 0, which sorts after every existing
            // file.
            list.sortBy {
                if (it.value.size > 0 && !TextUtils.isEmpty(it.value[0])
                    && File(it.value[0]).exists()
                )
                    -File(it.value[0]).lastModified()
                else 0L
            }
            return list
        }

        @SuppressLint("StringFormatMatches")
        fun showDeleteDoneToast(activity: Activity, totalSize: Long, count: Int) {
            val ss = StorageUtil.convertStorageSize(totalSize)
            val message = activity.getString(
                R.string.DeepScan_DoneTip_Line1,
                CleanUnitUtil.formatStorageSize(ss) + ss.unit
            ) +
                    activity.getString(R.string.DeepScan_DoneTip_Line2, count.toString())
            ToastUtils.showTextToast(message)
        }

    }

}
