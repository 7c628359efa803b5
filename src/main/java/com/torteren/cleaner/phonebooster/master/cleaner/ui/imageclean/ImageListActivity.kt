/*
 * Shows image files, handed over through IntentModel.keywords, as a three-column grid grouped
 * under date headers, and lets the user select single images, whole groups or everything before
 * deleting them through a progress dialog. The paths live in `files`. generateDataByTime rebuilds
 * the flat `items` list and its index tables from them, refreshRecentList rebuilds the grid
 * decoration from those tables, and then the adapter is notified. Each change to `files` follows
 * that same order, whether it comes from the delete dialog or from ViewImageActivity's result. On
 * back, the deleted paths and the total freed bytes go back to the caller.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean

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
import com.torteren.cleaner.phonebooster.master.cleaner.utils.DateUtil
import com.torteren.cleaner.phonebooster.master.cleaner.widget.ImageCleanGridDecoration
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import kotlinx.android.synthetic.main.activity_image_list.*
import java.io.File
import java.io.Serializable
import java.util.Locale

class ImageListActivity : BaseActivity() {
    private var deleteTipDialog: ImageCleanDeleteTipDialog? = null
    private var deleteProgressDialog: ImageCleanDeleteProgressDialog? = null
    /**
     * Read from the intent with a default of 0 and passed unchanged to the progress dialog and to
     * ViewImageActivity.
     */
    private var fileMode = 0
    /**
     * Running total of bytes reported by onSizeCleaned across every delete run; it is never reset
     * and is returned from onBackPressed.
     */
    private var deletedSize: Long = 0L
    private var adShown = false
    /**
     * Header items use type 0 and images use type 1; the span lookup and the adapter both branch
     * on these two values.
     */
    private var timeItemType = 0
    private val imageItemType = 1
    private var gridDecoration: ImageCleanGridDecoration? = null
    private var adapter: GalleryAdapter? = null
    /**
     * The adapter is built on this same list object, so it is cleared and refilled in place, never
     * replaced. The indexes in timeIndexMap and in the column lists point into it.
     */
    private val items = ArrayList<ChooseBase>()
    // group header index -> indexes of the images in that group
    private val timeIndexMap = HashMap<Int, ArrayList<Int>>()
    /**
     * Item indexes of images whose position inside their group gives index % 3 == 0 (first column)
     * or 1 (second column, next field). Third-column images appear in neither list, and both lists
     * feed ImageCleanGridDecoration.
     */
    private val firstColumnIndexes = ArrayList<Int>()
    private val secondColumnIndexes = ArrayList<Int>()
    private val files = ArrayList<File>()
    /**
     * Element type is nullable because onActivityResult stores the returned extra without a null
     * check.
     */
    private val deletedPaths = ArrayList<String?>()
    /**
     * When true, the next title-bar click selects everything, and when false it clears everything.
     * Only updateCleanButton flips it, and only when all or none of the items are selected.
     */
    private var selectAll = true

    override fun onBackPressed() {
        val result = Intent()
        // The result is RESULT_OK even when nothing was deleted, so the caller receives an empty
        // list and a size of 0 in that case.
        result.putExtra("intent_result_image_path", deletedPaths as Serializable)
        result.putExtra("intent_result_image_delete_size", deletedSize)
        setResult(RESULT_OK, result)
        super.onBackPressed()
    }

    override fun getLayoutId2(): Int = R.layout.activity_image_list

    /**
     * Both branches build a fresh progress dialog from the current selection. With the "do not
     * disturb" preference set it is shown at once; otherwise the tip dialog asks first.
     */
    override fun initCustomData() {
        btnClean.setOnClickListener {
            reportEvent("PictureCleanup_Gallery_Cleanup_Click")
            val disturb = SPHelper.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)
            showDeleteProgressDialog()
            if (disturb) {
                if (!isFinishing) {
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

    override fun initData(savedInstanceState: Bundle?) {
        fileMode = intent.getIntExtra("intent_file_mode", 0)
        setDefaultStatusBar()
        titleBarView.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
        deleteTipDialog = ImageCleanDeleteTipDialog(1)
        deleteTipDialog?.cancelFunc = { reportEvent("PictureCleanup_Gallery_Dialog_Cancel_Click") }
        // Confirm rebuilds the progress dialog, so it deletes the selection as it stands when the
        // user confirms.
        deleteTipDialog?.confirmFunc = {
            reportEvent("PictureCleanup_Gallery_Dialog_Confirm_Click")
            showDeleteProgressDialog()
            if (!isFinishing) {
                deleteProgressDialog?.show(supportFragmentManager)
            }
        }
        updateCleanButton()
    }

    override fun initViews() {}
    private fun showDeleteProgressDialog() {
        // Replaces any earlier dialog instance. The path list is taken from getSelectedImagePaths
        // at this moment, not when deletion runs.
        deleteProgressDialog = ImageCleanDeleteProgressDialog(2, fileMode)
        deleteProgressDialog?.setPathsAndCallback(getSelectedImagePaths(), object : ImageCleanDeleteProgressDialog.StatusCallBack {
            override fun onComplete() {
                showInterstitialAd5()
                reportEvent("PictureCleanup_Gallery_SuccessedDelete_Show")
            }

            override fun onSizeCleaned(l: Long) {
                deletedSize = deletedSize + l
            }

            // Removing the paths triggers a full rebuild of the grid, then the button label and
            // the empty view are updated from the new items.
            override fun onPathsDeleted(pathes: ArrayList<String>) {
                removeImages(pathes)
                deletedPaths.addAll(pathes)
                updateCleanButton()
                updateEmptyView()
            }

            override fun onCancel() {
                reportEvent("PictureCleanup_Gallery_CancelDelete_Click")
            }
        })
    }

    private fun showInterstitialAd5() {
        // The flag is set whether or not an ad is loaded and shown.
        adShown = true
        if (AdUtils.getInstance().isLoadedAd(100644655)) {
            AdUtils.getInstance().showInterstitialAd(100644655)
        }
    }

    private fun updateEmptyView() {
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
     * Makes a single pass over items. Headers and images both count toward allSelected and
     * noneSelected, but only selected images add their file size. With no items, both flags stay
     * true, and the noneSelected branch runs last, so the title shows "Select all".
     */
    private fun updateCleanButton() {
        var allSelected = true
        var noneSelected = true
        var selectSize: Long = 0
        for (chooseBase in items) {
            if (chooseBase.isSelected) {
                noneSelected = false
            } else {
                allSelected = false
            }
            if (chooseBase is GalleryImage && chooseBase.isSelected) {
                selectSize = selectSize + CleanUtils.getInstance().getPathFileSize(chooseBase.path)
            }
        }
        // convertStorage returns a value and a unit. For example, a value of 1.5 with unit "MB" is
        // formatted as "1.5MB"; a value of 0.0 disables the button.
        val pair = StorageUtil.convertStorage(selectSize)
        if (pair.value == 0.0) {
            btnClean.text = getString(R.string.PictureCleanup_CleanupNone)
            setCleanButtonEnabled(false)
        } else {
            btnClean.text =
                getString(R.string.PictureCleanup_Cleanup, String.format(Locale.ENGLISH, "%.1f", pair.value) + pair.unit)
            setCleanButtonEnabled(true)
        }
        if (allSelected) {
            selectAll = false
            titleBarView.setPageRightBtn(this, -1, R.string.Cancel)
        }
        if (noneSelected) {
            selectAll = true
            titleBarView.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
        }
    }

    /**
     * Iterates a copy so that removing from `files` does not disturb the loop. The rebuild creates
     * new item objects, so every selection is cleared afterwards.
     */
    fun removeImages(imagePathList: ArrayList<String>) {
        val file: List<File> = ArrayList(files)
        for (f in file) {
            if (imagePathList.contains(f.absolutePath)) {
                files.remove(f)
            }
        }
        generateDataByTime(files)
        refreshRecentList()
        adapter?.notifyDataSetChanged()
    }

    override fun initListeners() {
        // The keywords are read once and cleared, so a later read of IntentModel.keywords gets
        // null.
        val keywords = IntentModel.keywords
        IntentModel.keywords = null
        val title = intent.getStringExtra("intent_title")
        titleBarView.setSubPageTitle(title)
        if (keywords != null) {
            for (file in keywords) {
                files.add(File(file))
            }
        }
        generateDataByTime(files)
        val layoutManager = GridLayoutManager(this, 3)
        adapter = GalleryAdapter(items)
        rvGallery.layoutManager = layoutManager
        refreshRecentList()
        rvGallery.adapter = adapter
        // Headers span all 3 columns and images span 1; a null or unknown item falls back to 3,
        // which keeps headers on their own row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val multiItemEntity = adapter?.getItem(position) as MultiItemEntity?
                if (multiItemEntity?.itemType == timeItemType) {
                    return 3
                } else if (multiItemEntity?.itemType == imageItemType) {
                    return 1
                }
                return 3
            }
        }
        adapter?.notifyDataSetChanged()
    }

    // Groups the files by date label, newest first: a header item followed by its images
    private fun generateDataByTime(list: ArrayList<File>) {
        items.clear()
        firstColumnIndexes.clear()
        secondColumnIndexes.clear()
        timeIndexMap.clear()
        list.sortWith { file1, file2 ->
            val time1 = file1.lastModified()
            val time2 = file2.lastModified()
            if (time1 == time2) {
                return@sortWith 0
            } else if (time1 > time2) {
                return@sortWith -1
            }
            1
        }
        val dateFormatFileMap: MutableMap<String, ArrayList<File>> = LinkedHashMap()
        for (file in list) {
            val images = GalleryImage()
            images.path = file.absolutePath
            images.lastModified = file.lastModified()
            // The GalleryImage built above is used only to compute the label; lastModified was
            // just assigned, so the non-null assertion holds.
            val detailData = DateUtil.formatDateLabel(this, images.lastModified!!)
            if (dateFormatFileMap[detailData] == null) {
                dateFormatFileMap[detailData] = arrayListOf(file)
            } else {
                dateFormatFileMap[detailData]?.add(file)
            }
        }
        for ((key, value) in dateFormatFileMap) {
            val date = key
            val startIndex = items.size
            val groupTime = GalleryTime()
            groupTime.date = date
            items.add(groupTime)
            timeIndexMap[startIndex] = ArrayList()
            var index = 0
            for (name in value) {
                val image = GalleryImage()
                image.path = name.absolutePath
                items.add(image)
                timeIndexMap[startIndex]?.add(startIndex + index + 1)
                when (index % 3) {
                    0 -> firstColumnIndexes.add(startIndex + index + 1)
                    1 -> secondColumnIndexes.add(startIndex + index + 1)
                }
                index++
            }
        }
    }

    /**
     * Applies one flag to headers and images alike, then updateCleanButton flips selectAll once
     * everything is selected or once nothing is.
     */
    override fun onTitleBarRightClick() {
        if (selectAll) {
            for (chooseBase in items) {
                if (chooseBase is ChooseBase) {
                    chooseBase.isSelected = true
                }
            }
        } else {
            for (chooseBase in items) {
                if (chooseBase is ChooseBase) {
                    chooseBase.isSelected = false
                }
            }
        }
        adapter?.notifyDataSetChanged()
        updateCleanButton()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 12 matches the startActivityForResult call in the adapter's item click. The
        // returned path is dropped from `files`, and the grid is rebuilt the same way as after a
        // dialog delete, which also clears the selection.
        if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            val path = data.getStringExtra("INTENT_RESULT_IMAGE_PATH")
            deletedPaths.add(path)
            val file: MutableList<File> = ArrayList(files)
            for (f in file) {
                if (f.absolutePath == path) {
                    files.remove(f)
                }
            }
            generateDataByTime(files)
            refreshRecentList()
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Paths come out in `items` order, newest first. Every GalleryImage gets a path in
     * generateDataByTime, so the non-null assertion holds.
     */
    fun getSelectedImagePaths(): ArrayList<String> {
        val pathList = ArrayList<String>()
        for (chooseBase in items) {
            if (chooseBase is GalleryImage && chooseBase.isSelected) {
                pathList.add(chooseBase.path!!)
            }
        }
        return pathList
    }

    /**
     * Removes the previous decoration before adding the new one so its offsets are not applied
     * twice. It must run after generateDataByTime because it reads the column index lists built
     * there.
     */
    fun refreshRecentList() {
        val gap = resources.getDimensionPixelOffset(R.dimen.sizea8)
        if (gridDecoration != null) {
            rvGallery.removeItemDecoration(gridDecoration!!)
        }
        gridDecoration = ImageCleanGridDecoration(gap, firstColumnIndexes, secondColumnIndexes)
        rvGallery.addItemDecoration(gridDecoration!!)
    }

    private inner class GalleryAdapter(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        init {
            addItemType(timeItemType, R.layout.item_list_chooser_group)
            addItemType(imageItemType, R.layout.item_list_chooser_card)
        }

        override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
            bindItem(holder, item)
        }

        /**
         * Header toggles push their new state onto every image of the group. This relies on
         * adapterPosition matching the header's index in `items`, which is the key used in
         * timeIndexMap.
         */
        private fun bindItem(holder: BaseViewHolder?, item: MultiItemEntity?) {
            if (item?.itemType == timeItemType) {
                val images = item as GalleryTime
                holder?.setText(R.id.tv_date, images.date)
                val view = holder?.getView<ImageView>(R.id.iv_choose)
                if (images.isSelected) {
                    view?.setImageResource(R.drawable.ic_choose)
                } else {
                    view?.setImageResource(R.drawable.ic_un_choose)
                }
                view?.setOnClickListener {
                    images.isSelected = !images.isSelected
                    setGroupImagesSelected(holder!!.adapterPosition, images.isSelected)
                    this@GalleryAdapter.notifyDataSetChanged()
                    updateCleanButton()
                }
            } else if (item?.itemType == imageItemType) {
                val image = item as GalleryImage
                val ivChoose = holder?.getView<ImageView>(R.id.iv_choose)
                if (image.isSelected) {
                    ivChoose?.setImageResource(R.drawable.ic_choose)
                } else {
                    ivChoose?.setImageResource(2131231227)
                }
                // Toggling an image first updates its header through updateGroupSelection. It then
                // refreshes the header's row, returned as position, and this row.
                ivChoose?.setOnClickListener {
                    image.isSelected = !image.isSelected
                    val position = updateGroupSelection(
                        holder!!.adapterPosition,
                        image.isSelected
                    )
                    updateCleanButton()
                    notifyItemChanged(
                        position
                    )
                    notifyItemChanged(holder.adapterPosition)
                }
                GlideUtils.loadImage(image.path,
                    holder?.getView<ImageView>(R.id.iv_thumb))
                // Tapping the thumbnail opens ViewImageActivity for this path, and
                // onActivityResult handles the returned deletion.
                holder?.itemView?.setOnClickListener {
                    val deleteIntent = Intent(
                        this@ImageListActivity,
                        ViewImageActivity::class.java
                    )
                    deleteIntent.putExtra("intent_path_image_path", image.path)
                    deleteIntent.putExtra("intent_param_mode", 0)
                    deleteIntent.putExtra("intent_param_filemode", fileMode)
                    startActivityForResult(deleteIntent, 12)
                }
            }
        }
    }

    // Syncs the group header with the toggled image and returns the header index
    private fun updateGroupSelection(position: Int, select: Boolean): Int {
        val entryIterator: Iterator<MutableMap.MutableEntry<Int, ArrayList<Int>>> =
            timeIndexMap.entries.iterator()
        while (entryIterator.hasNext()) {
            val entry = entryIterator.next()
            if (entry.value.contains(position)) {
                val groupIndex = entry.key
                val galleryTime = items[groupIndex] as GalleryTime
                if (!select && galleryTime.isSelected) {
                    galleryTime.isSelected = false
                } else if (select && !galleryTime.isSelected) {
                    var groupAllSelected = true
                    for (imageIndex in entry.value) {
                        val textBase = items[imageIndex]
                        if (textBase is GalleryImage && !textBase.isSelected) {
                            groupAllSelected = false
                            break
                        }
                    }
                    if (groupAllSelected) {
                        galleryTime.isSelected = true
                    }
                }
                return groupIndex
            }
        }
        return 0
    }

    /**
     * position must be a header index; any other value finds no entry in timeIndexMap and leaves
     * every item unchanged.
     */
    private fun setGroupImagesSelected(position: Int, select: Boolean) {
        try {
            val imageIndexes = timeIndexMap[position]
            if (imageIndexes != null) {
                for (imageIndex in imageIndexes) {
                    val image = items[imageIndex] as GalleryImage
                    image.isSelected = select
                }
            }
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Changes the background drawable and the enabled state together, so the look matches whether
     * clicks are accepted.
     */
    private fun setCleanButtonEnabled(enable: Boolean) {
        if (enable) {
            btnClean.background =
                resources.getDrawable(R.drawable.bg_button_clean)
        } else {
            btnClean.background =
                resources.getDrawable(R.drawable.bg_button_clean_disable)
        }
        btnClean.isEnabled = enable
    }

    private inner class GalleryTime : ChooseBase() {
        var date: String? = null
        override fun getItemType(): Int {
            return timeItemType
        }
    }

    private inner class GalleryImage : ChooseBase() {
        var path: String? = null
        var lastModified: Long? = null
        override fun getItemType(): Int {
            return imageItemType
        }
    }

    /**
     * Holds the selection flag shared by headers and images; each subclass supplies the item type
     * that MultiItemEntity requires.
     */
    private abstract class ChooseBase : MultiItemEntity {
        var isSelected = false
    }
}
