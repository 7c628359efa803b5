/*
 * Works through a list of image paths one file at a time on an IO thread, and deletes each file,
 * restores it from the trash folder or moves it to the trash folder, depending on mode.
 * setPathsAndCallback must supply the list and the callback before the views are built. initViews
 * then measures every file, and a concatMap chain handles the paths in order and sends the running
 * count to the main thread for the counter and the pie. A cancel, an error or normal completion
 * each report the handled paths and bytes through StatusCallBack and close the dialog. The worker
 * and the cancel button share deletedCount and the disposable under a lock on the dialog.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.constants.FileConstants
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile.FileCleanCacheManage
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils
import com.torteren.cleaner.phonebooster.master.cleaner.widget.AppSpecialDeleteProgressView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.FileUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * 图片清理、恢复和图片移至回收站共用弹窗
 * 加载圆饼 和 标题
 */
class ImageCleanDeleteProgressDialog (private val mode: Int) : BaseDialog(){

    companion object {
    }

    private lateinit var imagePathList: ArrayList<String>
    /**
     * File sizes measured up front, at the same indices as imagePathList, so a cancel or error can
     * total the first deletedCount files; e.g. sizes [100, 200, 300] with two done give 300.
     */
    private var imagePathListSizes: ArrayList<Long> = ArrayList()
    /**
     * Set in onSubscribe before any path is handled; the worker checks it and the cancel button
     * disposes it.
     */
    private lateinit var disposable : Disposable
    var statusCallBack :StatusCallBack? = null
        private set
    /**
     * Files fully handled so far; it rises only after a file's work has finished, so it is also
     * the length of the finished prefix of imagePathList.
     */
    private var deletedCount = 0
    /**
     * Bytes summed while working, reported only on normal completion.
     */
    private var totalSize = 0L
    var subMode = 0 //移至回收站时写入文件名的前缀
        private set

    constructor(mode: Int, subMode: Int) : this(mode) {
        this.subMode = subMode
    }

    interface StatusCallBack {
        fun onComplete()//删除执行完
        fun onPathsDeleted(deletedPaths: ArrayList<String>) // 实际删除的路径回调
        fun onCancel()//取消删除
        fun onSizeCleaned(cleanedSize: Long) // 总共删除的大小回调
    }

    /**
     * Must be called before the dialog's views are built, because initViews reads imagePathList
     * straight away.
     */
    fun setPathsAndCallback(paths: ArrayList<String>, callback: StatusCallBack) {
        this.imagePathList = paths
        this.statusCallBack = callback
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        this.viewCache?.clear()
    }
    override fun getLayoutResId(): Int = androidx.appcompat.R.layout.dialog_image_clean_delete_progress


