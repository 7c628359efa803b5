/*
 * Runs the deep-clean screen, which has two tabs, each backed by its own presenter:
 * IntelligentPresenter fills the first with grouped junk, APK, photo, screenshot, video and audio
 * rows, and MoreRecommendPresenter fills the second with one summary row per recommendation type.
 * Presenters call back through showProgress, showState and showScanItem, and RxBus commands
 * deliver scan paths, size totals and deletions made on other screens. Selection lives in the
 * IntelligentInfo trees held by one shared adapter. selectedSize caches the last computed
 * selection total, which the clean button and cleanSelectedItems read.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinero.phone.Action
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.DepthTrasjChildDetailsAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.DepthTrashChildItemViewHolder
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media
import com.torteren.cleaner.phonebooster.master.cleaner.command.RecommendDataCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.ScanningCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.TrashSizeCommand
import com.torteren.cleaner.phonebooster.master.cleaner.constants.AppSpecialClean
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdTrash
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.CleanTrash
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.IntelligentInfo
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrasjChildDetails
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear.DownloadClearChooseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.AppSpecialNotInstallDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.DepthCleanDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean.TrashActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean.AppSpecialCleanActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CustomDecoration
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.model.AppInfo
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_depth_clean.*

import java.io.File
import java.util.Locale

/**
 * Acts as the View for both presenters; getCurrentPresenter picks which one drives the header,
 * size text and empty view, based on isIntelligentTab.
 */
class DepthCleanActivity : BaseActivity(), IDepthPresenter.View {
    /**
     * Set once a photo, screenshot, video, audio or junk group is fully selected, or once
     * calculateGroupStatus finds a selected child in a media-list group; when true, onCleanClick
     * shows the confirmation dialog before deleting.
     */
    private var hasSelectedList: Boolean = false
    /**
     * True while the first tab is shown; the tab listeners flip it and getCurrentPresenter and
     * showProgress branch on it.
     */
    private var isIntelligentTab: Boolean = true
    /**
     * Holds the TrashSizeCommand subscription; it is also bound to the lifecycle through
     * bindToLifecycle.
     */
    private var trashSizeSubscription: Disposable? = null
    private lateinit var intelligentPresenter: IntelligentPresenter
    /**
     * The same adapter shows both tabs; each tab swap replaces its data with setNewData rather
     * than switching adapters.
     */
    private var inttAdapter = IntelligentTransitionAdapter(this)
    private lateinit var moreRecommendPresenter: MoreRecommendPresenter

    /**
     * Subscription to RecommendDataCommand; it has no lifecycle binding, so onDestroy disposes it
     * by hand.
     */
    private var refreshSubscription: Disposable? = null
    /**
     * Header color animator, recreated on each call of updateTopHeadColor that goes past the blue
     * case.
     */
    private var colorAnimator: ValueAnimator? = null
    /**
     * Number of dots the loading label shows next, cycling 1, 2, 3, 1.
     */
    private var loadingDotCount = 1
    private val handler = Handler()
    /**
     * Rewrites the loading label with loadingDotCount dots and reposts itself every 400 ms, so the
     * dots run 1, 2, 3, 1 until finish removes the callback.
     */
    private val mScanningTextChangeRunnable = object : Runnable {
        override fun run() {
            val loadingText = StringBuilder()
            for (i in 0 until loadingDotCount) {
                loadingText.append(".")
            }

            // The findViewById check skips the text update when the layout has no loading label,
            // instead of touching a null synthetic view.
            if (findViewById<TextView>(R.id.tv_func_loading) != null) {
                tv_func_loading.text = loadingText.toString()
            }
            loadingDotCount++
            if (loadingDotCount > 3) {
                loadingDotCount = 1
            }
            handler.postDelayed(this, 400)
        }
    }

    /**
     * Last total computed by calculateSelectedSize; onCleanClick and cleanSelectedItems read this
     * cached value rather than recomputing it.
     */
    private var selectedSize: Long = 0

    /**
     * The presenters are built here, before initListener and loadData use them, because both
     * fields are lateinit.
     */
    override fun initViews() {
        intelligentPresenter = IntelligentPresenter(this, this)
        moreRecommendPresenter = MoreRecommendPresenter(this, this)
    }

