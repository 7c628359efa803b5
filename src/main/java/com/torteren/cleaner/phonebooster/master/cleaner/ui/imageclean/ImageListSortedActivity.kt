/*
 * Shows groups of duplicate images as a three-column grid, with one full-width title row per
 * group, and lets the user select images and delete them. initData takes the keyword-to-paths map
 * out of IntentModel, and initListeners turns it into the flat items list that backs both the
 * adapter and the grid decoration. Tapping a row or the title-bar button changes the shared
 * selected flags; updateCleanButton then recomputes the total size and the button labels.
 * Deletions from the progress dialog or from ViewImageActivity go into deletedPaths, and
 * rebuildItems prunes those paths from the groups before the list is redrawn. Pressing back
 * returns the deleted paths and the freed byte count to the caller.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvitia.android.ad.AdUtils
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.ImageCleanDeleteProgressDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.widget.ImageCleanGridDecoration
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import kotlinx.android.synthetic.main.activity_image_list_sorted.*
import java.util.Locale

/**
 * 图片-重复排序列表页面
 */
class ImageListSortedActivity : BaseActivity() {
    companion object {

    }
    /**
     * Created in initData; its confirm callback builds the progress dialog and shows it.
     */
    private var deleteTipDialog: ImageCleanDeleteTipDialog? = null
    /**
     * Rebuilt by each showDeleteProgressDialog call, so it always carries the selection taken at
     * that moment.
     */
    private var deleteProgressDialog: ImageCleanDeleteProgressDialog? = null
    /**
     * Running total of bytes reported by the progress dialog, returned to the caller in
     * onBackPressed.
     */
    private var deleteSize: Long = 0L
    /**
     * Set once a deletion completes, just before the interstitial is requested.
     */
    private var interstitialShown = false

    private fun showDeleteProgressDialog() {
        // getActivity() is called here, so the paths handed to the dialog are fixed when it is
        // built; later selection changes do not reach it.
        deleteProgressDialog = ImageCleanDeleteProgressDialog(2, fileMode)
        deleteProgressDialog?.setPathsAndCallback(getActivity(), object : ImageCleanDeleteProgressDialog.StatusCallBack {
            override fun onComplete() {
                showInterstitialAd7()
                reportEvent("PictureCleanup_Gallery_SuccessedDelete_Show")
            }
            override fun onSizeCleaned(size: Long) {
                // Adds up across every delete run made while the page is open.
                deleteSize += size
            }
            override fun onPathsDeleted(pathes: ArrayList<String>) {
                // Recording the paths before refreshRecentList matters, because rebuildItems drops
                // from duplicateGroups only paths already in deletedPaths.
                deletedPaths.addAll(pathes)
                refreshRecentList()
                updateCleanButton()
                updateEmptyView()
            }
            override fun onCancel() {
                reportEvent("PictureCleanup_Gallery_CancelDelete_Click")
            }
        })
    }
    /**
     * 显示插页广告
     */
    private fun showInterstitialAd7() {
        interstitialShown = true
        // The ad is shown only if it has already loaded; otherwise nothing appears and nothing is
        // retried.
        if (AdUtils.getInstance().isLoadedAd(100644655)) {
            AdUtils.getInstance().showInterstitialAd(100644655)
        }
    }
    /**
     * 更新空页面
     */
    private fun updateEmptyView() {
        // Called after deletions, because rebuildItems skips emptied groups; once every group is
        // gone, items is empty and the empty view replaces the grid and the clean bar.
        if (items.size == 0) {
            rvGallery.visibility = View.GONE
            vgClean.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
        } else {
            rvGallery.visibility = View.VISIBLE
            vgClean.visibility = View.VISIBLE
            viewEmpty.visibility = View.GONE
        }
    }

