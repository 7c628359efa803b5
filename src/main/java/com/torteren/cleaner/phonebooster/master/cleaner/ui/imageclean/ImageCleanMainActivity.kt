/*
 * Hosts the image-cleanup home screen, which builds one ImageCleanItemView per category from the
 * scan data that IntentModel hands over, and keeps a running total size as images are deleted or
 * restored. initData takes the data and immediately clears IntentModel, so the data reaches this
 * screen only once. Deletion results (request codes 12–14) and trash restores (request code 11)
 * come back through onActivityResult; they update each item view and rewrite the size text saved
 * in SPHelper. On finish, each item view's current data is copied back into ImageCleanCacheManage
 * so the result survives leaving the screen.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.syvitia.libs.statistics.IGGAgent
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanFileData
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.ImageCleanResultEvent
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil
import com.torteren.cleaner.phonebooster.master.cleaner.widget.ImageCleanItemView
import com.pelrivik.android.base.RxBaseActivity
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil

import java.util.HashMap
import java.util.Locale

/**
 * 图片清理主页
 */
class ImageCleanMainActivity : BaseActivity() {
    companion object

    /**
     * Created lazily by findViewCached and keyed by view id, so each findViewById lookup runs
     * once.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Set only in initData from IntentModel; it stays null when nothing was handed over.
     */
    private var fileData: ImageCleanFileData? = null

    // 总计大小
    private var totalSize = 0L

    private val vgContainer: LinearLayout
        get() = findViewCached(R.id.vgContainer) as LinearLayout

    private val viewEmpty: View
        get() = findViewCached(R.id.viewEmpty) as View

    override fun getLayoutId2(): Int {
        return R.layout.activity_image_clean_main
    }

    override fun initData(intent: Bundle?) {
        // The starting total comes from the launching intent and defaults to 0; later deletes and
        // restores adjust this value.
        totalSize = getIntent().getLongExtra("intent_param_total_size_cache", 0)
        titleBarView.setPageRightBtn(this, R.mipmap.ic_title_trash, -1)
        setDefaultStatusBar()
        statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        titleBarView.setBackgroundColorResource(ContextCompat.getColor(this, R.color.transparent))
        titleBarView.setSubPageTitle(R.string.Home_PictureCleanup)
        // The data must be read before the getActivity() call that builds the rows from it, and
        // before IntentModel is cleared on the following lines.
        fileData = IntentModel.imageCleanData
        this.getActivity()
        IntentModel.imageCleanData = null
    }

    override fun initViews() {}
    override fun initListeners() {
        reportEvent("PictureCleanup_BlurPicture_Show")
        // Resets the flag that finish() checks to decide between clearing and keeping the cache.
        SPHelper.getInstance().putBoolean("file_cache_is_background", false)
    }

    override fun initCustomData() {}

    /**
     * 添加各分类的条目，并显示和隐藏空内容页面
     */
    private fun getActivity() {
        // Clearing first means a repeated call rebuilds the rows instead of stacking duplicates.
        vgContainer.removeAllViews()
        val fileData = fileData
        val activity: RxBaseActivity = this
        if (fileData != null) {
            // The integer is the item's mode; finish() and onActivityResult match rows by this
            // same number, so the two mappings must stay aligned.
            vgContainer.addView(ImageCleanItemView(activity, 0, fileData.similarFiles))
            vgContainer.addView(ImageCleanItemView(activity, 1, fileData.duplicateFiles))
            vgContainer.addView(ImageCleanItemView(activity, 2, fileData.similarFileGroups))
            vgContainer.addView(ImageCleanItemView(activity, 3, fileData.blurFiles))
            vgContainer.addView(ImageCleanItemView(activity, 4, fileData.duplicateFileGroups))
            vgContainer.addView(ImageCleanItemView(activity, 5, fileData.screenshotFiles))
            // The gallery row is built without a mode argument; finish() fills galleries from the
            // mode 6 branch.
            vgContainer.addView(ImageCleanItemView(activity, fileData.galleries))
            val event = ImageCleanResultEvent()
            event.setBlurryNum(fileData.blurFiles.size)
            event.setThumbnailNum(fileData.screenshotFiles.size)
            event.setSimilarNum(fileData.similarFileGroups.size)
            event.setRepeatNum(fileData.duplicateFileGroups.size)
            event.setScreenshotNum(fileData.similarFiles.size)
            event.setBigNum(fileData.duplicateFiles.size)
            IGGAgent.getInstance().trackEvent(event)
        }
        // When fileData is null, the else branch runs, so the container is shown, not the empty
        // page.
        if (fileData != null && fileData.isEmpty()) {
            vgContainer.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
        } else {
            vgContainer.visibility = View.VISIBLE
            viewEmpty.visibility = View.GONE
        }
    }

