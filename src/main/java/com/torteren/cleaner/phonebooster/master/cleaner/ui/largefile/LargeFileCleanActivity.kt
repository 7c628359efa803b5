/*
 * Shows the result of a large-file scan and lets the user select, delete or whitelist the files
 * found. LargeFileCleanPresenter runs the scan and owns the groups, the selection and the total
 * size. It reports back through the View callbacks: showProgress, showLoading, showTotalSize,
 * showSelectedSize and showDeleteProgress. showDeleteProgress builds the expandable list over
 * presenter.groups and places it inside the header adapter that initData prepares. Files leave the
 * list in two ways: through the per-file dialog, or through LargeFileRemoveCommand events arriving
 * on RxBus. Each removal unchecks the file in the presenter, drops its path from
 * ImageCleanCacheManage and posts a RecommendDataCommand, and finish() always saves the presenter
 * cache.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belmenix.android.battery.R
import com.syvitia.android.ad.AdUtils
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.TrashAddWhiteListDialogHolder
import com.torteren.cleaner.phonebooster.master.cleaner.command.LargeFileRemoveCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.RecommendDataCommand
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.WhiteListAddEvent
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanGlobalManager
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.FeedbackPop
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.FeedbackRemindDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean.ImageCleanCacheManage
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.MediaFileUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.OnFeedbackListener
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.sendFeedback
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FeedbackView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.coustom.view.adapter.expandable.HFNestedAdapterDivider
import com.pelrivik.android.base.coustom.view.recycler.HFRecyclerAdapter
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil

import io.reactivex.functions.Consumer

/**
 * Acts as the presenter's view, the scan animation's completion listener, the feedback popup's
 * button callback and the feedback-sending listener, so the user and the presenter drive it from
 * several entry points.
 */
