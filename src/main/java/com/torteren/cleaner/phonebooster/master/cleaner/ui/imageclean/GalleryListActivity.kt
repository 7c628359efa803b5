/*
 * Lists image galleries taken from IntentModel.imageCleanData and lets the user open one to delete
 * images from it. A row click stores that gallery's file paths in IntentModel.keywords and starts
 * ImageListActivity with request code 10. clickedPosition records which row was opened. When
 * ImageListActivity returns, its result shrinks that gallery or drops it. The galleries list is
 * edited in place and the adapter is notified by position. Deleted paths and freed bytes are
 * summed across visits and sent back to the caller with RESULT_OK on back press.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanGallery
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.GlideUtils
import java.io.File
import java.util.Comparator

class GalleryListActivity : BaseActivity() {

    private var adapter: GalleryAdapter? = null

    private val galleries = ArrayList<ImageCleanGallery>()

    /**
     * Index of the last clicked row. onActivityResult reads it back to find which gallery the
     * returned deletions belong to.
     */
    private var clickedPosition = 0

    /**
     * Running total of bytes that ImageListActivity reports as deleted, summed over every visit
     * and returned on back press.
     */
    private var deleteSize = 0L

    /**
     * Every path reported deleted across all visits, returned under the same extra key it arrived
     * with.
     */
    private var deletedPaths = ArrayList<String>()

    override fun getLayoutId2(): Int {
        return R.layout.activity_gallery_list
    }

    override fun initCustomData() {

    }

    override fun initViews() {

    }

    /**
     * Sorts the gallery's files newest first and makes the newest one the row thumbnail through
     * bucketPath. A null gallery passes the size check, since null is not equal to 0, and then
     * does nothing through the safe calls.
     */
    private fun sortSubFileListAndSetImage(imageCleanGallery: ImageCleanGallery?) {
        if (imageCleanGallery?.imageFiles?.size == 0) {
            return
        }
        imageCleanGallery?.imageFiles?.sortWith(LastModifiedComparator())
        if (imageCleanGallery?.imageFiles != null && imageCleanGallery.imageFiles!!.size > 0) {
            val file = imageCleanGallery.imageFiles!![0]
            imageCleanGallery!!.bucketPath = file.absolutePath
        }
    }

    /**
     * Hides the list when no galleries remain. It runs after loading and after each result, and
     * nothing here shows the list again.
     */
    private fun getActivity() {
        if (galleries.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvGallery)?.visibility = View.GONE
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.PictureCleanup_Gallery)

        val linearLayoutManager = LinearLayoutManager(this@GalleryListActivity)
        adapter = GalleryAdapter(galleries)
        findViewById<RecyclerView>(R.id.rvGallery).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvGallery).adapter = adapter

        // The galleries are copied out of the shared IntentModel holder and the holder is then
        // nulled, so the handed-over data is consumed only once.
        IntentModel.imageCleanData?.galleries?.let { galleries.addAll(it) }
        IntentModel.imageCleanData = null

        adapter?.setOnItemClickListener { _, _, position ->
            clickedPosition = position
            val intent = Intent(this@GalleryListActivity, ImageListActivity::class.java)
            val keywords: java.util.ArrayList<String> = java.util.ArrayList<String>()
            if (position >= 0) {
                galleries[position]?.imageFiles?.forEach {
                    keywords.add(it.absolutePath)
                }
                IntentModel.keywords = keywords
            }
            // Request code 10 is the value onActivityResult matches to recognise this launch.
            startActivityForResult(intent, 10)
        }
        getActivity()
    }

    override fun initListeners() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled only for request 10 with RESULT_OK and a data Intent, and only while
        // at least one gallery is listed.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null && galleries.size > 0) {
            val delPaths = data.getSerializableExtra("intent_result_image_path") as ArrayList<String>
            if (delPaths != null && delPaths.size > 0) {
                deletedPaths.addAll(delPaths)
            }
            // A missing size extra adds 0 to the total.
            deleteSize += data.getLongExtra("intent_result_image_delete_size", 0L)
            val imageCleanGallery = if (galleries.size > clickedPosition) galleries[clickedPosition] else null
            // oldImageFiles and newImageFiles are the same list, read before anything is removed.
            // A found gallery is therefore kept only when its file count differs from the number
            // of deleted paths and is non zero. For example, 5 files with 2 deleted keeps the
            // gallery, while 5 files with 5 deleted removes it.
            val oldImageFiles = imageCleanGallery?.imageFiles
            val newImageFiles = imageCleanGallery?.imageFiles
            // The gallery is dropped once all of its images were deleted or it has none left
            if ((imageCleanGallery == null || oldImageFiles == null || oldImageFiles.size != delPaths.size)
                && (imageCleanGallery == null || newImageFiles == null || newImageFiles.size != 0)) {
                // Looping over a copy lets matching files be removed from the real list without a
                // concurrent modification error.
                val tempImages = java.util.ArrayList<File>()
                imageCleanGallery?.imageFiles?.let {
                    tempImages.addAll(it)
                }
                tempImages.forEach {
                    val isDeleted = delPaths?.contains(it.absolutePath) == true
                    if (isDeleted) {
                        imageCleanGallery?.imageFiles?.remove(it)
                    }
                }
                // The size of the remaining files is formatted into coverPath, which the row shows
                // as its size text.
                val totalSize = CleanUtils.getInstance().sumFileSizes(imageCleanGallery?.imageFiles)
                imageCleanGallery?.coverPath = FileUtils.formatFileSize(totalSize)
                val size = imageCleanGallery?.imageFiles?.size ?: 0
                if (size > 0 && imageCleanGallery != null) {
                    imageCleanGallery.bucketPath = imageCleanGallery.imageFiles?.get(0)?.absolutePath
                }
                // Re-sorting sets bucketPath again, so the thumbnail becomes the newest remaining
                // file rather than the first one set above.
                sortSubFileListAndSetImage(imageCleanGallery)
                adapter?.notifyItemChanged(clickedPosition)
            } else {
                if (galleries.size == 0) {
                    adapter?.setNewData(null)
                } else {
                    // Removing the row shifts the later rows up, and notifyItemRemoved reports
                    // that shift to the adapter.
                    galleries.removeAt(clickedPosition)
                    adapter?.notifyItemRemoved(clickedPosition)
                }
            }
            getActivity()
        }
    }

    /**
     * Sends the totals with RESULT_OK even when nothing was deleted, in which case deletedPaths is
     * empty and deleteSize is 0.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("intent_result_image_path", deletedPaths)
        intent.putExtra("intent_result_image_delete_size", deleteSize)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    private inner class GalleryAdapter(data: List<ImageCleanGallery>) :
        BaseQuickAdapter<ImageCleanGallery, BaseViewHolder>(R.layout.item_image_clean_gallery, data) {

        @SuppressLint("StringFormatMatches")
        protected fun bindItem(holder: BaseViewHolder?, gallery: ImageCleanGallery?) {
            val image = holder?.getView<ImageView>(R.id.iv_thumb)
            holder?.setText(R.id.tv_name, gallery?.bucketName)
            holder?.setText(
                R.id.tv_num,
                this@GalleryListActivity.getString(R.string.PictureCleanup_Leaf, gallery?.imageFiles?.size)
            )
            holder?.setText(R.id.tv_size, gallery?.coverPath)
            GlideUtils.loadImage(gallery?.bucketPath, image)
        }

        override fun convert(holder: BaseViewHolder, gallery: ImageCleanGallery?) {
            bindItem(holder, gallery)
        }
    }

    /**
     * Orders files by last modified time, newest first. Comparing times 200 and 100 gives -1, so
     * the file stamped 200 sorts ahead.
     */
    private class LastModifiedComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            val firstVal = o1.lastModified()
            val secondVal = o2.lastModified()

            if (firstVal == secondVal) {
                return 0
            }

            return if (firstVal > secondVal) {
                -1
            } else {
                1
            }
        }
    }

    companion object
}
