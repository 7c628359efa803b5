/*
 * Lists the screenshot files handed over in IntentModel.similarImageData, grouped by date, and
 * deletes the ones the user selects. initListeners loads the data, sums its size, builds groups
 * through newData and attaches the adapter with a grid span lookup. initCustomData sets the click
 * handlers, which reads adapter and so relies on initListeners having run first. Clicks toggle
 * item and group state between 0 and 2 and refresh the bottom bar through updateSelectedCount. The
 * delete button builds dialogs from the selected paths, and the deleted paths come back through
 * onPathsDeleted to refreshDeleteImages, which shrinks fileData and rebuilds groups.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.ad.AdUtils
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanFileData
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.ImageCleanDeleteProgressDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.TimeUtil
import java.io.File
import java.util.Locale

class DepthCleanScreenshotActivity : BaseActivity() {

    /**
     * Number of grid columns. Items whose spanSize equals this value fill a whole row, and
     * onChildClick treats such items as time headers.
     */
    private val spanCount = 4
    /**
     * Assigned only in initListeners, so any use before that call throws.
     */
    private lateinit var adapter: DepthCleanPhotosActivity.GalleryAdapter
    /**
     * Shared by newData, the adapter, the selection counting and refreshDeleteImages, and rebuilt
     * in place on every newData call.
     */
    private val groups = ArrayList<DepthCleanPhotosActivity.GalleryGroup>()

    private var animator: ValueAnimator? = null
    private var fileData: ImageCleanFileData? = null
    /**
     * Number of path items in state 2. It is recomputed in full by updateSelectedCount and blocks
     * the delete button while it is zero.
     */
    private var selectedCount = 0
    /**
     * Byte total of fileData.similarFiles, shown in the bottom bar only while nothing is selected.
     */
    private var totalSize = 0L
    private var progressDialog: ImageCleanDeleteProgressDialog? = null
    private var tipDialog: ImageCleanDeleteTipDialog? = null


    /**
     * The layout is shared with the photos screen, so this hides the save bar, the scan list, the
     * path text and the tab buttons, and shows the found text and the delete bar.
     */
    override fun initData(savedInstanceState: Bundle?) {
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.DeepScan_Screenshot_Clean)
        findViewById<TextView>(R.id.trash_discover_str).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_func).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_save).visibility = View.GONE
        findViewById<LinearLayout>(R.id.scan_item_list).visibility = View.GONE
        findViewById<TextView>(R.id.tv_scan_path).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutTabBtns).visibility = View.GONE
    }

    override fun initViews() {

    }

    override fun getLayoutId2(): Int {
       return R.layout.activity_depth_clean_photos
    }

    /**
     * Takes a snapshot of the selected paths at the moment it is called, so each deletion gets the
     * selection as it was when the dialogs were built.
     */
    private fun getChoosesImagePathes(): ArrayList<String> {
        val paths = ArrayList<String>()
        groups.forEach { group ->
            group.forEachSelectedItem { item ->
                if (!TextUtils.isEmpty(item.path)) {
                    paths.add(item.path?: "")
                }
            }
        }
        return paths
    }

    // Items with a path and state 2 are the selected images
    private fun DepthCleanPhotosActivity.GalleryGroup.forEachSelectedItem(function: (item: DepthCleanPhotosActivity.GalleryItem) -> Unit) {
        items.forEach { item ->
            if (!TextUtils.isEmpty(item.path)) {
                if (item.state == 2) {
                    function.invoke(item)
                }
            }
        }
    }

    /**
     * A header row that spans the full width and has no path, so the selection loops, which skip
     * empty paths, never pick it up.
     */
    private fun createGalleryItem(titleStr: String): DepthCleanPhotosActivity.GalleryItem {
        return DepthCleanPhotosActivity.GalleryItem().also {
            it.timeText = titleStr
            it.spanSize = spanCount
        }
    }

    /**
     * For example, with 3 items selected the count area shows 3 with the picture-count label and
     * the button reads the delete label followed by "(3)". With nothing selected it shows the
     * formatted selectedSize with its unit, and the button gets the disabled background.
     */
    private fun updateBottomBar(selectedCount: Int, selectedSize: Long) {
        findViewById<LinearLayout>(R.id.layout_func).background =
            resources.getDrawable(
                if (selectedCount == 0)
                    com.syvitia.libs.statistics.R.drawable.bg_btn_clean_disable
                else
                    com.syvitia.libs.statistics.R.drawable.bg_button_clean
            )
        findViewById<TextView>(R.id.func_button).text = String.format(
            Locale.ENGLISH,
            "%s%s",
            getString(R.string.WhatsAppCleaning_Time_Delete),
            "($selectedCount)"
        )
        if (selectedCount == 0) {
            val storageSize = StorageUtil.toStorageSize(selectedSize)
            findViewById<TextView>(R.id.trash_size).text =
                CleanUnitUtil.formatStorageSize(storageSize)
            findViewById<TextView>(R.id.trash_size_type).text = storageSize.unit
            findViewById<TextView>(R.id.trash_discover_str)
                .setText(R.string.PictureCleanup_Found)
        } else {
            findViewById<TextView>(R.id.trash_size).text = selectedCount.toString()
            findViewById<TextView>(R.id.trash_size_type).setText(R.string.DeepScan_Numberofpicture)
            findViewById<TextView>(R.id.trash_discover_str)
                .setText(R.string.DeepScan_Select)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun newData(data: ImageCleanFileData?) {
        // A full rebuild: new item objects start in their default state, so any earlier selection
        // is lost.
        groups.clear()
        var lastGalleryTitle = ""
        var lastTimeTitle = ""
        var group = DepthCleanPhotosActivity.GalleryGroup()
        val listFile = ArrayList<File>()
        data?.similarFiles?.let {
            listFile.addAll(it)
        }
        // Newest files first
        listFile.sortWith { file1: File, file2: File ->
            if (file1.lastModified() > file2.lastModified()) {
                -1
            } else if (file1.lastModified() < file2.lastModified()) {
                1
            } else {
                0
            }
        }
        // Files are sorted newest first, so equal title strings are contiguous. A new group starts
        // each time formatTitleTime changes, and a full-width time header is added inside the
        // current group each time formatFileTime changes. For example, two files sharing a title
        // and a third with another title give two groups.
        listFile.forEach { filePath ->
            val timeStr = TimeUtil.formatTitleTime(filePath.lastModified() / 1000)

            if (lastGalleryTitle != timeStr) {
                lastGalleryTitle = timeStr
                group = DepthCleanPhotosActivity.GalleryGroup()
                group.title = timeStr
                groups.add(group)
            }

            val time2Str = TimeUtil.formatFileTime(filePath.lastModified() / 1000)
            if (lastTimeTitle != time2Str) {
                lastTimeTitle = time2Str
                val galleryItem = createGalleryItem(time2Str)
                group.items.add(galleryItem)
            }

            val item = DepthCleanPhotosActivity.GalleryItem()
            item.path = filePath.path
            group.items.add(item)
        }

        // A group with no items is appended after the date groups. Its count and title carry the
        // total number of similarFiles, and it is marked expanded.
        val similarGroup = DepthCleanPhotosActivity.GalleryGroup()
        similarGroup.count = data?.similarFiles?.size?:0
        similarGroup.title = getString(
            R.string.DeepScan_FoundScreenShot,
            similarGroup.count.toString())
        similarGroup.expanded = true
        groups.add(similarGroup)
    }

    /**
     * The parameter shadows the groups field, and every caller passes that field.
     */
    private fun updateSelectedCount(groups: MutableList<DepthCleanPhotosActivity.GalleryGroup>) {
        selectedCount = 0
        groups.forEach { group ->
            group.items.forEach { item ->
                if (!TextUtils.isEmpty(item.path)) {
                    if (item.state == 2) {
                        selectedCount++
                    }
                }
            }
        }
        updateBottomBar(selectedCount, totalSize)
    }

    private fun calcTotalSize(fileData: ImageCleanFileData): Long {
        return CleanUtils.getInstance().sumListSizes(fileData.similarFiles)
    }

    @SuppressLint("StringFormatMatches")
    private fun refreshDeleteImages(deletedImages: java.util.ArrayList<String>) {
        // The map serves as a set of paths still waiting to be matched. Each path is removed at
        // its first match, so a path that appears twice in groups is removed from fileData only
        // once.
        val listDelete = HashMap<String, String>()
        deletedImages.forEach { path ->
            listDelete[path] = path
        }
        groups.forEach { album ->
            album.forEachSelectedItem {
                val path = it.path?: ""
                if (listDelete.containsKey(path)) {
                    // File equality compares paths, so this drops the list entry that has the same
                    // path string.
                    fileData?.similarFiles?.remove(File(path))
                    listDelete.remove(path)
                }
            }
        }
        fileData?.let {
            totalSize = calcTotalSize(it)
        }
        // newData creates unselected items, so the count is reset to match before the bar is
        // redrawn.
        selectedCount = 0
        newData(fileData)
        adapter.setItems(groups)
        adapter.notifyDataSetChanged()
        updateBottomBar(selectedCount, totalSize)
        animator = changeTopStatusColor(false, totalSize)
    }

    private fun refreshRecentList() {
        // The interstitial is shown only if it has already loaded for this placement id. Otherwise
        // nothing happens.
        if (AdUtils.getInstance().isLoadedAd(100644655)) {
            AdUtils.getInstance().showInterstitialAd(100644655)
        }
    }

    fun getSpanCount(): Int {
        return spanCount
    }

    /**
     * Creates new dialogs on every delete click, so the progress dialog gets the paths selected at
     * that moment.
     */
    fun initDeleteDialogs() {
        tipDialog = ImageCleanDeleteTipDialog(1)
        tipDialog?.cancelFunc = {
        }
        // Confirming the tip dialog moves on to the progress dialog, which performs the deletion.
        tipDialog?.confirmFunc = {
            if (!isFinishing) {
                progressDialog?.show(supportFragmentManager)
            }
        }
        progressDialog = ImageCleanDeleteProgressDialog(2, 7)
        progressDialog?.setPathsAndCallback(
            getChoosesImagePathes(),
            object : ImageCleanDeleteProgressDialog.StatusCallBack {
                override fun onComplete() {
                    refreshRecentList()
                }

                override fun onSizeCleaned(failSize: Long) {

                }

                override fun onCancel() {

                }

                // Paths the progress dialog reports as deleted are removed from the data here, and
                // the list is rebuilt.
                override fun onPathsDeleted(pathes: ArrayList<String>) {
                    refreshDeleteImages(pathes)
                }
            }
        )
    }

    override fun initCustomData() {
        // Needs adapter, which initListeners assigns.
        adapter.clickListener = (object : DepthCleanPhotosActivity.GalleryAdapter.OnClickListener {
            override fun onGroupClick(group: DepthCleanPhotosActivity.GalleryGroup, pos: Int) {
                // A group in any state other than 2 becomes fully selected, and a group in state 2
                // becomes 0. The new state is then copied to path items only, so headers keep
                // theirs.
                if (group.state != 2) {
                    group.state = 2
                } else {
                    group.state = 0
                }
                group.items.forEach { item ->
                    if (!TextUtils.isEmpty(item.path)) {
                        item.state = group.state
                    }
                }
                updateSelectedCount(groups)
                adapter.notifyGroupChanged(pos)
            }

            override fun onChildClick(
                child: DepthCleanPhotosActivity.GalleryItem,
                holder: DepthCleanPhotosActivity.GalleryChildVH ,
                parent: DepthCleanPhotosActivity.GalleryGroup,
                pos: Int
            ) {
                // Full-width items are time titles, not images
                if (child.spanSize == getSpanCount()) {
                    return
                }

                if (child.state != 2) {
                    child.state = 2
                } else {
                    child.state = 0
                }

                // Only this holder's check icon is redrawn, with no adapter notification for the
                // child.
                holder.chooseView!!.setImageResource(DepthCleanPhotosActivity.getCheckIconRes(child.state))

                // The group state is derived again from its children, and the group row is
                // refreshed only when it changes, using the flat position that matches the group
                // index.
                val parentState: Int = DepthCleanPhotosActivity.getGroupState(parent)
                if (parentState != parent.state) {
                    parent.state = parentState
                    adapter.notifyItemChanged(adapter.getGroupFlatPosition(pos))
                }
                updateSelectedCount(groups)
            }
        })

        findViewById<LinearLayout>(R.id.layout_func).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A click with nothing selected does nothing.
                if (selectedCount == 0) {
                    return
                }
                reportEvent("DeepScan_IntelligentRecommendation_ScreenShots_Detai_Click")
                // When this preference is true the tip dialog is skipped and deletion starts at
                // once.
                if (SPHelper.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)) {
                    initDeleteDialogs()
                    // The fragment dialogs are shown only while the activity is not finishing.
                    if (!isFinishing) {
                        progressDialog?.show(supportFragmentManager)
                    }
                } else {
                    initDeleteDialogs()
                    if (!isFinishing) {
                        tipDialog?.show(supportFragmentManager)
                    }
                }
            }
        })

    }

    override fun initListeners() {
        // If the holder is null, totalSize stays 0 and newData produces only the summary group,
        // with a count of 0.
        fileData = IntentModel.similarImageData
        fileData?.let {
            totalSize = calcTotalSize(it)
        }
        // selectedCount is still 0 here, so the bar shows the total size.
        updateBottomBar(selectedCount, totalSize)
        animator = changeTopStatusColor(false, totalSize)

        newData(fileData)
        adapter = DepthCleanPhotosActivity.GalleryAdapter()
        adapter.setItems(groups)
        val layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // A GalleryItem uses its own spanSize, and any other adapter entry, such as a group row,
        // spans all spanCount columns.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = adapter.getItemViewType(position)
                return if (adapter.getItem(position) is DepthCleanPhotosActivity.GalleryItem) {
                    (adapter.getItem(position) as DepthCleanPhotosActivity.GalleryItem).spanSize
                } else {
                    -DepthCleanPhotosActivity.groupType
                    getSpanCount()
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }
}