    /**
     * Back never closes the screen directly; it always goes through the exit dialog.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Disposes only refreshSubscription explicitly, then releases both presenters so their scans
     * stop holding this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (refreshSubscription != null) {
            refreshSubscription!!.dispose()
        }
        FloatWindow.postDismissPermissionView(this)
        intelligentPresenter.release()
        moreRecommendPresenter.release()
    }

    /**
     * Returning from a detail screen may have deleted files, so a finished presenter (state 2)
     * reloads and the visible tab is rebuilt. The header color is set without animation.
     */
    override fun onRestart() {
        super.onRestart()
        if (getCurrentPresenter().state == 2) {
            getCurrentPresenter().loadData()
            if (isIntelligentTab) {
                refreshInttCleanList()
                refreshPresenterViews(getCurrentPresenter())
            } else {
                refreshMoreRecommend()
                updateTrashSizeText(getCurrentPresenter())
            }
            updateTopHeadColor(false, getCurrentPresenter(), false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_depth_clean
    }

    /**
     * Starts on the first tab: tabBtn1 is selected, tabBtn2 is its inverse, and the shared adapter
     * is attached with a divider and no padding.
     */
    override fun initData(savedInstanceState: Bundle?) {
        reportEvent("Sum_DeepScan_Use")
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.DeepClean_FeatureName)
        tabBtn1.isSelected = true
        tabBtn2.isSelected = !tabBtn1.isSelected
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = inttAdapter
        val divider = CustomDecoration(this, RecyclerView.VERTICAL, R.drawable.divider_line)
        recyclerView.addItemDecoration(divider)
        recyclerView.setPadding(0, 0, 0, 0)
        ADHelper.preloadAds()
    }

    /**
     * Only the intelligent scan starts on entry; the second tab's scan waits until that tab is
     * first opened.
     */
    override fun loadData() {
        intelligentPresenter.startScan()
        ADHelper.preloadAds()
    }

    override fun initListener() {
        Action.setBanner(this)
        // Tapping the clean area also stores false under show_rom_hint before cleaning.
        layout_func.setOnClickListener { SPHelper.getInstance().putBoolean("show_rom_hint", false); onCleanClick() }
        tabBtn1.setOnClickListener {
            // Tab switches are ignored while either presenter is in state 1, which showState
            // treats as scanning, so a scan's results cannot land in the wrong tab.
            if (moreRecommendPresenter.state == 1 || intelligentPresenter.state == 1) {
                return@setOnClickListener
            }
            if (isIntelligentTab) {
                return@setOnClickListener
            }
            tabBtn1.isSelected = true
            tabBtn2.isSelected = !tabBtn1.isSelected
            isIntelligentTab = true
            // Rebuilds the first tab from the presenter's existing results without a rescan or a
            // header animation.
            showPresenterResult(getCurrentPresenter(), false)
            reportEvent("DeepScan_IntelligentRecommendation_Show")
        }
        tabBtn2.setOnClickListener {
            if (moreRecommendPresenter.state == 1 || intelligentPresenter.state == 1) {
                return@setOnClickListener
            }
            if (!isIntelligentTab) {
                return@setOnClickListener
            }
            tabBtn1.isSelected = false
            tabBtn2.isSelected = !tabBtn1.isSelected
            isIntelligentTab = false
            // The second tab scans on its first visit. Until its presenter reaches state 2, the
            // list is cleared, the button is grayed with size 0, and the scan-path views are
            // shown. Later visits just redraw the cached summary rows.
            if (moreRecommendPresenter.state != 2) {
                updateCleanButton(0)
                inttAdapter.setNewData(ArrayList())
                vgEmptyView.visibility = View.GONE
                scan_item_list.visibility = View.GONE
                tv_scan_path.visibility = View.VISIBLE
                scan2_item_list.visibility = View.VISIBLE
                moreRecommendPresenter.startScan()
            } else {
                showDefaultState(getCurrentPresenter(), false)
            }
            reportEvent("DeepScan_MoreRecommendation_Show")
        }
        // Group taps open the matching detail screen. On the second tab, moreRecommendType 0 to 4
        // selects app cleaning, big files, APK, download and recycle-bin screens, the same indices
        // refreshMoreRecommend builds rows for.
        inttAdapter.setItemClickListener(object : IntelligentAdapter.OnItemClickListening {
            override fun onGroupItemClick(item: IntelligentInfo, position: Int) {
                if (item.itemType == IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND) {
                    when (item.moreRecommendType) {
                        0 -> {
                            onAppCleaningClick()
                        }
                        1 -> {
                            onBigFilesClick()
                        }
                        2 -> {
                            onApkClick()
                        }
                        3 -> {
                            onDownloadClick()
                        }
                        4 -> {
                            reportEvent("DeepScan_MoreRecommendation_Recyclebin_Click")
                            startActivityForResult(Intent(this@DepthCleanActivity, TrashActivity::class.java), 11)
                        }
                    }
                } else {
                    if (item.groupType == IntelligentInfo.ITEM_TYPE_APK) {
                        onApkClick()
                    } else if (item.groupType == IntelligentInfo.ITEM_TYPE_PHOTO_LIST) {
                        // The photo and screenshot screens read their data from IntentModel
                        // statics, so these must be set before startActivity.
                        IntentModel.duplicateImageData = intelligentPresenter.getImageCleanData()
                        startActivity(Intent(this@DepthCleanActivity, DepthCleanPhotosActivity::class.java))
                    } else if (item.groupType == IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST) {
                        IntentModel.similarImageData = intelligentPresenter.getScreenshotData()
                        startActivity(Intent(this@DepthCleanActivity, DepthCleanScreenshotActivity::class.java))
                    } else if (item.groupType == IntelligentInfo.ITEM_TYPE_VIDEO_LIST) {
                        openVideoList()
                    } else if (item.groupType == IntelligentInfo.ITEM_TYPE_VOICE_LIST) {
                        openVoiceList()
                    }
                }
            }

            // Handles taps inside a group. A group header toggles every non-title child between 2
            // (selected) and 0. Title rows ignore taps. Video and audio buttons open their lists.
            // Other rows toggle alone, and the group status and size are then recalculated.
            override fun onChildItemClick(item: IntelligentInfo, position: Int, group: Int, child: Int, intelligentAdapter: IntelligentAdapter) {
                if (item.itemType == IntelligentInfo.ITEM_TYPE_GROUP) {
                    if (item.isStatus != 2) {
                        item.isStatus = 2
                    } else {
                        item.isStatus = 0
                    }
                    // Title rows are skipped so only real entries take the group's status; each
                    // child's details follow the child's selected flag, keeping the AppInfo detail
                    // sums in calculateInfoSize in step.
                    for (child in item.list) {
                        if (child.itemType == IntelligentInfo.ITEM_TYPE_ITEM_TITLE) {
                            continue
                        }
                        child.isStatus = item.isStatus
                        child.isSelect = child.isStatus == 2
                        if (child.details.isNotEmpty()) {
                            for (detail in child.details) {
                                detail.isSelect = child.isSelect
                            }
                        }
                    }
                    // The group size is recalculated before notifying, so the redrawn header and
                    // the clean button show the new total.
                    item.selectSize = calculateInfoSize(item)
                    intelligentAdapter.notifyGroupChanged(group)
                    intelligentAdapter.notifyChildRangeChanged(group, 0, item.list.size)
                    updateCleanButton(calculateSelectedSize())
                    if (item.groupType == IntelligentInfo.ITEM_TYPE_APK) {
                        reportEvent("DeepScan_IntelligentRecommendation_UnuseAPK_All_Click")
                    } else {
                        // Each media or junk group that ends up selected sets hasSelectedList;
                        // deselecting returns early and leaves the flag as it was. Groups of other
                        // types, except APK, also return without setting it.
                        if (item.groupType == IntelligentInfo.ITEM_TYPE_CLEAN) {
                            reportEvent("DeepScan_IntelligentRecommendation_Extraphotos_All_Click")
                            if (item.isStatus != 2) {
                                return
                            }
                        } else if (item.groupType == IntelligentInfo.ITEM_TYPE_PHOTO_LIST) {
                            reportEvent("DeepScan_IntelligentRecommendation_Extraphotos_All_Click")
                            if (item.isStatus != 2) {
                                return
                            }
                        } else if (item.groupType == IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST) {
                            reportEvent("DeepScan_IntelligentRecommendation_ScreenShot_All_Click")
                            if (item.isStatus != 2) {
                                return
                            }
                        } else if (item.groupType == IntelligentInfo.ITEM_TYPE_VIDEO_LIST) {
                            reportEvent("DeepScan_IntelligentRecommendation_ForgetVideo_All_Click")
                            if (item.isStatus != 2) {
                                return
                            }
                        } else if (item.groupType == IntelligentInfo.ITEM_TYPE_VOICE_LIST) {
                            reportEvent("DeepScan_IntelligentRecommendation_ForgetAudio_All_Click")
                            if (item.isStatus != 2) {
                                return
                            }
                        } else {
                            return
                        }
                        hasSelectedList = true
                    }
                } else if (item.itemType == IntelligentInfo.ITEM_TYPE_ITEM_TITLE) {
                    return
                } else if (item.itemType == IntelligentInfo.ITEM_TYPE_ITEM_BUTTON) {
                    if (item.groupType == IntelligentInfo.ITEM_TYPE_VIDEO_LIST) {
                        reportEvent("DeepScan_IntelligentRecommendation_ForgetVideo_Clean_Click")
                        openVideoList()
                        return
                    } else if (item.groupType == IntelligentInfo.ITEM_TYPE_VOICE_LIST) {
                        reportEvent("DeepScan_IntelligentRecommendation_ForgetAudio_Clean_Click")
                        openVoiceList()
                        return
                    }
                    // A button row of any other group type falls through and toggles like an
                    // ordinary child.
                    if (item.isStatus != 2) {
                        item.isStatus = 2
                    } else {
                        item.isStatus = 0
                    }
                    // The group is looked up by adapter position, so this assumes items at that
                    // index is the group the child belongs to.
                    val groupData = intelligentAdapter.items[group] as IntelligentInfo
                    // Group status comes from its children: 0 when none are selected, 1 when some
                    // are, 2 when all are.
                    groupData.isStatus = calculateGroupStatus(groupData)
                    groupData.selectSize = calculateInfoSize(groupData)
                    updateCleanButton(calculateSelectedSize())
                    intelligentAdapter.notifyGroupChanged(group)
                    intelligentAdapter.notifyChildChanged(group, child)
                } else {
                    if (item.isStatus != 2) {
                        item.isStatus = 2
                    } else {
                        item.isStatus = 0
                    }
                    val groupData = intelligentAdapter.items[group] as IntelligentInfo
                    groupData.isStatus = calculateGroupStatus(groupData)
                    groupData.selectSize = calculateInfoSize(groupData)
                    updateCleanButton(calculateSelectedSize())
                    intelligentAdapter.notifyGroupChanged(group)
                    intelligentAdapter.notifyChildChanged(group, child)
                }
            }
        })
        // Per-child callbacks from a child row's view holder: selection changes go to the
        // presenter, and a check event deletes the child or drops it from the group.
        inttAdapter.setChildCheckListener(object : DepthTrashChildItemViewHolder.OnChildCheckListener {

            override fun onChildSelected(groupPosition: Int, childPosition: Int, isSelected: Boolean, groupData: IntelligentInfo, childData: IntelligentInfo, intelligentAdapter: IntelligentAdapter) {
                intelligentPresenter.updateChildSelection(groupPosition, childPosition, isSelected, groupData, childData, intelligentAdapter)
            }

            // A selected child is deselected first so the presenter's selection totals no longer
            // count it. Then check decides whether the files are cleaned (true) or just removed
            // from the group (false), and the group total shrinks by the child's size.
            override fun onChildChecked(groupPosition: Int, childPosition: Int, groupData: IntelligentInfo, childData: IntelligentInfo, check: Boolean, intelligentAdapter: IntelligentAdapter) {
                if (childData.isSelect) {
                    intelligentPresenter.updateChildSelection(groupPosition, childPosition, false, groupData, childData, intelligentAdapter)
                }
                if (check) {
                    intelligentPresenter.cleanChild(childData, groupData)
                } else {
                    intelligentPresenter.removeChildFromGroup(groupData, childData, null)
                }
                groupData.totalSize = groupData.totalSize - childData.size
                onItemDelAnimator(groupData, childData, groupPosition, childPosition, intelligentAdapter)
                refreshTrashSize()
            }
        })
        // Callbacks from the detail rows inside a child; positions are found with indexOf because
        // the callback carries the objects, not their indexes.
        inttAdapter.setChildDetailCheckListener(object : DepthTrasjChildDetailsAdapter.OnChildDetailCheckListener {
            override fun onItemSelected(isSelected: Boolean, groupData: IntelligentInfo, childData: IntelligentInfo, details: TrasjChildDetails, intelligentAdapter: IntelligentAdapter) {
                val groupPos = intelligentAdapter.items.indexOf(groupData)
                val childPos = groupData.list.indexOf(childData)
                intelligentPresenter.updateDetailSelection(groupPos, childPos, isSelected, groupData, childData, details, intelligentAdapter)
            }

            // Deletes one detail entry and subtracts its size from both the child and the group.
            // For example, a 40-byte detail in a 100-byte child of a 500-byte group leaves 60 and
            // 460. Once the child has no details left, its row is removed too.
            override fun onDeleteRequested(groupData: IntelligentInfo, childData: IntelligentInfo, details: TrasjChildDetails, check: Boolean, deleteAnim: Runnable, intelligentAdapter: IntelligentAdapter) {
                val groupPos = intelligentAdapter.items.indexOf(groupData)
                val childPos = groupData.list.indexOf(childData)
                if (childData.isSelect) {
                    intelligentPresenter.updateDetailSelection(groupPos, childPos, false, groupData, childData, details, intelligentAdapter)
                }
                if (check) {
                    intelligentPresenter.cleanTrash(childData, groupData, details)
                } else {
                    intelligentPresenter.removeChildFromGroup(groupData, childData, details)
                }
                (childData.details as ArrayList<TrasjChildDetails>).remove(details)
                childData.size = childData.size - details.size
                groupData.totalSize = groupData.totalSize - details.size
                deleteAnim.run()
                if (childData.details.size <= 0) {
                    onItemDelAnimator(groupData, childData, groupPos, childPos, intelligentAdapter)
                }
                refreshTrashSize()
            }
        })
        // Shows each path the scanner reports; onBackpressureLatest drops all but the newest path
        // when updates come faster than the main thread draws.
        RxBus.getInstance().observe(ScanningCommand::class.java)
                .onBackpressureLatest()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ command -> tv_scan_path.text = getString(R.string.JunkFiles_Scanning) + command!!.path }, { throwable -> throwable.printStackTrace() })
        // Adds a finished scan's size to the current presenter only while a scan is running (state
        // 1); commands that arrive after a scan ends are ignored.
        trashSizeSubscription = RxBus.getInstance().observe(TrashSizeCommand::class.java)
                .onBackpressureLatest()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ command ->
                    if (moreRecommendPresenter.state == 1 || intelligentPresenter.state == 1) {
                        if (command != null && command.scanFinished) {
                            val p = getCurrentPresenter()
                            p.addTrashSize(command.size)
                            refreshPresenterViews(p)
                        }
                    }
                }, { throwable -> throwable.printStackTrace() })
        // Keeps the second tab's summary rows in step with deletions made on other screens. Type 4
        // reruns the recycle-bin scan instead of adjusting totals, and a removal of size 0 is
        // ignored.
        refreshSubscription = RxBus.getInstance().observe(RecommendDataCommand::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ command ->
                    if (moreRecommendPresenter.recommendDataMap.containsKey(command.type)) {
                        if (command.type == 4) {
                            moreRecommendPresenter.startImageRecycleBinScan()
                            return@subscribe
                        }
                        if (!command.isAdd && command.size == 0L) {
                            return@subscribe
                        }
                        val data = moreRecommendPresenter.recommendDataMap[command.type]
                        if (data != null) {
                            // A command with isAdd replaces the stored totals rather than adding
                            // to them; a removal subtracts and is clamped at zero below. For
                            // example, size 300 minus a removal of 500 gives -200, which becomes
                            // 0. The download row is what the scan helpers, which every
                            // downloads tab trims on a delete, still hold.
                            if (command.type == 3) {
                                data.size = moreRecommendPresenter.downloadScanHelper.totalSize + moreRecommendPresenter.secondScanHelper.totalSize
                            } else if (command.isAdd) {
                                data.size = command.size
                                data.count = command.count
                            } else {
                                data.size -= command.size
                                data.count -= command.count
                            }
                            if (data.size < 0) {
                                data.size = 0
                            }
                            if (data.count < 0) {
                                data.count = 0
                            }
                        }
                    }
                    // APK deletions are passed to the intelligent presenter even when the
                    // recommend map has no entry for type 2, so both tabs drop the deleted APKs.
                    if (command.type == 2) {
                        intelligentPresenter.removeDeletedApks(command.deletedFileList)
                    }
                }, { throwable -> throwable.printStackTrace() })
    }

    /**
     * The empty view shows only when the current presenter's trashSizeTotal is exactly 0.
     */
    private fun updateEmptyView() {
        if (getCurrentPresenter().trashSizeTotal == 0L) {
            vgEmptyView.setPicAndTxt(R.drawable.ic_empty_optimaze, R.string.PictureCleanup_None)
            vgEmptyView.visibility = View.VISIBLE
        } else {
            vgEmptyView.visibility = View.GONE
        }
    }

    private fun getCurrentPresenter(): IDepthPresenter {
        return if (isIntelligentTab) intelligentPresenter else moreRecommendPresenter
    }

    /**
     * Builds one row per recommendation type 0 to 4, skipping types with no map entry or size 0.
     * Row order follows the type index, and a show event is reported for each row added.
     */
    private fun refreshMoreRecommend() {
        val infoList = ArrayList<IntelligentInfo>()
        val recommendDataMap = moreRecommendPresenter.recommendDataMap
        for (i in 0..4) {
            val data = recommendDataMap[i] ?: continue
            if (data.size > 0) {
                val faultInfo = IntelligentInfo(IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND)
                faultInfo.totalSize = data.size
                faultInfo.totalCount = data.count
                faultInfo.moreRecommendType = i
                infoList.add(faultInfo)
                when (i) {
                    0 -> reportEvent("DeepScan_MoreRecommendation_AppCleaning_Show")
                    1 -> reportEvent("DeepScan_MoreRecommendation_BigFiles_Show")
                    2 -> reportEvent("DeepScan_MoreRecommendation_Apk_Show")
                    3 -> reportEvent("DeepScan_MoreRecommendation_DownClean_Show")
                    4 -> reportEvent("DeepScan_MoreRecommendation_Recyclebin_Show")
                }
            }
        }
        inttAdapter.setNewData(infoList)
        updateEmptyView()
    }

    /**
     * Rebuilds the first tab from the presenter's results, one group per category with a positive
     * size, in fixed order: junk, APK, photos, screenshots, video, audio. The clean button is then
     * updated from the new data.
     */
    private fun refreshInttCleanList() {
        val infoList = ArrayList<IntelligentInfo>()
        val presenter = intelligentPresenter
        // App cache, uninstall leftovers and ad trash are merged into one preselected junk group.
        // Its single CleanTrash child carries all scanned paths, so cleaning deletes them as a
        // whole.
        if (presenter.getAppCacheSize() > 0 || presenter.getUninstallSize() > 0 || presenter.getAdTrashSize() > 0) {
            val size = presenter.getAppCacheSize() + presenter.getUninstallSize() + presenter.getAdTrashSize()
            val cache = IntelligentInfo(getString(R.string.PhoneBoost_Notificationbar_JunkFiles), size, size)
            cache.isStatus = 2
            cache.groupType = IntelligentInfo.ITEM_TYPE_CLEAN
            infoList.add(cache)
            val cacheDetail = IntelligentInfo(IntelligentInfo.ITEM_TYPE_CLEAN)
            val trash = CleanTrash()
            trash.size = size
            trash.fileList = intelligentPresenter.scannedPaths
            cacheDetail.data = trash
            cacheDetail.isStatus = 2
            cache.list.add(cacheDetail)
        }
        if (intelligentPresenter.getApkTrashSize() > 0) {
            reportEvent("DeepScan_IntelligentRecommendation_UnuseAPK_Show")
            val apk = IntelligentInfo(getString(R.string.DeepScan_APK_Clean), intelligentPresenter.getApkTrashSize(), intelligentPresenter.getApkTrashSize())
            apk.isStatus = 2
            apk.groupType = IntelligentInfo.ITEM_TYPE_APK
            // At most three APK rows are shown; with more than three APKs the group's selected
            // size is the sum of the first three. For example, APKs of 10, 20, 30 and 40 give 60
            // selected out of a total of 100.
            if (intelligentPresenter.getApkList().size > 3) {
                var size: Long = 0
                var index = 0
                for (file in intelligentPresenter.getApkList()) {
                    if (index >= 3) {
                        break
                    }
                    size += file.size
                    index++
                }
                apk.selectSize = size
            }
            infoList.add(apk)
            for (apkInfo in intelligentPresenter.getApkList()) {
                if (apk.list.size >= 3) {
                    break
                }
                val apkDetail = IntelligentInfo(IntelligentInfo.ITEM_TYPE_APK)
                apkDetail.data = apkInfo
                apkDetail.isStatus = 2
                apk.list.add(apkDetail)
            }
        }
        if (intelligentPresenter.getImageTrashSize() > 0) {
            reportEvent("DeepScan_IntelligentRecommendation_Extraphotos_Show")
            // Photo, screenshot, video and audio groups start unselected, unlike the junk and APK
            // groups, which start with status 2.
            val photo = IntelligentInfo(getString(R.string.DeepScan_Photo_Clean), intelligentPresenter.getImageTrashSize(), 0)
            photo.groupType = IntelligentInfo.ITEM_TYPE_PHOTO_LIST
            infoList.add(photo)
            val photoData = intelligentPresenter.getImageCleanData()
            if (photoData.blurFiles.isNotEmpty()) {
                val duplicateTitle = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
                duplicateTitle.title = getString(R.string.DeepScan_Blurpictures)
                photo.list.add(duplicateTitle)
                // Each photo section shows at most four entries after its title row.
                photo.list.addAll(createInfoList(photo.groupType, photoData.blurFiles.toTypedArray(), 4))
            }
            if (photoData.duplicateFileGroups.isNotEmpty()) {
                val duplicateTitle = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
                duplicateTitle.title = getString(R.string.DeepScan_Duplicatepicture)
                photo.list.add(duplicateTitle)
                if (photoData.duplicateFileGroups.size > 0) {
                    // From each duplicate or similar set only the extra copies are listed: the
                    // first path of each set is kept.
                    val duplicate = collectPhotoPaths(photoData.duplicateFileGroups)
                    photo.list.addAll(createInfoList(photo.groupType, duplicate.toTypedArray(), 4))
                }
            }
            if (photoData.similarFileGroups.isNotEmpty()) {
                val similarTitle = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
                similarTitle.title = getString(R.string.DeepScan_Smililarpicture)
                photo.list.add(similarTitle)
                if (photoData.similarFileGroups.size > 0) {
                    val similar = collectPhotoPaths(photoData.similarFileGroups)
                    photo.list.addAll(createInfoList(photo.groupType, similar.toTypedArray(), 4))
                }
            }
        }
        if (intelligentPresenter.getScreenshotTrashSize() > 0) {
            reportEvent("DeepScan_IntelligentRecommendation_ScreenShot_Show")
            val dimPathInfo = IntelligentInfo(getString(R.string.DeepScan_Screenshot_Clean), intelligentPresenter.getScreenshotTrashSize(), 0)
            dimPathInfo.groupType = IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST
            infoList.add(dimPathInfo)
            val data = intelligentPresenter.getScreenshotData()
            val dimTitle = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
            dimTitle.title = getString(R.string.DeepScan_Screenshot_Clean_Suggest)
            dimPathInfo.list.add(dimTitle)
            val dimList = ArrayList<File>()
            // The screenshot list is copied before sorting, so the presenter's own list keeps its
            // order; at most eight are shown.
            dimList.addAll(data!!.similarFiles)
            // newest screenshots first
            dimList.sortWith(kotlin.Comparator { a, b -> b.lastModified().compareTo(a.lastModified()) })
            dimPathInfo.list.addAll(createInfoList(dimPathInfo.groupType, dimList.toTypedArray(), 8))
        }
        if (intelligentPresenter.getVideoTotalSize() > 0) {
            reportEvent("DeepScan_IntelligentRecommendation_ForgetVideo_Show")
            val videoInfo = IntelligentInfo(getString(R.string.DeepScan_Video_Clean), intelligentPresenter.getVideoTotalSize(), 0)
            videoInfo.groupType = IntelligentInfo.ITEM_TYPE_VIDEO_LIST
            infoList.add(videoInfo)
            // Video shows up to eight entries and audio up to three, each followed by a button row
            // that opens the full list screen.
            videoInfo.list.addAll(createInfoList(videoInfo.groupType, intelligentPresenter.getVideoMedia().toTypedArray(), 8))
            val button = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_BUTTON)
            button.groupType = IntelligentInfo.ITEM_TYPE_VIDEO_LIST
            button.title = getString(R.string.DeepScan_ViewAndClean)
            videoInfo.list.add(button)
        }
        if (intelligentPresenter.getVoiceTotalSize() > 0) {
            reportEvent("DeepScan_IntelligentRecommendation_ForgetAudio_Show")
            val voiceInfo = IntelligentInfo(getString(R.string.DeepScan_Audio_Clean), intelligentPresenter.getVoiceTotalSize(), 0)
            voiceInfo.groupType = IntelligentInfo.ITEM_TYPE_VOICE_LIST
            infoList.add(voiceInfo)
            voiceInfo.list.addAll(createInfoList(voiceInfo.groupType, intelligentPresenter.getVoiceMedia().toTypedArray(), 3))
            val button = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_BUTTON)
            button.groupType = IntelligentInfo.ITEM_TYPE_VOICE_LIST
            button.title = getString(R.string.DeepScan_ViewAndClean)
            voiceInfo.list.add(button)
        }
        inttAdapter.setNewData(infoList)
        updateEmptyView()
        updateCleanButton(calculateSelectedSize())
    }

    /**
     * Sums the selected size of every group now in the adapter, stores the result in selectedSize
     * and returns it.
     */
    private fun calculateSelectedSize(): Long {
        selectedSize = 0
        for (group in inttAdapter.data) {
            val currSize = calculateInfoSize(group)
            selectedSize += currSize
        }
        return selectedSize
    }

    /**
     * While scanning, or on the second tab, the dialog only offers to stop and leave. Otherwise it
     * offers to clean now or leave. Leaving copies last_home_ball_execution_status into
     * current_home_ball_execution_status before finishing.
     */
    private fun showExitDialog() {
        val dialog: CommonDialog = if (getCurrentPresenter().state == 1 || !isIntelligentTab) {
            // The isFinishing check prevents showing a dialog fragment on an activity that is
            // already closing.
            if (isFinishing) {
                return
            }
            CommonDialog(getString(R.string.InterruptScanCheckContent),
                    getString(R.string.InterruptScan),
                    object : CommonDialog.ConfirmListener {
                        override fun call(view: View) {
                            SPHelper.getInstance().putInt("current_home_ball_execution_status",
                                    SPHelper.getInstance().getInt("last_home_ball_execution_status", 0))
                            finish()
                        }
                    }, true)
        } else {
            if (isFinishing) {
                return
            }
            CommonDialog(getString(R.string.InterruptCleanCheckContent),
                    getString(R.string.WhatsAppCleaning_Result_ButtonCleaning),
                    getString(R.string.InterruptClean), object : CommonDialog.ConfirmListener {
                override fun call(view: View) {
                    onCleanClick()
                }
            }, object : CommonDialog.CancleListener {
                override fun call(view: View) {
                    SPHelper.getInstance()
                            .putInt("current_home_ball_execution_status",
                                    SPHelper.getInstance().getInt("last_home_ball_execution_status", 0))
                    finish()
                }
            }, true)
        }

        dialog.show(supportFragmentManager, "")
    }

    /**
     * Nothing happens when the cached selectedSize is 0. When media lists are selected, the
     * confirmation dialog shows until the user checks its box, which stores false for
     * show_depth_clean_hint_dialog.
     */
    private fun onCleanClick() {
        if (selectedSize == 0L) {
            return
        }
        reportEvent("DeepScan_IntelligentRecommendation_Clean_Click")
        if (hasSelectedList && SPHelper.getInstance().getBoolean("show_depth_clean_hint_dialog", true)) {
            val dialog = DepthCleanDialog()
            // The dialog text shows the selected size as formatted number plus unit suffix,
            // matching the clean button.
            val storage = StorageUtil.convertStorageSize(selectedSize)
            val contentDes = getString(R.string.DeepScan_Notice_Content_FileDelete,
                    CleanUnitUtil.formatStorageSize(storage) + storage.suffix)
            dialog.setContentText(contentDes)
            dialog.setConfirmText(getString(R.string.Home_PermissionButtonDetermine))
            dialog.bindLifecycle(this)
            dialog.show(this)
            dialog.setCallBack(object : DepthCleanDialog.OnBtnCallBack {
                override fun onBtnClick(type: Int?) {
                    reportEvent("DeepScan_IntelligentRecommendation_Clean_Cancel_Click")
                }

                override fun onBtnClickWithCheck(type: Int?, check: Boolean) {
                    reportEvent("DeepScan_IntelligentRecommendation_Clean_Confirm_Click")
                    SPHelper.getInstance().putBoolean("show_depth_clean_hint_dialog", !check)
                    cleanSelectedItems()
                }
            })
        } else {
            cleanSelectedItems()
        }
    }

    /**
     * The size left after cleaning is the intelligent presenter's total minus selectedSize; for
     * example 900 minus 300 saves a hint of 300. Paths are collected from every group and child
     * that is not unselected.
     */
    private fun cleanSelectedItems() {
        val presenter = intelligentPresenter
        val updateSize = presenter.trashSizeTotal - selectedSize
        saveSizeHint(updateSize)
        val pathList = ArrayList<String>()
        for (group in inttAdapter.data) {
            if (group.isStatus == 0) {
                continue
            }
            for (child in group.list) {
                if (child.isStatus == 0) {
                    continue
                }
                // How paths are collected depends on the child's data: AppInfo children give only
                // their selected details, AdTrash children their file list, CleanTrash children
                // the scanned paths, and other children their own path plus any file list.
                if (child.data is AppInfo) {
                    for (details in child.details) {
                        if (details.isSelect) {
                            pathList.add(details.path)
                        }
                    }
                } else if (child.data is AdTrash) {
                    pathList.addAll(child.fileList)
                } else if (child.data is CleanTrash) {
                    pathList.addAll((child.data as CleanTrash).fileList)
                } else {
                    val path = getItemPath(child)
                    if (!TextUtils.isEmpty(path)) {
                        pathList.add(path)
                    }
                    if (child.fileList.isNotEmpty()) {
                        for (filePath in child.fileList) {
                            pathList.add(filePath)
                        }
                    }
                }
            }
        }
        // The result is set and the activity finished before the animation starts, so the caller
        // sees RESULT_OK and the clean runs on the next screen.
        setResult(Activity.RESULT_OK)
        finish()
        IntentUtil.startDepthCleanAnimation(this, pathList, selectedSize)
    }

    /**
     * Returns the file path for File, String, Media and ApkInfo data, and an empty string for
     * anything else, which cleanSelectedItems then skips.
     */
    fun getItemPath(it: IntelligentInfo): String {
        if (it.data is File) {
            return (it.data as File).path!!
        }
        if (it.data is String) {
            return it.data as String
        }
        if (it.data is Media) {
            return (it.data as Media).path
        }
        if (it.data is ApkInfo) {
            return (it.data as ApkInfo).path
        }
        return ""
    }

    /**
     * Without storage permission this asks for it rather than opening the screen; when none of the
     * app-special packages is installed, it shows the not-installed dialog instead.
     */
    private fun onAppCleaningClick() {
        reportEvent("DeepScan_MoreRecommendation_AppCleaning_Click")
        if (moreRecommendPresenter.hasStoragePermission2()) {
            if (!isAppSpecialInstalled()) { //未安装应用专清组件
                if (!isFinishing) {
                    AppSpecialNotInstallDialog.dispatchDismiss().show(supportFragmentManager)
                }
                return
            }
            openActivity(AppSpecialCleanActivity::class.java)
        } else {
            val listener = getRationaleListener()
            moreRecommendPresenter.requestStoragePermission(listener)
        }
    }

    private fun onBigFilesClick() {
        reportEvent("DeepScan_MoreRecommendation_BigFiles_Click")
        if (moreRecommendPresenter.hasStoragePermission2()) {
            IntentUtil.startLargeFileClean(this)
        } else {
            val listener = getRationaleListener()
            moreRecommendPresenter.requestStoragePermission(listener)
        }
    }

    private fun onApkClick() {
        reportEvent("DeepScan_MoreRecommendation_Apk_Click")
        IntentUtil.startAppManageWithApk(this, true)
    }

    /**
     * Builds the package name of every AppSpecialClean value; true when any one of them is
     * installed.
     */
    private fun isAppSpecialInstalled(): Boolean {
        val pkgNames = Array<String>(AppSpecialClean.values().size, {
            AppSpecialClean.values()[it].pkgName
        })
        return AppInstallReceiver.anyAppInstalled(pkgNames)
    }

    /**
     * The download screen reads both scan helpers from IntentModel, so they must be set before it
     * starts.
     */
    private fun onDownloadClick() {
        reportEvent("DeepScan_MoreRecommendation_DownClean_Click")
        IntentModel.downloadScanHelper = moreRecommendPresenter.downloadScanHelper
        IntentModel.downloadScanHelperBackup = moreRecommendPresenter.secondScanHelper
        startActivity(Intent(this, DownloadClearChooseActivity::class.java))
    }

    private fun refreshTrashSize() {
        updateTrashSizeText(getCurrentPresenter())
    }

    /**
     * The list screen reads its media from IntentModel; the cast requires the presenter to return
     * an ArrayList.
     */
    private fun openVideoList() {
        IntentModel.videoList = intelligentPresenter.getVideoMedia() as ArrayList<Media>
        startActivity(Intent(this, DepthCleanVideoOrVoiceActivity::class.java))
    }

    private fun openVoiceList() {
        IntentModel.audioList = intelligentPresenter.getVoiceMedia() as ArrayList<Media>
        val intent = Intent(this, DepthCleanVideoOrVoiceActivity::class.java)
        // Passing false under the screen's extra key opens it for audio; without the extra it is
        // opened for the video list set just above.
        intent.putExtra(DepthCleanVideoOrVoiceActivity.getExtraKey(), false)
        startActivity(intent)
    }

    /**
     * Wraps each item in a child row of the given type and stops after needCount rows. String
     * items are turned into File data, and sizes are read from the file length or the Media size.
     */
    private fun createInfoList(type: Int, infoList: Array<out Any>, needCount: Int, isImage: Boolean = false): ArrayList<IntelligentInfo> {
        var group: IntelligentInfo
        val list = ArrayList<IntelligentInfo>()
        for (data in infoList) {
            group = IntelligentInfo(type)
            group.data = data
            when (data) {
                is File -> {
                    group.totalSize = data.length()
                }
                is Media -> {
                    group.totalSize = data.size
                }
                is String -> {
                    group.data = File(data)
                    group.totalSize = File(data).length()
                }
            }
            list.add(group)
            if (list.size == needCount) {
                break
            }
        }
        return list
    }

    /**
     * Flattens duplicate or similar sets into one list. From each set, in the order
     * mapToSortListMap returns, every path except the first is kept; a set [a, b, c] yields b and
     * c.
     */
    private fun collectPhotoPaths(originalPaths: HashMap<String, ArrayList<String>>): ArrayList<String> {
        val result = ArrayList<String>()
        for (mutableEntry in DepthCleanPhotosActivity.mapToSortListMap(originalPaths)) {
            for ((index, p) in mutableEntry.value.withIndex()) {
                if (index > 0) {
                    result.add(p)
                }
            }
        }
        return result
    }

    private fun swapVisibility(startView: View, endView: View) {
        startView.visibility = View.GONE
        endView.visibility = View.VISIBLE
    }

    /**
     * Removes the child from its group and its row from the adapter. The group header refresh is
     * posted so it runs after the removal is laid out.
     */
    private fun onItemDelAnimator(group: IntelligentInfo, child: IntelligentInfo, groupPos: Int, childPos: Int, adapter: IntelligentAdapter) {
        group.list.remove(child)
        adapter.notifyChildItemRangeRemoved(groupPos, childPos, 1)
        recyclerView.post { adapter.notifyGroupChanged(groupPos) }
    }

    /**
     * Besides the size text, saves the intelligent presenter's total as the hint string, whichever
     * presenter is passed.
     */
    private fun refreshPresenterViews(presenter: IDepthPresenter) {
        updateTrashSizeText(presenter)
        saveSizeHint(intelligentPresenter.trashSizeTotal)
    }

    /**
     * Switches to the result view: scan lists hidden, clean area shown, first-tab groups rebuilt,
     * header recolored.
     */
    private fun showPresenterResult(presenter: IDepthPresenter, animate: Boolean = true) {
        updateCleanButton(calculateSelectedSize())
        layout_func.visibility = View.VISIBLE
        scan_item_list.visibility = View.GONE
        scan2_item_list.visibility = View.GONE
        tv_scan_path.visibility = View.GONE
        refreshInttCleanList()
        updateTopHeadColor(false, presenter, animate)
        refreshPresenterViews(presenter)
    }

    /**
     * Blue while working or when trashSize is at most 104857600 (100 × 1024 × 1024). Above
     * 2147483648 (2 × 1024³) the bars turn red, otherwise orange. The header fades from rgb(7, 87,
     * 212) to the target color over 500 ms.
     */
    private fun updateTopHeadColor(isWorking: Boolean, presenter: IDepthPresenter, animate: Boolean = true) {
        if (isWorking || presenter.trashSize <= 104857600L) {
            titleBarView?.setBackgroundColorResource(resources.getColor(androidx.appcompat.R.color.color_main_blue))
            statusBarView?.setBackgroundColor(resources.getColor(androidx.appcompat.R.color.color_main_blue))
            if (top_head == null) {
                return
            }
            top_head.setBackgroundColor(resources.getColor(androidx.appcompat.R.color.color_main_blue))
            return
        }
        try {
            val start = Color.rgb(236, 50, 75)
            val end = Color.rgb(255, 144, 0)
            if (presenter.trashSize > 2147483648L) {
                titleBarView?.setBackgroundColorResource(resources.getColor(R.color.red))
                statusBarView?.setBackgroundColor(resources.getColor(R.color.red))
                if (trash_choose_size_float != null)
                    trash_choose_size_float?.setBackgroundResource(R.color.red)
                colorAnimator = ObjectAnimator.ofInt(top_head, "backgroundColor", Color.rgb(7, 87, 212), start)
            } else {
                titleBarView?.setBackgroundColorResource(resources.getColor(R.color.orange))
                statusBarView?.setBackgroundColor(resources.getColor(R.color.orange))
                if (trash_choose_size_float != null)
                    trash_choose_size_float?.setBackgroundResource(R.color.orange)
                colorAnimator = ObjectAnimator.ofInt(top_head, "backgroundColor", Color.rgb(7, 87, 212), end)
            }
            if (animate && colorAnimator != null) {
                colorAnimator!!.duration = 500
                colorAnimator!!.setEvaluator(ArgbEvaluator())
                colorAnimator!!.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    // At the end or cancel of the fade, the header is set to the resource color,
                    // so it ends on the themed red or orange rather than the raw rgb values.
                    override fun onAnimationEnd(animation: Animator) {
                        if (isFinishing) {
                            return
                        }
                        if (top_head == null) {
                            LogUtil.logInfo(className, "top_head为空")
                            return
                        }
                        top_head.setBackgroundColor(if (presenter.trashSize >= 2147483648L) resources.getColor(R.color.red) else resources.getColor(R.color.orange))
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        if (isFinishing) {
                            return
                        }
                        if (top_head == null) {
                            LogUtil.logInfo(className, "top_head为空")
                            return
                        }
                        top_head.setBackgroundColor(if (presenter.trashSize >= 2147483648L) resources.getColor(R.color.red) else resources.getColor(R.color.orange))
                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })
                colorAnimator!!.start()
            } else if (!animate) {
                top_head.setBackgroundColor(if (presenter.trashSize >= 2147483648L) resources.getColor(R.color.red) else resources.getColor(R.color.orange))
            }
        } catch (e: Exception) {
            if (isFinishing) {
                return
            }
            if (top_head == null) {
                LogUtil.logInfo(className, "top_head为空")
                return
            }
            top_head.setBackgroundColor(if (presenter.trashSize >= 2147483648L) resources.getColor(R.color.red) else resources.getColor(R.color.orange))
        }
    }

    /**
     * Stores the size as formatted text plus unit under depth_clean_decri_mainactivity; for 0 it
     * stores an empty string.
     */
    private fun saveSizeHint(size: Long) {
        if (size == 0L) {
            SPHelper.getInstance().putString("depth_clean_decri_mainactivity", "")
        } else {
            val result = StorageUtil.convertStorageSize(size)
            SPHelper.getInstance().putString("depth_clean_decri_mainactivity",
                    CleanUnitUtil.formatStorageSize(result) + result.suffix)
        }
    }

    /**
     * The second tab's result view: clean button grayed and hidden, summary rows rebuilt, header
     * and size text updated.
     */
    private fun showDefaultState(presenter: IDepthPresenter, animator: Boolean = true) {
        updateCleanButton(0)
        layout_func.visibility = View.GONE
        scan_item_list.visibility = View.GONE
        scan2_item_list.visibility = View.GONE
        tv_scan_path.visibility = View.GONE
        refreshMoreRecommend()
        updateTopHeadColor(false, presenter, animator)
        updateTrashSizeText(presenter)
    }

    /**
     * Skips the update when the layout has no trash_size view; otherwise shows the formatted total
     * and its unit in separate views.
     */
    private fun updateTrashSizeText(presenter: IDepthPresenter) {
        if (findViewById<TextView>(R.id.trash_size) != null) {
            val result = StorageUtil.convertStorageSize(presenter.trashSizeTotal)
            trash_size.text = CleanUnitUtil.formatStorageSize(result)
            trash_size_type.text = result.suffix
        }
    }

    /**
     * An unselected group counts as 0. Otherwise each selected child adds its size, except AppInfo
     * children, which add only their selected details. For example, details of 5 and 7 with only
     * the 7 selected add 7.
     */
    private fun calculateInfoSize(it: IntelligentInfo): Long {
        var infoSize: Long = 0
        if (it.isStatus != 0) {
            for (child in it.list) {
                if (child.isStatus == 0) {
                    continue
                }
                if (child.data is AppInfo) {
                    for (details in child.details) {
                        if (details.isSelect) {
                            infoSize += details.size
                        }
                    }
                    continue
                }
                infoSize += calculateItemSize(child)
            }
        }
        return infoSize
    }

    /**
     * File and String data read the file length from disk at call time, so a deleted file counts
     * as 0. Other types use their stored sizes, and unknown types give 0.
     */
    private fun calculateItemSize(it: IntelligentInfo): Long {
        var size: Long = 0
        when (it.data) {
            is File -> {
                size = (it.data as File).length()
            }
            is String -> {
                size = File(it.data!! as String).length()
            }
            is Media -> {
                size = (it.data as Media).size
            }
            is ApkInfo -> {
                size = (it.data as ApkInfo).size
            }
            is AdTrash -> {
                size = (it.data as AdTrash).totalSize
            }
            is CleanTrash -> {
                size = (it.data as CleanTrash).size
            }
        }
        return size
    }

    /**
     * Counts only children with non-null data. For example, 2 selected out of 3 gives 1 (partial)
     * and 3 out of 3 gives 2. Any selection in a photo, screenshot, video or audio group also sets
     * hasSelectedList.
     */
    fun calculateGroupStatus(group: IntelligentInfo): Int {
        var newStatus = 0
        var selectedCount = 0
        var hasDataCount = 0
        for (child in group.list) {
            if (child.data != null) {
                hasDataCount++
                if (child.isStatus != 0) {
                    selectedCount++
                }
            }
        }
        if (selectedCount != 0) {
            if (group.groupType == IntelligentInfo.ITEM_TYPE_PHOTO_LIST || group.groupType == IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST
                    || group.groupType == IntelligentInfo.ITEM_TYPE_VIDEO_LIST
                    || group.groupType == IntelligentInfo.ITEM_TYPE_VOICE_LIST) {
                hasSelectedList = true
            }
            newStatus = if (selectedCount == hasDataCount) 2 else 1
        }
        return newStatus
    }

    /**
     * Marks one scan category as done by hiding its scanning view and showing its result view. The
     * first tab uses categories -3 to 4; the second uses 0, 1, 2, 4 and 5.
     */
    override fun showProgress(type: Int) {
        if (isIntelligentTab) {
            when (type) {
                -3 -> swapVisibility(cache_scan, cache_choose)
                -2 -> swapVisibility(residual_scan, residual_choose)
                -1 -> swapVisibility(ad_scan, ad_choose)
                0 -> swapVisibility(apk_sacn, apk_choose)
                1 -> swapVisibility(photo_sacn, photo_choose)
                2 -> swapVisibility(screenshot_sacn, screenshot_choose)
                3 -> swapVisibility(video_sacn, video_choose)
                4 -> swapVisibility(audio_sacn, audio_choose)
            }
        } else {
            when (type) {
                0 -> swapVisibility(sacn_1, choose_1)
                1 -> swapVisibility(sacn_2, choose_2)
                2 -> swapVisibility(sacn_3, choose_3)
                4 -> swapVisibility(sacn_5, choose_5)
                5 -> swapVisibility(sacn_6, choose_6)
            }
        }
    }

    /**
     * Stops the loading-dot runnable once the activity finishes, so the handler no longer posts
     * it.
     */
    override fun finish() {
        super.finish()
        handler.removeCallbacks(mScanningTextChangeRunnable)
    }

    /**
     * States 0 and 1 hide the clean area and keep the header blue. State 2 shows the current tab's
     * results.
     */
    override fun showState(state: Int) {
        val presenter = getCurrentPresenter()
        when (state) {
            0, 1 -> {
                layout_func.visibility = View.GONE
                updateTopHeadColor(true, presenter, false)
            }
            2 -> {
                if (isIntelligentTab) {
                    showPresenterResult(presenter)
                } else {
                    showDefaultState(presenter)
                }
            }
        }
    }

    /**
     * Only the selected total and the group header are refreshed; the position and size arguments
     * are not used here.
     */
    override fun showScanItem(category: Int, position: Int, size: String, intelligentAdapter: IntelligentAdapter) {
        updateCleanButton(calculateSelectedSize())
        intelligentAdapter.notifyGroupChanged(category)
    }

    /**
     * A zero size grays the button. The label is the CleanUp text, a space, the formatted size and
     * its unit; for example a size that formats as 1.2 with suffix MB gives the CleanUp text
     * followed by " 1.2MB".
     */
    fun updateCleanButton(size: Long) {
        if (size == 0L) {
            layout_func_btn.background = resources.getDrawable(R.drawable.bg_button_clean_gray)
        } else {
            layout_func_btn.background = resources.getDrawable(R.drawable.bg_button_clean)
        }
        val storage = StorageUtil.convertStorageSize(size)
        func_button.text = java.lang.String.format(Locale.ENGLISH, "%s%s%s",
                getString(R.string.CleanUp), " " + CleanUnitUtil.formatStorageSize(storage),
                storage.suffix)
    }

    override fun getActivity(): Activity {
        return this
    }

}