    override fun initViews() {
        // Mode 1 is restore and gets its own labels; every other mode shows the delete wording.
        if(dispatchDismiss() == 1){
            findCachedView<TextView>(R.id.tvDesc)?.setText(getString(com.belmenix.android.battery.R.string.Picturecleaning_Recycle_restoring))
            findCachedView<TextView>(R.id.btnCancel)?.setText(getString(com.belmenix.android.battery.R.string.Picturecleaning_Recycle_cancelrestore))
        }else{
            findCachedView<TextView>(R.id.tvDesc)?.setText(getString(com.belmenix.android.battery.R.string.PictureCleanup_Deleting))
            findCachedView<TextView>(R.id.btnCancel)?.setText(getString(com.belmenix.android.battery.R.string.PictureCleanup_Deleting_Cancel))
        }

        // 填充 imagePathListSizes
        for (imagePath in imagePathList) {
            val fileSize = CleanUtils.getInstance().getPathFileSize(imagePath)
            imagePathListSizes.add(fileSize)
        }

        // The total appears as "/N" beside the running count shown in tvDeleteum.
        findCachedView<TextView>(R.id.tvTotalNum)!!.text = "/${imagePathList.size}"

        // concatMap handles the paths strictly one after another; each call does one file's work
        // and emits the count so far.
        Observable.fromIterable(imagePathList).concatMap(object :
            Function<String, Observable<Int>> {
            override fun apply(path: String): Observable<Int> {
                // With the dialog's lock held, a cancel cannot dispose in the middle of a file,
                // and a path reached after disposal is skipped by returning an empty stream.
                synchronized(this@ImageCleanDeleteProgressDialog) {
                if (disposable.isDisposed) return Observable.empty<Int>()
                if(dispatchDismiss() == 1){  //恢复
                    totalSize += CleanUtils.getInstance().getPathFileSize(path)
                    val fileName = File(path).name
                    // A trash file name has the form "<subMode>:<encoded path>", as built in the
                    // mode 2 branch, so the part after the colon decodes back to the file's old
                    // location.
                    val encodedPath = fileName.split(":")
                    val originPath = CleanUtils.decodePath(encodedPath[1])
                    // Copy first, then delete, so the source goes away only after the copy
                    // succeeded; a failed copy ends the batch in onError.
                    if (!FileUtils.copyFile(File(path), File(originPath))) throw java.io.IOException("copy failed: $path")
                    FileUtils.deleteFileByPath(path)
                    FileCleanCacheManage.removePath(path)
                }else if(dispatchDismiss() == 0){
                    //删除
                    totalSize += CleanUtils.getInstance().getPathFileSize(path)
                    CleanUtils.getInstance().deletePath(path)
                    FileCleanCacheManage.removePath(path)
                }else if (dispatchDismiss() == 2){
                    //移至回收站
                    totalSize += CleanUtils.getInstance().getPathFileSize(path)
                    // For example, subMode 3 and /sdcard/a.jpg give trashDir/3:<encoded
                    // /sdcard/a.jpg>, which the restore branch later splits on the colon.
                    val trashPath = FileConstants.trashDir + File.separator + "${subMode}:" + CleanUtils.encodePath(File(path).absolutePath)
                    if (!FileUtils.copyFile(File(path), File(trashPath))) throw java.io.IOException("copy failed: $path")
                    // 删除原始文件
                    FileUtils.deleteFileByPath(path)
                    FileCleanCacheManage.removePath(path)
                }

                // Counted for any mode, even one that matches none of the branches above.
                deletedCount++
                }
                try {
                    // Waits 100 ms after each file, outside the lock, so a cancel can take the
                    // lock between files.
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace() // 处理异常
                    Thread.currentThread().interrupt()
                }
                // 每处理完一个文件，就将当前进度发射出去
                return Observable.just(deletedCount)
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(o: Any) {

                    // This is the count that was emitted, but updateProgress reads deletedCount
                    // itself.
                    val progress = (o as Number).toInt()
                    updateProgress(progress) // 更新进度
                }

                // A failed copy ends up here; that file was never counted, so the first
                // deletedCount paths and their sizes are exactly the finished ones.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    statusCallBack?.onComplete()
                    statusCallBack?.onPathsDeleted(ArrayList(imagePathList.subList(0, deletedCount)))
                    var doneSize = 0L
                    for (i in 0 until deletedCount) {
                        doneSize += imagePathListSizes[i]
                    }
                    statusCallBack?.onSizeCleaned(doneSize)
                    dismissAllowingStateLoss()
                }

                override fun onComplete() {
                    // Reports after 500 ms, and only if the dialog is still visible; if it has
                    // been closed by then, nothing is reported here.
                    BaseApp.postDelayed({
                        if (this@ImageCleanDeleteProgressDialog.isVisible) {
                            LogUtil.logInfo("ImageCleanDeleteProgressDialog", "onComplete,isVisible true")
                            statusCallBack?.onComplete()
                            if(dispatchDismiss() == 1){
                                ToastUtils.showTextToast(getString(com.belmenix.android.battery.R.string.Picturecleaning_Recycle_restoresuccess, imagePathList.size))
                            }else{
                                ToastUtils.showTextToast(getString(com.belmenix.android.battery.R.string.Picturecleaning_Recycle_deletesuccess,imagePathList.size))
                            }
                            // On success the whole list and totalSize are reported.
                            statusCallBack?.onPathsDeleted(imagePathList)
                            LogUtil.logInfo("ImageCleanDeleteProgressDialog", "图片清理，回调Size${totalSize}")
                            statusCallBack?.onSizeCleaned(totalSize)
                            dismissAllowingStateLoss()
                        } else {
                            LogUtil.logInfo("ImageCleanDeleteProgressDialog", "onComplete完成,isVisible false")
                        }
                    }, 500)
                }
            })
    }

    override fun loadData() {
        // Cancel closes the dialog and disposes under the worker's lock, so the file in progress
        // finishes first; it then reports the finished prefix and its summed sizes.
        findCachedView<TextView>(R.id.btnCancel)!!.setOnClickListener {
            statusCallBack?.onCancel()
            dismissAllowingStateLoss()
            synchronized(this) { disposable.dispose() }
            statusCallBack?.onPathsDeleted(ArrayList(imagePathList.subList(0,deletedCount)))
            var cleanTotalSize = 0L
            for (i in 0 until deletedCount) {
                cleanTotalSize += imagePathListSizes[i]
            }
            statusCallBack?.onSizeCleaned(cleanTotalSize)
            if (dispatchDismiss() == 1){
                ToastUtils.showTextToast(getString(com.belmenix.android.battery.R.string.Picturecleaning_Recycle_restoresuccess,deletedCount))
            }else{
                ToastUtils.showTextToast(getString(com.belmenix.android.battery.R.string.Picturecleaning_Recycle_deletesuccess,deletedCount))
            }
        }
    }

    override fun bindViewEvents(view: View) {
    }

    /**
     * Shows deletedCount and sets the pie to the done fraction; e.g. 3 of 12 files gives 0.25.
     */
    private fun updateProgress(progress: Int) {
        if(findCachedView<TextView>(R.id.tvDeleteum) != null){
            findCachedView<TextView>(R.id.tvDeleteum)!!.text = "$deletedCount"
            findCachedView<AppSpecialDeleteProgressView>(R.id.progressView)!!
                .setProgressNum(findCachedView<TextView>(R.id.tvDeleteum)!!.text.toString().toDouble() / imagePathList.size.toDouble())
        }
    }

    /**
     * Returns mode, which the worker reads as 0 delete, 1 restore, 2 move to trash.
     */
    fun dispatchDismiss(): Int {
        return mode
    }

    /**
     * Looks each view up by id once and keeps it; a null result is looked up again on the next
     * call.
     */
    private fun <T: View?> findCachedView(id: Int): T? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        var v = this.viewCache!![id]
        if (v == null) {
            v = this.view?.findViewById<View>(id)
            this.viewCache!![id] = v
        }
        return v as T?
    }

    /**
     * Clearing the cache stops a later lookup from returning views of the destroyed layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Returning false leaves key events, such as Back, to default handling.
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
