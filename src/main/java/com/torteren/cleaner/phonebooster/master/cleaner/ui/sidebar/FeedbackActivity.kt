/*
 * Feedback screen that collects a description, an email, checked problem categories and up to
 * three photos, then sends them with sendFeedback. initListeners creates the takePhoto proxy and
 * seeds the grid with one add cell. A grid tap stores currentPosition and opens the photo picker;
 * takeSuccess then replaces or appends the picked photo. photoFiles and uploadItems are kept
 * index-aligned, and uploadItems carries one trailing AddItem while fewer than maxImages photos
 * are present. imageAdapter is created in initData, so initData must run before initListeners and
 * initCustomData, which both use it.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenix.android.keepclean.ui.view.recylerview.GridItemDecoration
import com.syvitia.common.DisplayUtil
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.model.InvokeParam
import com.jph.takephoto.model.TContextWrap
import com.jph.takephoto.model.TResult
import com.jph.takephoto.permission.InvokeListener
import com.jph.takephoto.permission.PermissionManager
import com.jph.takephoto.permission.TakePhotoInvocationHandler
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.OnFeedbackListener
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.sendFeedback
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.RegexUtils
import com.pelrivik.android.base.utils.TakePhotoHelper

import java.io.File

import kotlinx.android.synthetic.main.activity_fead_back.*

class FeedbackActivity : BaseActivity(), OnFeedbackListener, TakePhoto.TakeResultListener,
    InvokeListener {
    companion object

    // Proxy bound to a TakePhotoImpl in initListeners; onActivityResult forwards picker results to
    // it, and it reports back through takeSuccess.
    private lateinit var takePhoto: TakePhoto
    // Kept only when the permission check in invoke answers WAIT.
    private var pendingInvokeParam: InvokeParam? = null
    private var commonDialog2: CommonDialog? = null
    // Pixel gap used both by the grid decoration and in the row-height formula in initData.
    private var gridSpacing = 0
    // Grid index last tapped; takeSuccess uses it to choose between replacing a photo and
    // appending a new one.
    private var currentPosition = 0
    private lateinit var imageAdapter: ImageAdapter

    // True only when both read and write storage permissions are granted.
    private fun checkStoragePermission(): Boolean {
        return PermissionsHelper.hasPermissions(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    // The picker is not opened on the tap that triggers this request, so the user must tap again
    // after granting.
    private fun requestStoragePermission() {
        L.info("请求权限权限")
        PermissionsHelper.requestPermissions(
            this, this, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    // Used both as the grid's column count and as the photo cap.
    private val maxImages = 3

    private fun setupPermissions() {
    }

    // Adapter data. With two photos it holds [Image, Image, Add]; with three it holds [Image,
    // Image, Image] and no add cell.
    private val uploadItems = arrayListOf<UploadItem>()
    // Turning clicks off keeps a second submit from starting while one is pending. showCommitReady
    // undoes this on failure.
    private fun showCommitLoading() {
        btnCommit.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_white_round_corner))
        btnCommit.text = getString(R.string.commit_loading)
        btnCommit.setTextColor(resources.getColor(R.color.t2))
        btnCommit.isClickable = false
    }

    private fun showCommitReady() {
        btnCommit.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_button_clean))
        btnCommit.text = getString(R.string.Sidebar_Feedback_Submit)
        btnCommit.setTextColor(resources.getColor(R.color.white))
        btnCommit.isClickable = true
    }

    // The files actually sent; index i here matches ImageItem i in uploadItems.
    private var photoFiles = arrayListOf<File>()
    // Localized category labels toggled by the three checkboxes. remove drops only the first equal
    // entry.
    private val selectedOptions = arrayListOf<String>()

    // The checks run in order: empty email, email format, then network. The first failure shows
    // its message and returns without sending. The description itself is not checked and may be
    // empty.
    private fun submitFeedback() {
        val content = etContent.text.toString().trim()
        val emailInput = etEmailInput.text.toString().trim()

        if (TextUtils.isEmpty(emailInput)) {
            tvEmailErrorTip.visibility = View.VISIBLE
            tvEmailErrorTip.text = getString(R.string.Sidebar_Feedback_UserEmailNone)
            return
        }

        if (!RegexUtils.isEmail(emailInput)) {
            tvEmailErrorTip.visibility = View.VISIBLE
            tvEmailErrorTip.text = getString(R.string.Sidebar_Feedback_UserEmailWrong)
            return
        }

        // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift.
        tvEmailErrorTip.visibility = View.INVISIBLE
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showStringRes(R.string.network_error)
            return
        }
        sendFeedback(this, content, emailInput, "Feedback", selectedOptions, photoFiles, this)
    }

    // The counter shows the number of photos, not grid cells, so the add cell is not counted.
    private fun updateImageViews() {
        imageAdapter.notifyDataSetChanged()
        tvPhotoNum.text = photoFiles.size.toString()
    }

    override fun takeCancel() {
    }

    // Asks TakePhoto's PermissionManager about the method being invoked. A null invokeParam throws
    // here.
    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        val permissionType: PermissionManager.TPermissionType = PermissionManager.checkPermission(
            TContextWrap.of(
                this
            ), invokeParam!!.method
        )
        if (PermissionManager.TPermissionType.WAIT == permissionType) {
            pendingInvokeParam = invokeParam
        }
        return permissionType
    }

    override fun initData(bundle: Bundle?) {
        gridSpacing = resources.getDimensionPixelOffset(R.dimen.space_feedback_grid)
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.Sidebar_Feedback)
        imageAdapter = ImageAdapter(this, uploadItems)
        rvImage.layoutManager = GridLayoutManager(this, maxImages)
        rvImage.adapter = imageAdapter
        rvImage.addItemDecoration(
            GridItemDecoration(
                gridSpacing,
                maxImages
            )
        )
        // The height is set to one cell's side. For example, with screen 1080, spacing 20 and 36dp
        // = 108px, the height is (1080 − 20·4 − 108) / 3 = 297px.
        rvImage.layoutParams =
            LinearLayout.LayoutParams(
                rvImage.layoutParams.width,
                (DisplayUtil.getScreenWidth() - gridSpacing * (maxImages + 1) - DisplayUtil.dp2px(
                    36f
                )) / maxImages
            )
        setupPermissions()
    }

    // Forwarding first lets picker results reach takeSuccess. The catch keeps super from being
    // skipped if takePhoto throws or is not yet set.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // 获得回调的结果
            takePhoto.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // A null result throws, and an empty compress path changes nothing. For example, with 1 photo
    // the add cell sits at index 1; tapping it appends the file, removes the AddItem and appends
    // the ImageItem, giving [I, I], and the check below restores [I, I, A]. Tapping index 0
    // instead replaces index 0 in both lists.
    override fun takeSuccess(result: TResult?) {
        val compressPath = result!!.image.compressPath
        if (!TextUtils.isEmpty(compressPath)) {
            val photo = File(compressPath)
            if (photoFiles.size > currentPosition) {
                photoFiles.removeAt(currentPosition)
                photoFiles.add(currentPosition, photo)
                uploadItems.removeAt(currentPosition)
                uploadItems.add(currentPosition, ImageItem(compressPath))
            } else {
                photoFiles.add(photo)
                uploadItems.removeAt(currentPosition)
                uploadItems.add(ImageItem(compressPath))
            }
            // The add cell is re-added only when absent and below maxImages, so a third photo
            // leaves no add cell.
            if (uploadItems.size == photoFiles.size && photoFiles.size < maxImages) {
                uploadItems.add(AddItem())
            }
            updateImageViews()
        }
    }

    // Leaves at once only when the description counter reads "0". A typed email, checked
    // categories or photos alone do not trigger the confirmation dialog.
    override fun onBackPressed() {
        if (tvQuestionNum.text == "0") {
            super.onBackPressed()
            return
        }
        commonDialog2 = CommonDialog(
            getString(R.string.Sidebar_Feedback_BackContent),
            object : CommonDialog.ConfirmListener {
                override fun call(view: View) {
                    finish()
                }
            }
        )
        // The isFinishing check avoids showing the dialog on an activity that is already closing.
        if (!isFinishing) commonDialog2!!.showDialog(supportFragmentManager, className)
    }

    override fun initViews() {
    }

    override fun takeFail(result: TResult?, msg: String?) {
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_fead_back
    }

    override fun initCustomData() {
        // Counts the raw, untrimmed length; onBackPressed compares this text to "0".
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tvQuestionNum.text = s.toString().length.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // The position is stored before the permission check so a later takeSuccess knows its
        // target. Tapping an existing photo also opens the picker, which replaces that photo.
        imageAdapter.setOnItemClickListener { adapter, view, position ->
            currentPosition = position
            if (checkStoragePermission()) {
                TakePhotoHelper.getInstance().selectPhoto(takePhoto, 0)
            } else {
                requestStoragePermission()
            }
        }
        etContent.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus
        }
        etEmailInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus
        }
        btnCommit.setOnClickListener {
            reportEvent("Sidebar_Feedback_Summit_Click")
            submitFeedback()
        }
        // The stored values are localized strings, so the categories sent depend on the device
        // language.
        cbBoost.setOnCheckedChangeListener { _, isChecked ->
            val logicType = getString(R.string.Sidebar_Feedback_PhoneBoost)
            if (isChecked) {
                selectedOptions.add(logicType)
            } else {
                selectedOptions.remove(logicType)
            }
        }
        cbClean.setOnCheckedChangeListener { _, isChecked ->
            val cleanType = getString(R.string.Sidebar_Feedback_JunkFiles)
            if (isChecked) {
                selectedOptions.add(cleanType)
            } else {
                selectedOptions.remove(cleanType)
            }
        }
        cbOthers.setOnCheckedChangeListener { _, isChecked ->
            val otherType = getString(R.string.CleanRecords_Content_Others)
            if (isChecked) {
                selectedOptions.add(otherType)
            } else {
                selectedOptions.remove(otherType)
            }
        }
    }

    // Seeding one AddItem makes the grid start with only the add cell.
    override fun initListeners() {
        takePhoto =
            TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        uploadItems.add(AddItem())
        updateImageViews()
    }

    // OnFeedbackListener callback from sendFeedback, called when the send begins.
    override fun onSubmitStart() {
        showCommitLoading()
    }

    // Success callback. The button stays in its loading state, so no resubmit is possible during
    // the 1000 ms before finish.
    override fun getActivity() {
        ToastUtils.showSubmitSuccessToast(this)
        Handler().postDelayed({
            finish()
        }, 1000)
        L.info("反馈成功")
    }

    // Failure callback; it restores the button so the user can retry.
    override fun refreshRecentList() {
        Log.e(className, "反馈失败")
        showCommitReady()
        ToastUtils.showSubmitFailureToast(this)
    }
    /**
     * Desc:这里使用多类型数据
     */
    inner class ImageAdapter(
        private val context: Context,
        data: List<UploadItem>
    ) :
        BaseMultiItemQuickAdapter<UploadItem, BaseViewHolder>(data) {
        init {
            // 0: add button, 1: picked image
            addItemType(
                0,
                R.layout.item_feed_back_image_add
            )
            addItemType(1, R.layout.item_feed_back_image)
        }

        /**
         * Only type 1 cells are bound; the add cell's layout needs no data.
         */
        override fun convert(holder: BaseViewHolder?, item: UploadItem?) {
            when (item!!.itemType) {
                1 -> {
                    val itemFile = item as ImageItem
                    GlideUtils.loadImage(
                        context,
                        itemFile.filePath,
                        holder!!.getView<ImageView>(R.id.ivImage)
                    )
                    holder.setOnClickListener(R.id.ivDel,
                        View.OnClickListener {
                            // Removing the same index from both lists keeps them aligned. Dropping
                            // from 3 photos to 2 means no add cell existed yet, so one is
                            // appended: [I, I, I] minus index 1 gives [I, I, A].
                            data.removeAt(holder.adapterPosition)
                            photoFiles.removeAt(holder.adapterPosition)
                            if (photoFiles.size == maxImages - 1) {
                                data.add(AddItem())
                            }
                            updateImageViews()
                        })

                }
            }
        }

    }
}