    /**
     * Item type ids shared by the adapter's layouts, the span lookup and the getItemType
     * overrides.
     */
    private val timeItemType = 0
    private val imageItemType = 1
    // 图片网格布局装饰
    private var gridDecoration: ImageCleanGridDecoration? = null
    // 图片网格布局持有者适配器
    private var adapter: GalleryAdapter? = null
    // 图片列表数据源
    private val items = ArrayList<ChooseBase>()
    // 图片列表item分组索引
    private val timeIndexMap = HashMap<Int, ArrayList<Int>>()
    // 第一列的图片索引
    private val firstColumnIndexes = ArrayList<Int>()
    // 第二列的图片索引
    private val secondColumnIndexes = ArrayList<Int>()
    // 页面类型
    private var fileMode = 0
    // 重复图片集合 key: keyword ; value: 重复图片
    private var duplicateGroups = hashMapOf<String, ArrayList<String>>()
    // 被删除图片的地址
    private var deletedPaths = arrayListOf<String?>()
    // 是否执行全选
    private var selectAll = true

    /**
     * 重建图片列表数据源
     */
    @SuppressLint("StringFormatMatches")
    private fun rebuildItems() {
        // All four collections are rebuilt from scratch, and the adapter and decoration keep
        // references to these same list objects, so they are cleared and refilled rather than
        // replaced.
        items.clear()
        firstColumnIndexes.clear()
        secondColumnIndexes.clear()
        timeIndexMap.clear()
        val pathToGroup = hashMapOf<String, String>() // key: path ; value: keyword

        // Iterates a copy of the map and collects each deleted path with its group key, so the
        // group lists are changed only afterwards.
        duplicateGroups.toMap().forEach { item ->
            item.value.forEach {
                if (deletedPaths.contains(it)) {
                    pathToGroup[it] = item.key
                }
            }
        }
        // 遍历删除已删除图片中的重复图片
        pathToGroup.forEach { pathItem ->
            duplicateGroups[pathItem.value]?.remove(pathItem.key)
        }
        // 重新定义重复图片数据集合
        duplicateGroups.forEach { item ->
            val currentIndex = items.size
            // A group whose paths were all deleted gets no title row and no entry in timeIndexMap.
            if (item.value.size == 0){
                // 如果为0就不需要显示item内容
                return@forEach
            }
            items.add(GalleryTime().apply {
                timeText = getString(R.string.PictureCleanup_Samepictures_Title, item.value.size)
            })
            // currentIndex is the title's position in items, and it becomes the key that the
            // adapter later passes in as adapterPosition.
            timeIndexMap[currentIndex] = ArrayList()

            item.value.forEachIndexed { imageIndex, imagePath ->
                // 重复图片默认第一张不选中
                items.add(GalleryImage().apply {
                    this.imagePath = imagePath
                    this.selected = imageIndex != 0
                })
                // For example, the first group has its title at 0 and three images at 1, 2 and 3,
                // so timeIndexMap[0] = [1, 2, 3] and the next title lands at 4.
                timeIndexMap[currentIndex]?.add(currentIndex + imageIndex + 1)
                // Because the title spans all three columns, each group's images start on a new
                // row. Index 0 of a group goes in the first column and index 1 in the second;
                // index 2 falls in neither list, so it is the third column.
                when (imageIndex % 3) {
                    0 -> firstColumnIndexes.add(currentIndex + imageIndex + 1)
                    1 -> secondColumnIndexes.add(currentIndex + imageIndex + 1)
                }
            }
        }
    }

