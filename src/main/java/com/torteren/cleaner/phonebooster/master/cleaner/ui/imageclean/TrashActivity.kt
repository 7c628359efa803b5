/*
 * Shows the files that CleanUtils.listTrashFiles returns in a three-column grid, newest first,
 * under a header cell that spans the full width, and lets the user select files and then delete or
 * restore them. initData first purges old files and lists the rest on an IO thread. It then fills
 * the shared items list on the main thread. Every later change edits that same list, calls
 * getActivity to rebuild the spacing decoration, notifies the adapter and calls
 * updateActionButtons. Delete and restore both pass the paths from refreshRecentList to an
 * ImageCleanDeleteProgressDialog and remove items only in its onPathsDeleted callback, while
 * restored file names are returned as the result on back press.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.command.RecommendDataCommand
import com.torteren.cleaner.phonebooster.master.cleaner.constants.FileConstants
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.ImageCleanDeleteProgressDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.PropertyUtil
import com.torteren.cleaner.phonebooster.master.cleaner.widget.ImageCleanGridDecoration
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_trash.*
import java.io.File
import java.util.concurrent.TimeUnit

class TrashActivity : BaseActivity() {

    /**
     * View type of the image cells; each one spans a single column.
     */
    private val trashItemType = 1
    /**
     * Tells the next title-bar right click what to do: true selects every TrashItem and false
     * clears them all. updateActionButtons changes it only when all items or no items are
     * selected.
     */
    private var selectAll = true
    /**
     * Adapter data read and changed by every method. Once initData has run, index 0 holds the
     * TrashTopDescription header and one TrashItem per file follows it, so a size of 1 means only
     * the header is left.
     */
    private val items = ArrayList<MultiItemEntity>()

    private lateinit var layoutManager: GridLayoutManager
    private var adapter: TrashAdapter? = null
    private var gridDecoration: ImageCleanGridDecoration? = null
    /**
     * Item indices whose position modulo 3 is 1 or 2. getActivity appends to these lists and
     * passes them to ImageCleanGridDecoration.
     */
    private val column1Positions = ArrayList<Int>()
    private val column2Positions = ArrayList<Int>()
    /**
     * File names, not full paths, of images handled by removeImagesAndRecord. onBackPressed
     * returns them under INTENT_RESULT_IMAGE_PATH.
     */
    private val restoredNames = ArrayList<String>()

    /**
     * Confirmation shown before a delete unless the image_clean_donot_disturb preference is true.
     */
    private var tipDialog: ImageCleanDeleteTipDialog? = null

    /**
     * startDelete or startRestore builds a new instance for each operation, and the click handlers
     * show whichever one was built last.
     */
    private var progressDialog : ImageCleanDeleteProgressDialog ?= null
    override fun getLayoutId2(): Int {
        return R.layout.activity_trash
    }

    /**
     * Items are still empty at this point, because the data only arrives later in initData. This
     * method styles the bars, attaches a 3-span grid manager and the adapter, and prepares the tip
     * dialog.
     */
    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("PictureCleanup_Recycle_List_Show")
        setDefaultStatusBar()
        statusBarView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.c5
            )
        )
        titleBarView.setBackgroundColorResource(
            ContextCompat.getColor(
                this,
                R.color.c5
            )
        )
        titleBarView.setSubPageTitle(R.string.Picturecleaning_Recycle)
        titleBarView.setPageRightBtn(
            this, -1,
            R.string.Picturecleaning_Recycle_Selectall
        )
        adapter = TrashAdapter(items)
        layoutManager = GridLayoutManager(this, 3)
        rvTrash.layoutManager = layoutManager
        rvTrash.adapter = adapter
        getActivity()
        tipDialog = ImageCleanDeleteTipDialog(0)
        tipDialog?.cancelFunc = {
            reportEvent("PictureCleanup_Recycle_List_Delete_TipDialogeCancle_Click")
        }
        // Confirming calls startDelete before showing the dialog because startDelete is what
        // creates progressDialog. The show call also skips a finishing activity.
        tipDialog?.confirmFunc = {
            reportEvent("PictureCleanup_Recycle_List_Delete_TipDialogeConfirm_Click")
            reportEvent("PictureCleanup_Recycle_List_Delete_Deleting_Show")
            startDelete()
            if (!isFinishing) {
                progressDialog?.show(supportFragmentManager)
            }
        }
    }

    /**
     * Builds a new dialog with argument 0 from the selection at this moment, so taps made later do
     * not change the set of paths it processes.
     */
    private fun startDelete() {
        progressDialog = ImageCleanDeleteProgressDialog(0)
        progressDialog?.setPathsAndCallback(refreshRecentList(), object : ImageCleanDeleteProgressDialog.StatusCallBack {
            override fun onComplete() {
            }

            override fun onSizeCleaned(size: Long) {
                reportEvent("PictureCleanup_Recycle_List_Delete_DeletingSuccess_Show")
            }

            // Removes only the paths the dialog reports, so any unprocessed item stays in the
            // grid. It then refreshes the buttons and posts a RecommendDataCommand on RxBus.
            override fun onPathsDeleted(pathes: ArrayList<String>) {
                removeImages(pathes)
                updateActionButtons()
                RxBus.getInstance().post(RecommendDataCommand(4, 0L, 0))
            }

            override fun onCancel() {
            }
        })
    }

    private val topDescriptionType = 0

    /**
     * The header type spans all 3 columns and every other cell spans 1.
     */
    private fun applySpanSizeLookup() {
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                val spanSize: Int
                // A null adapter or an item that is not found gives a null type, which falls
                // through to a span of 1.
                val itemType = adapter?.getItem(i)?.itemType
                spanSize = if (itemType == topDescriptionType) {
                    3
                } else if (itemType == trashItemType) {
                    1
                } else 1
                return spanSize
            }
        }
    }

    override fun initCustomData() {

    }

    /**
     * Removes items like removeImages and also stores each path's file name in restoredNames, so
     * /x/a.jpg adds a.jpg. It is used by the restore callback and by onActivityResult when
     * OPERATION_TYPE is 2.
     */
    fun removeImagesAndRecord(img: ArrayList<String>) {
        val list = ArrayList<MultiItemEntity>()
        list.addAll(items)
        // Loops over a copy so that removing from items does not throw
        // ConcurrentModificationException.
        for (item in list) {
            if (item is TrashItem) {
                val path = item.path
                if (img.contains(path)) {
                    items.remove(item)
                }
            }
        }
        getActivity()
        adapter?.notifyDataSetChanged()

        for (p in img) {
            restoredNames.add(File(p).getName())
        }
    }

    /**
     * Works like startDelete but builds the dialog with argument 1. On success it reports the path
     * count through PropertyUtil and records the file names.
     */
    private fun startRestore() {
        progressDialog = ImageCleanDeleteProgressDialog(1)
        progressDialog?.setPathsAndCallback(refreshRecentList(), object : ImageCleanDeleteProgressDialog.StatusCallBack {
            override fun onComplete() {
            }

            override fun onSizeCleaned(size: Long) {
                reportEvent("PictureCleanup_Recycle_List_RestoringSuccess_Show")
            }

            override fun onPathsDeleted(pathes: ArrayList<String>) {
                PropertyUtil.reportTrashRecoverNum(pathes.size)
                removeImagesAndRecord(pathes)
                updateActionButtons()
                RxBus.getInstance().post(RecommendDataCommand(4, 0L, 0))
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * On the IO scheduler, this deletes files older than FileConstants.retentionDays, lists what
     * remains, sorts it and emits it once. The observer runs on the main thread because it changes
     * the adapter and views.
     */
    override fun initData() {
        Observable.create<ArrayList<File>> { emitter ->
            CleanUtils.getInstance().deleteOldFiles(FileConstants.retentionDays)
            val fList = CleanUtils.getInstance().listTrashFiles() as ArrayList<File>
            // Newest files first
            fList.sortWith(Comparator { lhs, rhs ->
                when {
                    // A larger lastModified sorts earlier. Equal times return 0 and keep their
                    // listed order, since sortWith is stable.
                    lhs.lastModified() > rhs.lastModified() -> -1
                    lhs.lastModified() < rhs.lastModified() -> 1
                    else -> 0
                }
            })
            emitter.onNext(fList)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<File>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                // Adds the header and then one TrashItem per file, and setting path also computes
                // daysLeft. The span lookup, decoration, adapter and buttons are then refreshed
                // against the filled list.
                override fun onNext(t: ArrayList<File>) {
                    items.add(TrashTopDescription())
                    for (f in t) {
                        val item = TrashItem()
                        item.path = f.absolutePath
                        items.add(item)
                    }
                    applySpanSizeLookup()
                    getActivity()
                    adapter?.notifyDataSetChanged()
                    updateActionButtons()
                }

                // Errors are only printed, and the grid and buttons stay as they were.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    override fun initListeners() {
        // Does nothing when there is no selection. If image_clean_donot_disturb is true, deletion
        // starts at once; otherwise the tip dialog asks first.
        btnDelete.setOnClickListener {
            reportEvent("PictureCleanup_Recycle_List_Delete_Click")
            if (refreshRecentList().size == 0) {
                return@setOnClickListener
            }
            if (SPHelper.getInstance().getBoolean(
                    "image_clean_donot_disturb",
                    false
                )
            ) {
                reportEvent("PictureCleanup_Recycle_List_Delete_Deleting_Show")
                startDelete()
                if (!isFinishing) {
                    progressDialog?.show(supportFragmentManager)
                }
            } else if (!isFinishing) {
                tipDialog?.show(supportFragmentManager)
            }
        }

        // Restore has no confirmation step. Both events are reported before the empty-selection
        // check, so they fire even when nothing gets restored.
        btnRecover.setOnClickListener {
            reportEvent("PictureCleanup_Recycle_List_Restore_Click")
            reportEvent("PictureCleanup_Recycle_List_Restoring_Show")
            if (refreshRecentList().size == 0) {
                return@setOnClickListener
            }
            startRestore()
            if (!isFinishing) {
                progressDialog?.show(supportFragmentManager)
            }
        }
    }

    /**
     * If only the header is left, this hides the grid and bottom bar and shows the empty view.
     * Otherwise both buttons look active when at least one item is selected. The title button
     * reads Cancel when all items are selected and Select all when none are. For example, with 3
     * images and 1 selected, neither flag holds, so selectAll and the title stay unchanged.
     */
    private fun updateActionButtons() {
        if (items.size == 1) {
            rvTrash.visibility = View.GONE
            bottomBar.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
        } else {
            var canRestore = false
            // canDelete stays true only while every item is selected
            var canDelete = true
            // isAllChoose stays true only while no item is selected
            var isAllChoose = true
            for (item in items) {
                if (item is TrashItem) {
                    if (item.isSelected) {
                        canRestore = true
                        isAllChoose = false
                    } else {
                        canDelete = false
                    }
                }
            }
            if (canRestore) {
                btnRecover.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    resources.getDrawable(R.drawable.ic_recover),
                    null,
                    null
                )
                btnRecover.setTextColor(
                    ContextCompat.getColor(this, R.color.t2)
                )
                btnDelete.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    resources.getDrawable(R.drawable.ic_delete_2),
                    null,
                    null
                )
                btnDelete.setTextColor(ContextCompat.getColor(this, R.color.t2))
            } else {
                btnRecover.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    resources.getDrawable(R.drawable.shape_record_btn_unpressed),
                    null,
                    null
                )
                btnRecover.setTextColor(
                    ContextCompat.getColor(this, R.color.t4)
                )
                btnDelete.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    resources.getDrawable(R.drawable.ic_delete),
                    null,
                    null
                )
                btnDelete.setTextColor(ContextCompat.getColor(this, R.color.t4))
            }
            if (canDelete) {
                selectAll = false
                titleBarView.setPageRightBtn(this, -1, R.string.Cancel)
            }
            if (isAllChoose) {
                selectAll = true
                titleBarView.setPageRightBtn(
                    this, -1,
                    R.string.Picturecleaning_Recycle_Selectall
                )
            }
        }
    }


    /**
     * Applies the selectAll mode to every TrashItem. updateActionButtons then flips selectAll and
     * the label, so repeated clicks alternate between selecting all and clearing all.
     */
    override fun onTitleBarRightClick() {
        if (selectAll) {
            reportEvent("PictureCleanup_Recycle_List_SelectAll_Click")
            items.forEach {
                if (it is TrashItem) {
                    it.isSelected = true
                }
            }
        } else {
            items.forEach {
                if (it is TrashItem) {
                    it.isSelected = false
                }
            }
        }
        adapter?.notifyDataSetChanged()
        updateActionButtons()
    }

    /**
     * Drops every TrashItem whose path is in img, rebuilds the decoration and redraws. Paths that
     * are not present are ignored.
     */
    fun removeImages(img: ArrayList<String>) {
        val list = ArrayList<MultiItemEntity>()
        list.addAll(items)
        for (item in list) {
            if (item is TrashItem) {
                val path = item.path
                if (img.contains(path)) {
                    items.remove(item)
                }
            }
        }
        getActivity()
        adapter?.notifyDataSetChanged()
    }

    // Rebuilds the grid spacing decoration from the column of each position
    fun getActivity() {
        // Indices count the header at 0, so the images at indices 1, 2 and 3 go to
        // column1Positions, column2Positions and neither list, in that order.
        val margins = resources.getDimensionPixelOffset(R.dimen.second_background_margin_left)
        // Removes the previous decoration first so that its spacing is not applied on top of the
        // new one.
        if (gridDecoration != null) {
            rvTrash.removeItemDecoration(gridDecoration!!)
        }
        for ((index, item) in items.withIndex()) {
            if (index % 3 == 1) {
                column1Positions.add(index)
            } else if (index % 3 == 2) {
                column2Positions.add(index)
            }
        }
        gridDecoration =
            ImageCleanGridDecoration(margins, column1Positions, column2Positions)
        rvTrash.addItemDecoration(gridDecoration!!)
    }

    /**
     * Collects the paths of selected items in list order. An empty result makes both button
     * handlers return early. Only initData creates TrashItems, and it sets path before adding each
     * one.
     */
    fun refreshRecentList(): ArrayList<String> {
        val temp = ArrayList<String>()
        for (item in items) {
            if (item is TrashItem && item.isSelected) {
                temp.add(item.path!!)
            }
        }
        return temp
    }

    /**
     * Registers one layout per view type. convert fills only the image cells, so the header keeps
     * its static layout content.
     */
    private inner class TrashAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        init {
            addItemType(topDescriptionType, R.layout.item_trash_top_description)
            addItemType(trashItemType, R.layout.item_trash)
        }

        @SuppressLint("StringFormatMatches")
        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            if (item?.itemType == trashItemType) {
                val trashItem = item as TrashItem
                val ivChoose = helper?.getView<ImageView>(R.id.ivChoose)
                val tvDay = helper?.getView<TextView>(R.id.tvDay)
                // Shows daysLeft as computed when path was set; it is not recomputed when the view
                // is bound.
                tvDay?.text = getString(R.string.Picturecleaning_Recycle_days, trashItem.daysLeft)
                if (trashItem.isSelected) {
                    ivChoose?.setImageResource(R.drawable.ic_choose)
                } else {
                    ivChoose?.setImageResource(R.drawable.ic_choosewe)
                }

                // Toggling redraws the whole list and recomputes the button styles and the title
                // toggle.
                ivChoose?.setOnClickListener {
                    trashItem.isSelected = !trashItem.isSelected
                    notifyDataSetChanged()
                    updateActionButtons()
                }

                GlideUtils.loadThumbnail(
                    trashItem.path,
                    helper?.getView<View>(R.id.iv_thumb) as ImageView?
                )
                // Opens ViewImageActivity with request code 12, and onActivityResult handles the
                // result.
                helper?.itemView?.setOnClickListener {
                    val intent = Intent(this@TrashActivity, ViewImageActivity::class.java)
                    intent.putExtra("intent_path_image_path", trashItem.path)
                    intent.putExtra("intent_param_mode", 1)
                    this@TrashActivity.startActivityForResult(intent, 12)
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only an OK result for request 12 with data. OPERATION_TYPE 2 goes to
        // removeImagesAndRecord; any other value, including the default of 1 when the extra is
        // missing, only removes the image. A missing path throws.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            val opType = data.getIntExtra("OPERATION_TYPE", 1)
            val imagePath = data.getStringExtra("INTENT_RESULT_IMAGE_PATH")
            if (opType == 2) {
                removeImagesAndRecord(arrayListOf(imagePath!!))
            } else {
                removeImages(arrayListOf(imagePath!!))
            }
            RxBus.getInstance().post(RecommendDataCommand(4, 0L, 0))
            updateActionButtons()
        }
    }

    /**
     * Always returns RESULT_OK with the collected names, which may be an empty list.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("INTENT_RESULT_IMAGE_PATH", restoredNames)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }


    /**
     * One image cell, created only in initData.
     */
    private inner class TrashItem : MultiItemEntity {

        var path: String? = null
            set(value) {
                val file = File(value)
                val timeGap = System.currentTimeMillis() - file.lastModified()
                daysLeft = FileConstants.retentionDays - (timeGap / TimeUnit.DAYS.toMillis(1L)).toInt()
                field = value
            }

        /**
         * Held only in memory, so the selection is lost whenever the activity rebuilds items.
         */
        var isSelected = false
        var daysLeft = 0

        override fun getItemType(): Int {
            return trashItemType
        }
    }

    /**
     * Header entry kept at index 0, spanning all 3 columns.
     */
    private inner class TrashTopDescription : MultiItemEntity {
        override fun getItemType(): Int {
            return topDescriptionType
        }
    }

    companion object {

    }
}