class LargeFileCleanActivity : BaseActivity(), FeedbackPop.OnBtnCallBack,
    LargeFileCleanContract.View, LargeFileScanView.OnScanOverListener, OnFeedbackListener {

    /**
     * Stays null until initFeedbackView runs after the scan ends, so the badge refresh in onResume
     * does nothing before that point.
     */
    private var feedbackView: FeedbackView? = null
    private var adShown = false

    /**
     * Together with unitText, points into the list header inflated in initData; both stay null
     * before that, and showSelectedSize then writes nothing.
     */
    private var sizeText: TextView? = null
    private var unitText: TextView? = null
    /**
     * Created in initViews; every use goes through a safe call or a null check, so a callback that
     * arrives earlier is silently ignored.
     */
    private var presenter: LargeFileCleanPresenter? = null
    private var headerAdapter: HFRecyclerAdapter? = null
    /**
     * Replaced by a fresh adapter on every showDeleteProgress call, so listeners and items always
     * come from the latest presenter.groups.
     */
    private var expandAdapter: LargeFileCleanExpandAdapter? = null
    /**
     * Built on first use and reused; onStop releases it only once the activity is finishing.
     */
    private var feedbackPop: FeedbackPop? = null
    /**
     * Bound to the main looper so that group refreshes run after the current check callback has
     * returned.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun getActivity2(): BaseActivity = this

    /**
     * Forces the scan animation to 100 before hiding it, so the view never disappears at a partial
     * value.
     */
    override fun showLoading() {
        findViewById<LargeFileScanView>(R.id.scan_view)?.setProgress(100f, this)
        findViewById<LargeFileScanView>(R.id.scan_view)?.visibility = View.GONE
    }

    /**
     * Posts the interstitial attempt instead of running it inline; when no ad is loaded it only
     * logs "NOT show".
     */
    override fun hideLoading() {
        adShown = true

        BaseApp.post(Runnable {
            var adLoadState = "showAds"
            if (AdUtils.getInstance().isLoadedAd(100644655)) {
                AdUtils.getInstance().showInterstitialAd(100644655)
            } else {
                adLoadState = "NOT show"
            }
            L.d("CleanFile $adLoadState")
        })
    }

    /**
     * Runs when the scan animation finishes: counts the event, adds the feedback button to the
     * title bar and may show the one-time reminder.
     */
    override fun onScanOver() {
        reportEvent("BigFiles_ScanningResult_FeedBack_Show")
        initFeedbackView()
        showFeedbackRemind()
    }

    override fun showProgress(progress: Float) {
        findViewById<LargeFileScanView>(R.id.scan_view)?.setProgress(progress, this)
    }

    /**
     * Converts the byte count to a value with a unit and puts it in full-width brackets after the
     * clean label. Zero or a negative total makes the button unclickable and shows the disabled
     * background.
     */
    override fun showTotalSize(totalSize: Long) {
        val size = StorageUtil.convertStorageSize(totalSize)
        findViewById<Button>(R.id.btn_clean)?.text = "${getString(R.string.Home_Ball_ButtonClean)}（${CleanUnitUtil.formatStorageSize(size)}${size.unit}）"
        if (totalSize > 0) {
            findViewById<Button>(R.id.btn_clean)?.isClickable = true
            findViewById<Button>(R.id.btn_clean)?.setBackgroundResource(R.drawable.bg_button_clean)
        } else {
            findViewById<Button>(R.id.btn_clean)?.isClickable = false
            findViewById<Button>(R.id.btn_clean)?.background = (resources.getDrawable(R.drawable.bg_btn_clean_disable))
        }
    }

    /**
     * Sends the freed bytes and the file count on the bus with a fixed first argument of 1; a
     * single-file delete sends count 1.
     */
    fun postRecommendData(size: Long, count: Int) {
        RxBus.getInstance().post(RecommendDataCommand(1, size, count))
    }

    /**
     * Rebuilds the whole list each time it is called. Both check listeners forward to the
     * presenter first and then post a refresh of the one group, so the group header reflects the
     * updated selection.
     */
    override fun showDeleteProgress(selectedSize: Long, totalSize: Long) {
        showSelectedSize(selectedSize, false)
        showTotalSize(totalSize)
        expandAdapter = LargeFileCleanExpandAdapter()
        expandAdapter?.items = presenter?.groups
        expandAdapter?.setGroupCheckListener(object : LargeFileGroupItemViewHolder.OnGroupCheckListener {
            override fun onGroupChecked(
                groupPosition: Int,
                checked: Boolean,
                group: TrashGroup?
            ) {
                presenter?.onGroupChecked(groupPosition, checked, group)
                // Deferring the refresh keeps it out of the click callback, and the isFinishing
                // guard skips work for an activity that is closing.
                handler.post {
                    if (isFinishing) return@post
                    expandAdapter?.notifyGroupChanged(groupPosition)
                }
            }
        })
        expandAdapter?.setChildCheckListener(object : LargeFileChildItemViewHolder.OnChildCheckListener {
            override fun onChildCheck(
                groupPosition: Int,
                childPosition: Int,
                checked: Boolean,
                group: TrashGroup?,
                child: TrashChild?
            ) {
                presenter?.onChildChecked(groupPosition, childPosition, checked, group, child)
                handler.post {
                    if (isFinishing) return@post
                    expandAdapter?.notifyGroupChanged(groupPosition)
                }
            }
        })

        expandAdapter?.setChildClickListener(object : LargeFileChildItemViewHolder.OnChildClickListener {
            override fun onChildClick(
                groupPosition: Int,
                childPosition: Int,
                checked: Boolean,
                group: TrashGroup,
                child: TrashChild
            ) {
                // A type-9 child reports a video click but opens the player only if MediaFileUtil
                // accepts the path as a video file.
                if (child.trashType == 9) {
                    reportEvent("BigFile_Video_Click")
                    if (MediaFileUtil.isVideoFile(child.path)) {
                        IntentUtil.startLargeFileVideoView(
                            this@LargeFileCleanActivity,
                            child.path,
                            child.trashType
                        )
                    }
                } else if (child.trashType == 8) {//showBigImage
                    reportEvent("BigFile_Picture_Click")
                    val itemLists = ArrayList<String>()
                    group.childList.forEach {
                        itemLists.add(it.path)
                    }
                    PhotoBrowseActivity.start(this@LargeFileCleanActivity, itemLists, childPosition)
                } else {//弹窗添加到白名单

                    // Every other type opens the whitelist dialog. Only types 6, 10 and 4 report
                    // events here and inside the dialog; other types show the dialog without
                    // reporting.
                    when (child.trashType) {
                        6 -> reportEvent("BigFile_Other_Click")
                        10 -> reportEvent("BigFile_Voice_Click")
                        4 -> reportEvent("BigFile_APK_Click")
                    }


                    val commonDialog = com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.CommonDialog()
                    val dialogHolder = TrashAddWhiteListDialogHolder(this@LargeFileCleanActivity, child)
                    // The outcome is decided only when the dialog closes. If the added flag is
                    // still set, the file is whitelisted and removed from the list without
                    // deleting it. If the user added and then revoked, the flag is false and
                    // nothing changes.
                    commonDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(di: DialogInterface?) {
                            if (!dialogHolder.added) return
                            addToWhiteList(child)

                            applyChildCheck(
                                groupPosition,
                                childPosition,
                                group,
                                child,
                                false
                            )
                        }
                    })
                    // Tapping add only sets the flag and switches the dialog to its revoke state
                    // with the completion text; nothing is written until dismissal.
                    dialogHolder.showHaveState(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            when (child.trashType) {
                                6 -> reportEvent("BigFile_Other_Click_Dialoge_Addwhitelist_Click")
                                10 -> reportEvent("BigFile_Voice_Click_Dialoge_Addwhitelist_Click")
                                4 -> reportEvent("BigFile_APK_Click_Dialoge_Addwhitelist_Click")
                            }
                            dialogHolder.added = true
                            dialogHolder.showRevokeState(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // Revoking restores the add-only view and both buttons, and
                                    // clears the flag so that dismissal leaves the file alone.
                                    dialogHolder.showAddOnly()
                                    commonDialog.showDoubleButton()
                                    dialogHolder.added = false
                                }
                            })
                            commonDialog.setNormalText(R.string.whitelist_Complete)
                        }
                    })
                    commonDialog.setTitle(child.name)
                        .setConfirmTextResId(R.string.whitelist_Clean)
                        .setCustomView(dialogHolder.rootView)
                        .setCallBack(object : com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.CommonDialog.OnBtnCallBack {
                            // Confirm deletes the file only while it is not marked for
                            // whitelisting. When it is marked, confirm just closes the dialog and
                            // the dismiss listener does the whitelisting.
                            override fun onConfirm(tab: Int?) {
                                if (!dialogHolder.added) {
                                    when (child.trashType) {
                                        6 -> reportEvent("BigFile_Other_Click_Dialoge_Clean_Click")
                                        10 -> reportEvent("BigFile_Voice_Click_Dialoge_Clean_Click")
                                        4 -> reportEvent("BigFile_APK_Click_Dialoge_Clean_Click")
                                    }
                                    applyChildCheck(
                                        groupPosition,
                                        childPosition,
                                        group,
                                        child,
                                        true
                                    )
                                }
                            }

                            override fun onCancel(tab: Int?) {
                                when (child.trashType) {
                                    6 -> reportEvent("BigFile_Other_Click_Dialoge_Cancel_Click")
                                    10 -> reportEvent("BigFile_Voice_Click_Dialoge_Cancel_Click")
                                    4 -> reportEvent("BigFile_APK_Click_Dialoge_Cancel_Click")
                                }
                            }
                        })
                    commonDialog.show(supportFragmentManager)
                }

            }
        })

        // If headerAdapter has not been created yet, the new adapter is never attached and the
        // list stays empty.
        headerAdapter?.setAdapter(expandAdapter!!)
        headerAdapter?.notifyDataSetChanged()
        expandAdapter?.expandAll()
    }

    /**
     * Shared by the delete and whitelist paths. A selected child is unchecked first, so the
     * presenter's selected size drops before the file leaves the list. delete=true removes the
     * file and posts a count of 1. delete=false only drops the path from the list. The image cache
     * forgets the path in both cases.
     */
    private fun applyChildCheck(
        groupPosition: Int,
        childPosition: Int,
        group: TrashGroup,
        child: TrashChild,
        delete: Boolean
    ) {
        if (child.isSelect()) {
            presenter?.onChildChecked(
                groupPosition,
                childPosition,
                false,
                group,
                child
            )
        }
        if (delete) {
            postRecommendData(child.size, 1)
            presenter?.deleteFile(child.path)
        } else {
            presenter?.removeFromList(child.path)
        }
        val path = child.path
        ImageCleanCacheManage.removePathFromCache(path)
    }

    /**
     * A type-1 child whitelists each entry of details and reports one event per entry; any other
     * type whitelists the child itself.
     */
    private fun addToWhiteList(child: TrashChild) {
        if (child.trashType == 1) {
            for (trashChild in child.details) {
                TrashWhiteListInfoDaoHelper.getInstance().add(trashChild)
                UpEventUtil.reportEvent(
                    WhiteListAddEvent(
                        trashChild.packageName,
                        trashChild.path
                    )
                )
            }
        } else {
            TrashWhiteListInfoDaoHelper.getInstance().add(child)
            UpEventUtil.reportEvent(
                WhiteListAddEvent(
                    child.packageName,
                    child.path
                )
            )
        }
        // The count is 1 when the child has a path, otherwise the size of fileList; for example,
        // an empty path with three entries in fileList posts 3.
        postRecommendData(child.size, if (!TextUtils.isEmpty(child.path)) 1 else child.fileList.size)
        val removeList = ArrayList<String>()
        // For type 1, the entries of fileList are removed with duplicates dropped; for example,
        // [a, b, a] becomes [a, b]. Other types remove their own path.
        if (child.trashType == 1) {
            for (trashChild in child.fileList) {
                if (!removeList.contains(trashChild)) {
                    removeList.add(trashChild)
                }
            }
        } else {
            if (!removeList.contains(child.path)) {
                removeList.add(child.path)
            }
        }
        TrashCleanGlobalManager.getInstance().removeTrashItems(removeList, false)
    }

    /**
     * Persists the byte count before display. With z set, a count of zero or less closes the
     * screen and a positive count refreshes the list. Without z, the count only toggles between
     * the empty view and the content layout.
     */
    override fun showSelectedSize(selectedSize: Long, z: Boolean) {
        SPHelper.getInstance().putLong("large_file_size", selectedSize)
        val size = StorageUtil.convertStorageSize(selectedSize)
        sizeText?.text = CleanUnitUtil.formatStorageSize(size)
        unitText?.text = size.unit
        if (z) {
            if (selectedSize <= 0) {
                finish()
            } else {
                handler ?: return
                handler.post {
                    if (isFinishing) return@post
                    expandAdapter?.notifyDataSetChanged()
                }
            }
        } else {

            if (selectedSize <= 0) {
                findViewById<View>(R.id.layout_empty)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.layout_content)?.visibility = View.GONE
            } else {
                findViewById<View>(R.id.layout_empty)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_content)?.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Clears the first-visit flag each time the screen opens.
     */
    override fun initData(bundle: Bundle?) {
        SPHelper.getInstance().putBoolean("is_first_to_largefile_clean", false)
        val color = R.color.color_6872F5
        setStatusBarColor2(color)
        titleBarView?.setBackgroundColorResource(resources.getColor(color))
        titleBarView?.setSubPageTitle(R.string.Largefile_title)
        (findViewById<View>(R.id.layout_empty)
            ?.findViewById<View>(R.id.tv_empty) as TextView).setText(
            R.string.PictureCleanup_None
        )
        // The layout must contain layout_empty with a tv_empty inside, because the cast above
        // expects a TextView.
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = layoutManager
        val divider = HFNestedAdapterDivider(this, DividerItemDecoration.VERTICAL)
        divider.setGroupDivider(resources.getDrawable(R.drawable.divider))
        findViewById<RecyclerView>(R.id.recycler_view)?.addItemDecoration(divider)
        // The header is inflated against the RecyclerView to get its layout params, but is not
        // attached to it; the header adapter places it as the first row.
        headerAdapter = HFRecyclerAdapter()
        val headerView: View = LayoutInflater.from(this)
            .inflate(R.layout.layout_large_file_header, findViewById(R.id.recycler_view), false)
        sizeText = headerView.findViewById(R.id.tv_size)
        unitText = headerView.findViewById(R.id.tv_unit)
        headerAdapter!!.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.recycler_view)?.adapter = headerAdapter
        // The subscription is tied to the activity lifecycle. It removes only the first child
        // whose path matches the command, then returns.
        RxBus.getInstance().observe(LargeFileRemoveCommand::class.java)
            .compose(bindToLifecycle())
            .subscribe(object : Consumer<LargeFileRemoveCommand> {

                override fun accept(removeCommand: LargeFileRemoveCommand) {
                    if (null == presenter || null == removeCommand.path || null == expandAdapter) {
                        return
                    }
                    // Positions are counted by hand so that the presenter receives the same group
                    // and child indices the adapter uses.
                    var groupPosition = 0
                    for (group in expandAdapter!!.items) {
                        var childPosition = 0
                        for (child in group.childList) {
                            if (removeCommand.path == child.path) {
                                //1.首先从选中列表中删除选中的
                                if (child.isSelect) {
                                    presenter?.onChildChecked(
                                        groupPosition,
                                        childPosition,
                                        false,
                                        group,
                                        child
                                    )
                                }
                                //2.从List中删除
                                val groupSize = group.totalSize
                                // Subtracts the file from both its group and the presenter total;
                                // for example, a 500 MB group losing a 200 MB file shows 300 MB.
                                group.totalSize = groupSize - child.size
                                presenter!!.totalSize = presenter!!.totalSize - child.size
                                // Removing during the for-each works only because the handler
                                // returns right after and never advances the iterator again.
                                group.childList.remove(child)
                                expandAdapter?.notifyDataSetChanged()
                                // Passes the remaining total with z false, so the empty view
                                // appears once the last byte is gone instead of the screen
                                // closing.
                                showSelectedSize(presenter!!.totalSize, false)

                                val path = child.path
                                ImageCleanCacheManage.removePathFromCache(path)
                                postRecommendData(child.size, 1)
                                return
                            }
                            childPosition++
                        }
                        groupPosition++
                    }
                }
            }, object : Consumer<Throwable> {
                // Errors from the bus stream are only logged; no recovery is attempted.
                override fun accept(throwable: Throwable) {
                    L.d("SendReadNoteCommand e: " + throwable.message)
                }
            })


    }

    /**
     * Unless the "no longer remind" preference is set, a confirmation dialog runs first and its
     * confirm leads to the presenter's delete dialog. The early return keeps both from opening at
     * once.
     */
    fun onCleanClick() {
        reportEvent("Largefile_ScanningResult_Clean_Click")
        if (!SPHelper.getInstance().getBoolean("large_file_delete_no_longer_remain", false)) {
            reportEvent("Largefile_ScanningResult_Clean_TipDialoge_Show")
            if (!isFinishing) {
                LargeFileDeleteConfirmDialog(
                    this,
                    object : CommonDialog.ConfirmListener {
                        override fun call(view: View?) {
                            presenter?.showDeleteDialog()
                        }
                    }).show()
            }

            return
        }

        presenter?.showDeleteDialog()
    }

    /**
     * Tags the feedback "LargeFileClean" with the chosen answers; passing this as the listener
     * routes the start and result callbacks back here.
     */
    override fun onSubmit(list: ArrayList<String>?) {
        reportEvent("BigFiles_ScanningResult_FeedBack_FeedBack_Click")
        sendFeedback(this, null, null, "LargeFileClean", list, null, this)
    }

    override fun onSubmitStart() {
        showClassLoadingDialog()
    }

    /**
     * Shows the failure toast after closing the loading dialog and the popup.
     */
    override fun refreshRecentList() {
        dismissLoadingDialog()
        feedbackPop?.dismiss()
        ToastUtils.showSubmitFailureToast(this)
    }

    /**
     * Shows the success toast; the popup is reset first, so the next opening starts blank.
     */
    override fun getActivity() {
        dismissLoadingDialog()
        feedbackPop?.reset()
        feedbackPop?.dismiss()
        ToastUtils.showSubmitSuccessToast(this)
    }

    /**
     * Every exit goes through here, including back, the interrupt dialog and an emptied selection,
     * so the presenter cache is always saved.
     */
    override fun finish() {
        presenter?.saveCache()
        super.finish()
    }

    override fun initViews() {
        presenter = LargeFileCleanPresenter(this, this)
    }

    override fun onBackPressed() = confirmExit()

    /**
     * While the presenter is still loading, the user must confirm before leaving; otherwise the
     * screen closes at once.
     */
    private fun confirmExit() {
        // 如果当前要扫描的文件正在读取 就提示取消
        if (presenter?.isLoading() == true) {
            if (!isFinishing) {
                CommonDialog(
                    getString(R.string.InterruptScanCheckContent),
                    getString(R.string.InterruptScan),
                    object : CommonDialog.ConfirmListener {
                        override fun call(view: View?) {
                            finish()
                        }
                    },
                    true
                ).show(supportFragmentManager, "")
            }
        } else {
            finish()
        }
    }


    override fun onPause() {
        super.onPause()
    }

    /**
     * Refreshes the badge so that it reflects feedback read elsewhere; this does nothing until the
     * feedback view exists.
     */
    override fun onResume() {
        super.onResume()
        feedbackView?.refreshBadge()

    }

    /**
     * Keeps the popup across temporary stops and drops it only when the activity is finishing.
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            feedbackPop?.dismiss()
            feedbackPop = null
        }
    }

    override fun getLayoutId2(): Int = R.layout.activity_large_file_clean

    /**
     * Ads are preloaded early so that hideLoading can find one ready.
     */
    override fun initCustomData() {
        ADHelper.preloadAds()
        findViewById<Button>(R.id.btn_clean)?.setOnClickListener { onCleanClick() }
    }

    /**
     * Resets the background flag and then starts the presenter's load, which drives the progress
     * callbacks.
     */
    override fun initListeners() {
        SPHelper.getInstance().putBoolean("file_cache_is_background", false)
        presenter?.load()
    }

    /**
     * 添加意见反馈按钮
     */
    private fun initFeedbackView() {
        // Full height with content width, so the button fills the height of the title bar's right
        // area.
        val param = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        feedbackView = FeedbackView(this, null)
        titleBarView.rightParentView.addView(feedbackView, param)
        feedbackView?.setRightViewVisibility(true)
        feedbackView?.refreshBadge()
        feedbackView?.setOnClickListener {
            showFeedbackPop()
        }
    }

    /**
     * Clears the badge count. When IntentUtil.openFeedback reports no external feedback screen, it
     * falls back to an in-app popup built once with four fixed questions.
     */
    private fun showFeedbackPop() {
        feedbackView?.setCountNull()
        reportEvent("BigFiles_ScanningResult_FeedBack_Click")
        if (!IntentUtil.openFeedback(this)) {
            if (null == feedbackPop) {
                val question = arrayOf(
                    getString(R.string.BigFiles_ScanResult_Content1),
                    getString(R.string.BigFiles_ScanResult_Content2),
                    getString(R.string.JunkFiles_ScanResult_Content4),
                    getString(R.string.BigFiles_ScanResult_Content3)
                )
                feedbackPop = FeedbackPop(this, question, this)

            }
            feedbackPop?.show()
        }
    }

    /**
     * 显示意见反馈的提示
     */
    private fun showFeedbackRemind() {
        // The flag is cleared before the delay, so the reminder is never offered again even if the
        // activity finishes within those 500 ms and nothing is shown.
        if (SPHelper.getInstance().getBoolean("is_first_clean_large_file", true)) {
            SPHelper.getInstance().putBoolean("is_first_clean_large_file", false)
            BaseApp.postDelayed(Runnable {
                if (isFinishing) return@Runnable
                val feedbackRemindDialog = FeedbackRemindDialog(false)
                feedbackRemindDialog.show(supportFragmentManager)

            }, 500)
        }
    }
}