    /**
     * 更新清理Button
     */
    private fun updateCleanButton() {
        // Both flags include title rows, so a title left unselected stops the page from counting
        // as all selected.
        var allAreUnSelect = true
        var allAreSelect = true
        var size = 0L
        items.forEach { item ->
            if (item.selected) {
                allAreUnSelect = false
            } else {
                allAreSelect = false
            }
            if (item is GalleryImage && item.selected) {
                // Only image rows add bytes, and each file's size is read from storage on every
                // call.
                size += CleanUtils.getInstance().getPathFileSize(item.imagePath)
            }
        }
        val cleanSize= StorageUtil.toStorageSize(size)
        // A converted size of 0.0, such as when nothing is selected, disables the button.
        if (cleanSize.size==0.0) {
            btnClean.text = getString(R.string.PictureCleanup_CleanupNone)
            setCleanButtonEnabled(false)
        }else {
            // The size is printed with one decimal in English format, so 3.46 becomes "3.5",
            // followed by the unit from StorageUtil.
            btnClean.text = getString(R.string.PictureCleanup_Cleanup,
                "${String.format(Locale.ENGLISH,"%.1f",cleanSize.size)}${cleanSize.unit}")
            setCleanButtonEnabled(true)
        }

        // With a mixed selection neither branch runs, so selectAll and the button label keep their
        // previous state.
        if (allAreSelect) {
            selectAll = false
            titleBarView.setPageRightBtn(this, -1, R.string.Cancel)
        }
        if (allAreUnSelect) {
            selectAll = true
            titleBarView.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
        }
    }

    /**
     * Swaps the background together with the enabled flag so the look matches whether clicks are
     * accepted.
     */
    private fun setCleanButtonEnabled(cleanable: Boolean) {
        if (cleanable) {
            btnClean.background = resources.getDrawable(R.drawable.bg_button_clean)
            btnClean.isEnabled = true
        } else {
            btnClean.background = resources.getDrawable(R.drawable.bg_btn_clean_disable)
            btnClean.isEnabled = false
        }
    }

    /**
     * 点击分组标题，选择/反选该分组下的所有图片
     * @param group 分组标识
     * @param selected 是否选择
     */
    private fun setGroupSelected(group: Int, selected: Boolean) {
        // group must be a title index in timeIndexMap, or !! throws; the title's own flag is set
        // by the caller.
        val dateIndexList = timeIndexMap[group]!!
        dateIndexList.forEach { index ->
            val image = items[index]
            (image as GalleryImage).selected = selected
        }
    }

    /**
     * 根据图片的选择状态更新所属分组标题的选择状态
     * @return 所属分组标题的位置
     */
    private fun updateGroupSelection(index: Int, selected: Boolean): Int {
        // Finds the group that contains the image index by a linear scan over the groups.
        for (pair in timeIndexMap) {
            if (pair.value.contains(index)) {
                val item = items[pair.key] as GalleryTime
                // 取消选择图片时，分组标题也取消选中
                if (!selected && item.selected) {
                    // Clearing any one image clears its title right away, with no scan needed.
                    item.selected = false
                }else if (selected && !item.selected) {
                    // Setting an image marks the title only when every image in the group is now
                    // selected.
                    var allSelected = true
                    for (imageIndex in pair.value) {
                        val image = items[imageIndex]
                        // 如果有任一图片没有被选择，就说明此分组不是全选状态
                        if (image is GalleryImage && !image.selected) {
                            allSelected = false
                            break
                        }
                    }
                    // 就更新标题为选中状态
                    if (allSelected){
                        item.selected = true
                    }
                }
                return pair.key
            }
        }
        // Returns 0 when no group holds the index, and the caller then refreshes position 0.
        return 0
    }

