/*
 * Scans the app-special directory tree and indexes each file two ways: by its formatted
 * modification date, and by one of four media type codes. It then delivers date groups to the
 * view. startScan must run first: resetData creates the date map and the single root, then
 * loadListData scans on an io thread and passes getRecentItems' groups to showItems on the main
 * thread. RxBus commands, subscribed from init, remove media from the date map and ask the view to
 * refresh. The scan fills these collections on the io thread, while command handling reads them on
 * the main thread.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.belmenix.android.battery.R
import com.torteren.cleaner.phonebooster.master.cleaner.bean.AppSpecialTimeExpandItemInfo
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialFileCalculateCommand
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.MediaFileUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils
import com.pelrivik.android.base.BasePresenter
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil
import com.yanzhenjie.permission.RationaleListener

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashMap

class AppSpecialArrangePresenter(
    ctx: Context, selfView: AppSpecialArrangeContract.View
) : BasePresenter<AppSpecialArrangeContract.View>(ctx, selfView), AppSpecialArrangeContract.Presenter {
    private val imageList = ArrayList<Media>()
    private val videoList = ArrayList<Media>()
    private val audioList = ArrayList<Media>()
    private val documentList = ArrayList<Media>()
    // Key: 时间，Value: 文件列表
    private var mediaByDate: MutableMap<String, MutableList<Media>>? = null
    // 有效的文件目录列表
    private var roots: MutableList<File>? = null

    init {
        subscribeCommands()
    }

    /**
     * Checks image, then video, then audio. Anything matching none becomes 3, so every path gets
     * 1, 2, 4 or 3, the codes that addFile and openCategory switch on.
     */
    private fun getMediaType(file_path: String): Int {
        return when {
            MediaFileUtil.isImageFile(file_path) -> {// IMAGE
                1
            }
            MediaFileUtil.isVideoFile(file_path) -> {// VIDEO
                2
            }
            MediaFileUtil.isAudioFile(file_path) -> {// audio
                4
            }
            else -> {// document
                3
            }
        }
    }

    /**
     * Never reset, not even by resetData, so group ids keep rising: two scans with 3 dates each
     * give ids 1–3, then 4–6.
     */
    private var groupCounter = 0
    private var listData: MutableList<AppSpecialTimeExpandItemInfo>? = null

    /**
     * Stamps each child Media in place. These are the same objects held in the per-type lists, so
     * those entries carry the new group id too.
     */
    private fun buildExpandItem(dateStr: String, children: List<Media>): AppSpecialTimeExpandItemInfo {
        groupCounter++
        val item = AppSpecialTimeExpandItemInfo()
        item.setDate(dateStr)
        item.setExpanded(true)
        for (media in children) {
            media.groupId = groupCounter
            media.type = getMediaType(media.path)
        }
        item.setMediaList(children)
        item.setGroupId(groupCounter)
        return item
    }

    private fun removeMedia(media: Media) {
        // Rebuilds the key the same way addFile does, milliseconds divided by 1000, so the lookup
        // finds the group the file was put into.
        val dateStr = TimeUtil.formatDate(media.lastModified / 1000)
        var mutableList = mediaByDate?.get(dateStr)
        if (!CleanUnitUtil.isListEmpty(mutableList)) {
            mutableList?.remove(media)
        }

        // An emptied group is dropped so getRecentItems builds no empty date group. Only the date
        // map changes; the per-type lists still hold the entry.
        if (CleanUnitUtil.isListEmpty(mutableList)) {
            mediaByDate!!.remove(dateStr)
        }
        val view = viewRef.get();
        // Runs once per removed item, so a batch of n items refreshes the view n times.
        view?.refreshRecentList()
    }

    // 扫描目录
    private fun scanDirectory(dir: File) {
        // listFiles gives null for a path it cannot list; sortFiles passes that through and the
        // safe call skips the directory.
        val files = sortFiles(dir.listFiles())
        files?.forEach {
            val fileName = it.name
            // Dot-prefixed names are skipped for folders as well as files, so hidden subtrees are
            // never entered.
            if (!CleanUnitUtil.hasPrefix(fileName, ".")) {
                if (it.isDirectory) {// 是文件夹，递归遍历
                    scanDirectory(it)
                } else {// 将文件入对应的集合
                    addFile(it)
                }
            }
        }
    }

    /**
     * Sorts the array in place, newest first, so each directory's files are added newest first;
     * arrays of zero or one entry are returned unchanged.
     */
    private fun sortFiles(files: Array<File>?): Array<File>? {
        return if (files != null && files.size > 1) {
            files.sortByDescending { it.lastModified() }
            files
        } else {
            files
        }
    }

    private fun addFile(file: File) {
        val timeStr = TimeUtil.formatDate(file.lastModified() / 1000)
        val media = Media()
        media.size = file.length()
        media.lastModified = file.lastModified()
        media.path = file.path
        media.name = file.name
        media.type = getMediaType(file.path)
        val info: Array<String>
        try {
            // Indices 0 to 2 fill the three info fields. On IOException only primaryInfo is set to
            // an empty string, and the other two keep their defaults.
            info = CleanUtils.readMarkerInfo(file)
            media.primaryInfo = info[0]
            media.secondaryInfo = info[1]
            media.tertiaryInfo = info[2]
        } catch (ex: IOException) {
            media.primaryInfo = ""
            ex.printStackTrace()
        }
        try {
            // The same Media object goes into both its date group and one type list, so a change
            // made through one is seen through the other.
            var mutableList = mediaByDate!![timeStr]
            // 先根据文件修改时间添加到对应分组
            if (mutableList == null) {
                var innerMutableList: MutableList<Media> = ArrayList()
                innerMutableList.add(media)
                mediaByDate!![timeStr] = innerMutableList
            } else {
                mediaByDate!![timeStr]!!.add(media)
            }
            // 再根据文件类型放到对应的数据列表
            when (media.type) {
                1 -> {
                    imageList.add(media)
                }
                2 -> {
                    videoList.add(media)
                }
                4 -> {
                    audioList.add(media)
                }
                3 -> {
                    documentList.add(media)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeCommands() {
        val view = viewRef.get()

        // A command may carry a media list, removed without a toast, and a single media, removed
        // and followed by a toast chosen by the deleted flag; both are handled when present.
        RxBus.getInstance().observe(AppSpecialFileCalculateCommand::class.java)
            .compose(view?.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            if (!CleanUnitUtil.isListEmpty(it.mediaList)) {
                it.mediaList!!.forEach {
                    removeMedia(it)
                }
            }
            if (it.media != null) {
                removeMedia(it.media!!)
                ToastUtils.showStringRes(if (it.deleted) R.string.WhatsAppArrangement_DeleteSuccess else R.string.WhatsAppArrangement_ReductionSuccess)
            }
        }, {
            L.error(it.message)
        })
    }

    private fun resetData() {
        // LinkedHashMap keeps date keys in the order the scan first meets them; getRecentItems
        // re-sorts them anyway.
        mediaByDate = LinkedHashMap()
        roots = ArrayList()
        imageList.clear()
        videoList.clear()
        audioList.clear()
        documentList.clear()
        val file = File(Constants.APP_SPECIAL_DIR)
        // mkdir creates only the last path level. The root is added even if that fails, and
        // scanFiles then skips it as nonexistent.
        if (!file.exists()) {
            file.mkdir()
        }
        roots!!.add(file)
    }

    private fun scanFiles() {
        // roots stays null until resetData runs, so scanning before startScan finds nothing.
        if (roots == null) {
            return
        }
        for (it in roots!!) {
            if (!it.exists()) {
                continue
            }
            scanDirectory(it)
        }
    }

    @SuppressLint("CheckResult")
    override fun startScan() {
        SPHelper.getInstance().putBoolean("is_first_arrange_app_special_file", false)
        // resetData must precede loadListData, because scanning needs the root list and the fresh
        // date map it creates.
        resetData()
        loadListData()
    }

    override fun openCategory(type: Int) {
        val list = when (type) {
            1 -> {
                imageList
            }
            2 -> {
                videoList
            }
            4 -> {
                audioList
            }
            3 -> {
                documentList
            }
            else -> {
                null
            }
        }
        IntentModel.mediaList = list as ArrayList<Media>
        val view = viewRef.get();
        IntentUtil.startAppSpecialMediaChoose(view?.getActivity(), type, false)
    }

    override fun onItemClick(view: View, data: Any, position: Int) {
        if (data is Media) {
            val it = data as Media
            when {
                // Images and videos open in the media viewer and recordings are opened by path;
                // any other media is ignored.
                it.isImage() || it.isVideo() -> {
                    val view = viewRef.get()
                    IntentUtil.startAppSpecialMediaView(view?.getActivity(), 1, it, false, false, -1)
                }
                it.isRecording() -> {
                    val view1 = viewRef.get();
                    MediaFileUtil.openFile(view1?.getActivity(), it.path)
                }
            }
        }
    }

    override fun requestPermission(listener: RationaleListener) {
        val view = viewRef.get()
        PermissionsHelper.requestPermissions(view?.getActivity(), listener, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun isPermissionGranted(): Boolean {
        val view = viewRef.get()
        return PermissionsHelper.hasPermissions(view?.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Every date key gets a group, and group ids advance even for groups that are cut later. The
     * groups are sorted descending by date string and the first 50 are kept.
     */
    override fun getRecentItems(): MutableList<AppSpecialTimeExpandItemInfo> {
        // Each call rebuilds every group from the current map and restamps each Media's group id.
        listData = ArrayList()
        mediaByDate?.forEach {
            val item = buildExpandItem(it.key, it.value)
            listData?.add(item)
        }
        // With 60 date keys, 60 groups are built and sorted, and the first 50 are kept; subList is
        // a view over the 60-item list.
        if (listData!!.size > 50) {
            listData!!.sortByDescending { it.getDate() }
            listData = listData!!.subList(0, 50)
        }
        // Also sorts lists of 50 or fewer; the comparison is on formatted date strings, not
        // timestamps.
        if (listData != null && listData!!.size > 1) {
            listData!!.sortByDescending {
                it.getDate()
            }
        }
        return listData as MutableList<AppSpecialTimeExpandItemInfo>
    }

    @SuppressLint("CheckResult")
    fun loadListData() {
        // Scanning and grouping run inside the emitter on an io thread. One list is emitted, and
        // an exception thrown there reaches the error handler below and is logged.
        Observable.create(ObservableOnSubscribe<List<AppSpecialTimeExpandItemInfo>> { e ->
            scanFiles()
            e.onNext(getRecentItems())
        }).compose(viewRef.get()?.bindToLifecycle()).subscribeOn(Schedulers.io()) // 指定执行工作的线程
            .observeOn(AndroidSchedulers.mainThread()) // 指定回调数据结果的线程
            .subscribe({
                if (it != null) {
                    val view = viewRef.get()
                    view?.showItems(it)
                }
            },
                {
                    L.error(it.message)
                })
    }

}