    /**
     * 文件恢复后增加总大小，并更新保存的大小描述
     *
     * @param restoreSize
     */
    fun addRestoredSize(restoreSize: Long) {
        totalSize += restoreSize
        val sizeInfo = StorageUtil.convertStorageSize(totalSize)
        // Locale.ENGLISH keeps "." as the decimal mark; 12.34 becomes "12.3".
        val formatValue = String.format(Locale.ENGLISH, "%.1f", sizeInfo.value)
        // The test uses the raw value, not the rounded text, so a value of 0.04 still stores "0.0"
        // plus the unit.
        if (sizeInfo.value == 0.0) {
            SPHelper.getInstance().remove("image_clean_decri_mainactivity")
        } else {
            LogUtil.logInfo(className, "图片清理,恢复的size为" + restoreSize + ",更新sp的值为" + formatValue + sizeInfo.unit)
            SPHelper.getInstance().putString("image_clean_decri_mainactivity", formatValue + sizeInfo.unit)
        }
    }

    /**
     * Returns the cached view when one exists; otherwise it calls findViewById once and stores the
     * result.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Mirrors addRestoredSize but subtracts; it is called once per deletion result with the size
     * the child screen reports.
     */
    fun subtractDeletedSize(deleteSize: Long) {
        totalSize -= deleteSize
        val sizeInfo = StorageUtil.convertStorageSize(totalSize)
        val formatValue = String.format(Locale.ENGLISH, "%.1f", sizeInfo.value)
        if (sizeInfo.value == 0.0) {
            SPHelper.getInstance().remove("image_clean_decri_mainactivity")
        } else {
            LogUtil.logInfo(className, "图片清理,删除的size为" + deleteSize + ",更新sp的值为" + formatValue + sizeInfo.unit)
            SPHelper.getInstance().putString("image_clean_decri_mainactivity", formatValue + sizeInfo.unit)
        }
    }

    override fun onTitleBarRightClick() {
        reportEvent("PictureCleanup_Recycle_Click")
        val intent = Intent(this, TrashActivity::class.java)
        // Request code 11 routes the trash screen's result to the restore branch of
        // onActivityResult.
        startActivityForResult(intent, 11)
    }

    override fun finish() {
        val helper = SPHelper.getInstance()
        // A true flag discards the cache; otherwise this screen's data becomes the cached object
        // that the loop below updates.
        if (helper.getBoolean("file_cache_is_background", false)) {
            ImageCleanCacheManage.clear()
        } else {
            ImageCleanCacheManage.setCachedData(fileData)
        }
        // Every child is an ImageCleanItemView because getActivity adds only those, so the cast
        // holds.
        for (i in 0 until vgContainer.childCount) {
            val item = vgContainer.getChildAt(i) as ImageCleanItemView
            when (item.mode) {
                // The safe call skips the assignment when getCachedData() returns null, for
                // example after the cache has been cleared.
                0 -> ImageCleanCacheManage.getCachedData()?.similarFiles = item.filedata
                1 -> ImageCleanCacheManage.getCachedData()?.duplicateFiles = item.filedata
                2 -> ImageCleanCacheManage.getCachedData()?.similarFileGroups = item.sortedData
                3 -> ImageCleanCacheManage.getCachedData()?.blurFiles = item.filedata
                4 -> ImageCleanCacheManage.getCachedData()?.duplicateFileGroups = item.sortedData
                5 -> ImageCleanCacheManage.getCachedData()?.screenshotFiles = item.filedata
                6 -> ImageCleanCacheManage.getCachedData()?.galleries = item.galleryData
                else -> {
                }
            }
        }
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 12, 13 and 14 all carry a deletion result in the same shape, so they share one
        // branch.
        if ((requestCode == 12
                        || requestCode == 14
                        || requestCode == 13) && (resultCode == RESULT_OK && data != null)) {
            val deletedPath = data.getSerializableExtra("intent_result_image_path") as ArrayList<String>
            val deletedSize = data.getLongExtra("intent_result_image_delete_size", 0)
            subtractDeletedSize(deletedSize)
            // Each row gets the full list of deleted paths and removes whichever of them it holds.
            for (i in 0 until vgContainer.childCount) {
                val item = vgContainer.getChildAt(i) as ImageCleanItemView
                item.removeDeletedPaths(deletedPath)
            }
        } else if (requestCode == 11 && (resultCode == RESULT_OK && data != null)) {
            var restorediize = 0L
            val restoredPathMap = data.getSerializableExtra("INTENT_RESULT_IMAGE_PATH") as ArrayList<String>
            // 每条记录的格式为 "条目模式:编码后的路径"
            for (pathRecord in restoredPathMap) {
                // A record such as "3:<encoded>" yields mode 3 (the blur row) and the encoded
                // path, which is then decoded.
                val pathData = pathRecord.split(":").toTypedArray()
                val mode = pathData[0].toInt()
                val path = CleanUtils.decodePath(pathData[1])
                // Sizes are summed across all records so that the saved text is rewritten once,
                // after the loop.
                restorediize += CleanUtils.getInstance().getPathFileSize(path)
                // The restored path goes to every row whose mode matches; a record whose mode
                // matches no row is counted in the size but shown nowhere.
                for (i in 0 until vgContainer.childCount) {
                    val item = vgContainer.getChildAt(i) as ImageCleanItemView
                    if (item.mode == mode) {
                        item.addRecoveredPath(path)
                    }
                }
            }
            addRestoredSize(restorediize)
        }
    }
}