    /**
     * 更新图片列表的decoration
     */
     fun updateGridDecoration() {
        // Called after each rebuild, because the decoration captures the column index lists.
        val padding = resources.getDimensionPixelOffset(R.dimen.image_list_padding)
        if (gridDecoration != null) {
            // Removing the previous decoration keeps the offsets from being applied twice.
            rvGallery.removeItemDecoration(gridDecoration!!)
        }
        gridDecoration = ImageCleanGridDecoration(padding, firstColumnIndexes, secondColumnIndexes)
        rvGallery.addItemDecoration(gridDecoration!!)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The shared map is copied and then cleared, so this page keeps its own copy even though
        // the field is reset.
        val keyword = IntentModel.keywordMap
        if (keyword != null) {
            // 老读新存，避免被重置
            duplicateGroups = HashMap(keyword)
        }
        IntentModel.keywordMap = null
        // Read before any delete dialog is built, since the progress dialog and the image viewer
        // both receive fileMode.
        this.fileMode = intent.getIntExtra("intent_file_mode", 0)
        setDefaultStatusBar()
        titleBarView.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
        deleteTipDialog = ImageCleanDeleteTipDialog(1)
        deleteTipDialog?.cancelFunc = {
            reportEvent("PictureCleanup_Gallery_Dialog_Cancel_Click")
        }
        deleteTipDialog?.confirmFunc = {
            reportEvent("PictureCleanup_Gallery_Dialog_Confirm_Click")
            showDeleteProgressDialog()
            if (!isFinishing) {
                // Skipped while the activity is finishing, so a dialog is never shown on a closing
                // page.
                deleteProgressDialog?.show(supportFragmentManager)
            }
        }
    }
    /**
     * 添加标题栏右侧按钮监听回调
     */
    override fun onTitleBarRightClick() {
        // selectAll states what the next click does; updateCleanButton flips it, along with the
        // label, once the selection becomes full or empty.
        if (selectAll) {
            items.forEach { item ->
                if (item is ChooseBase) {
                    item.selected = true
                }
            }
        } else {
            items.forEach {item ->
                if (item is ChooseBase) {
                    item.selected = false
                }
            }
        }
        adapter?.notifyDataSetChanged()
        updateCleanButton()
    }

    override fun initViews() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 12 is the request code used when an image row opens ViewImageActivity; the returned path
        // counts as deleted.
        if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            val path = data.getStringExtra("INTENT_RESULT_IMAGE_PATH")
            deletedPaths.add(path)
            rebuildItems()
            updateGridDecoration()
            adapter?.notifyDataSetChanged()
            updateCleanButton()
            updateEmptyView()
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        // Sends every path deleted on this page, from the dialog and from the viewer, together
        // with the freed byte total.
        intent.putExtra("intent_result_image_path", deletedPaths)
        intent.putExtra("intent_result_image_delete_size", deleteSize)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_image_list_sorted
    }

    override fun initCustomData() {
        // The progress dialog is built before the branch, so with "do not disturb" on it opens
        // straight away; otherwise the tip dialog opens and its confirm callback builds a fresh
        // progress dialog.
        btnClean.setOnClickListener {
            reportEvent("PictureCleanup_Gallery_Cleanup_Click")
            // 是否不再提醒
            val isNoTip = SPHelper.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)

            // 用户选择不再提醒时，直接开始执行删除操作
            showDeleteProgressDialog()
            if (isNoTip) {
              if (!isFinishing){
                  deleteProgressDialog?.show(supportFragmentManager)
              }
            } else {
                reportEvent("PictureCleanup_Gallery_Dialog_Show")
                if (!isFinishing) {
                    deleteTipDialog?.show(supportFragmentManager)
                }
            }
        }
    }

    override fun initListeners() {
        IntentModel.keywords
        IntentModel.keywords = null

        val title = intent.getStringExtra("intent_title")
        titleBarView.setSubPageTitle(title)

        // Items must exist before the adapter wraps the list and before the decoration reads the
        // column indexes.
        rebuildItems()
        val layoutManager = GridLayoutManager(this, 3)
        adapter = GalleryAdapter(items)
        rvGallery.layoutManager = layoutManager
        updateGridDecoration()
        rvGallery.adapter = adapter
        // Title rows take all three spans and images take one, which gives the row layout that the
        // column lists in rebuildItems assume.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = adapter?.getItem(position)?.itemType
                return when (type) {
                    timeItemType -> 3
                    imageItemType -> 1
                    else -> 3
                }
            }
        }
        adapter?.notifyDataSetChanged()
        updateCleanButton()

    }

    /**
     * 选中待删除的图片路径
     */
    fun getActivity(): ArrayList<String> {
        // Collects the paths of selected image rows; title rows are ignored.
        val paths = arrayListOf<String>()
        items.forEach { item ->
            if (item is GalleryImage){
                if (item.selected){
                    paths.add(item.imagePath!!)
                }
            }
        }
        return paths
    }
    /**
     * Reruns the same rebuild, decoration and redraw steps as onActivityResult, without the button
     * and empty-view updates, which its caller performs itself.
     */
    fun refreshRecentList(){
        rebuildItems()
        updateGridDecoration()
        adapter?.notifyDataSetChanged()
    }

    /**
     * An inner class, so its click handlers can change the activity's selection state and start
     * activities.
     */
    private inner class GalleryAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
            bindItem(holder, item)
        }

        protected fun bindItem(c: BaseViewHolder?, entity: MultiItemEntity?) {
            val type = entity?.itemType
            when (type) {
                timeItemType -> {
                    val item = entity as GalleryTime
                    c?.setText(R.id.tv_date, item.timeText)
                    val chooseIv: ImageView? = c?.getView(R.id.iv_choose)
                    if (item.selected) {
                        chooseIv?.setImageResource(R.drawable.ic_choose)
                    } else {
                        chooseIv?.setImageResource(R.drawable.ic_un_choose)
                    }
                    chooseIv?.setOnClickListener(View.OnClickListener {
                        // Toggling a title applies its new state to every image in the group, then
                        // redraws the whole list, since several rows change.
                        item.selected = !item.selected
                        setGroupSelected(c!!.adapterPosition, item.selected)
                        notifyDataSetChanged()
                        updateCleanButton()
                    })
                }
                imageItemType -> {
                    val item = entity as GalleryImage
                    val chooseIv: ImageView? = c?.getView(R.id.iv_choose)
                    if (item.selected) {
                        chooseIv?.setImageResource(R.drawable.ic_choose)
                    } else {
                        chooseIv?.setImageResource(2131231227)
                    }

                    chooseIv?.setOnClickListener(View.OnClickListener {
                        item.selected = !item.selected
                        // Only the group's title and this row change, so just those two positions
                        // are redrawn.
                        val updated = updateGroupSelection(c!!.adapterPosition, item.selected)
                        updateCleanButton()
                        notifyItemChanged(updated)
                        notifyItemChanged(c.adapterPosition)
                    })

                    GlideUtils.loadThumbnail(item.imagePath, c?.getView(R.id.iv_thumb))
                    c?.itemView?.setOnClickListener {
                        val intent = Intent(this@ImageListSortedActivity, ViewImageActivity::class.java)
                        intent.putExtra("intent_path_image_path", item.imagePath)
                        intent.putExtra("intent_param_mode", 0)
                        intent.putExtra("intent_param_filemode", fileMode)
                        // A confirmed deletion in the viewer comes back through onActivityResult
                        // with request code 12.
                        startActivityForResult(intent, 12)
                    }
                }
            }
        }

        init {
            // Maps each item type to its row layout; the types must match the getItemType values
            // of the row classes.
            addItemType(timeItemType, R.layout.item_duplicate_photo_title)
            addItemType(imageItemType, R.layout.item_duplicate_photo_item)
        }
    }

    /**
     * Title rows and image rows share this selected flag, which lets the select-all loops and the
     * clean-button scan treat them alike.
     */
    private abstract class ChooseBase : MultiItemEntity {
        var selected = false
    }

    /**
     * Inner, so getItemType can return the activity's type constants.
     */
    private inner class GalleryTime : ChooseBase() {
        var timeText: String? = null
        override fun getItemType(): Int {
            return timeItemType
        }
    }

    private inner class GalleryImage : ChooseBase() {
        var imagePath: String? = null
        override fun getItemType(): Int {
            return imageItemType
        }
    }
}
