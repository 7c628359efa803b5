/*
 * Shows a full-screen, swipeable set of photo paths. start stores the path list in a static field
 * before launching, and initListeners builds the pager adapter from that field and moves to the
 * requested position. The delete button asks for confirmation, deletes the file and posts a
 * LargeFileRemoveCommand. btnShare adds the path to the trash whitelist and posts the same
 * command. Both remove the page and close the screen once no photos are left. Tapping a photo
 * shows or hides the title and bottom bars, and each page change shows the file's last-modified
 * time as the subtitle.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.syvitia.android.ad.AdUtils
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.command.LargeFileRemoveCommand
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.DeleteFileConfirmDialog
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.TimeUtil
import uk.co.senab.photoview.HackyViewPager
import java.io.File

class PhotoBrowseActivity : BaseActivity() {
    /**
     * Assigned in initListeners. The delete, whitelist and subtitle methods all read it and need
     * it to be set first.
     */
    lateinit var adapter: PhotoBrowsePagerAdapter

    companion object {
        /**
         * The paths are passed through this static field rather than the Intent, so start has to
         * set it before the new activity runs initListeners.
         */
        private var photoPathList: List<String> = ArrayList()
        fun start(activity: Context?, photoPaths: List<String>, currentPostion: Int) {
            if (activity == null) {
                return
            }
            setPhotoPathList(photoPaths)
            val intent = Intent(activity, PhotoBrowseActivity::class.java)
            intent.putExtra("currentPosition", currentPostion)
            activity.startActivity(intent)
        }

        fun setPhotoPathList(paths: List<String>) {
            photoPathList = paths
        }
    }

    private val callable: PhotoBrowsePagerAdapter.PhoneCallable = object : PhotoBrowsePagerAdapter.PhoneCallable {
        override fun onTap() {
            // INVISIBLE hides the title bar and bottom bar but keeps their layout space, so the
            // pager does not resize when they are toggled.
            val visibility = if (titleBarView!!.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            titleBarView!!.visibility = visibility
            val layoutBottomBar = findViewById<LinearLayout>(R.id.layoutBottomBar)
            layoutBottomBar.visibility = visibility
        }
    }

    private fun showAd() {
        // The interstitial is shown only if it has already loaded; otherwise nothing happens.
        if (AdUtils.getInstance().isLoadedAd(100644655)) {
            AdUtils.getInstance().showInterstitialAd(100644655)
        }
    }

    /**
     * 删除当前图片
     */
    private fun deleteCurrentPhoto() {
        val curIndex = findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem
        val photoPath = adapter.getItem(curIndex)
        val photoFile = File(photoPath)
        if (!photoFile.exists()) {
            return
        }
        // If the file is already gone or the delete fails, no command is posted and the page
        // stays.
        if (photoFile.delete()) {
            RxBus.getInstance().post(LargeFileRemoveCommand(photoPath))
            val photoData = adapter.photoPaths
            // photoPaths is the adapter's own list, so this removes the path from the adapter's
            // data in place. setItems then refreshes the pager.
            photoData.removeAt(curIndex)
            adapter.setItems(photoData)
            if (photoData.size == 0) {
                finish()
            } else {
                // Example: with 3 photos, deleting index 2 leaves size 2, so 2 >= 2 and the pager
                // moves to index 1. Deleting index 0 keeps index 0, which now shows the photo that
                // followed.
                if (curIndex >= photoData.size) {
                    findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem = adapter.count - 1
                } else {
                    findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem = curIndex
                }
            }
        }
    }

    private fun updateSubTitle() {
        val data = adapter.photoPaths
        // Indexing fails on an empty list, which is why initListeners closes the screen before
        // calling this when there are no paths.
        val currentPhotoPath = data[findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem]
        val file = File(currentPhotoPath)
        val modify = file.lastModified()
        titleBarView!!.setSubPageTitle(TimeUtil.formatTime(modify))
    }

    private fun getActivity() {
        reportEvent("BigFile_Picture_Ignore_Click")
        val curIndex = findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem
        val photoPath = adapter.getItem(curIndex)
        // An empty path closes the screen without whitelisting anything.
        if (TextUtils.isEmpty(photoPath) || adapter.count == 0) {
            finish()
            return
        }
        TrashWhiteListInfoDaoHelper.getInstance().addFile(photoPath, 8)
        ToastUtils.showLongStringRes(com.belmenix.android.battery.R.string.whitelist_Entered)
        RxBus.getInstance().post(LargeFileRemoveCommand(photoPath))
        val photoData = adapter.photoPaths
        // The page is removed the same way as after a delete, even though the file stays on disk.
        photoData.removeAt(curIndex)
        adapter.setItems(photoData)
        if (photoData.size == 0) {
            finish()
        } else {
            if (curIndex >= photoData.size) {
                findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem = adapter.count - 1
            } else {
                findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem = curIndex
            }
        }
    }

    private fun refreshRecentList() {
        reportEvent("BigFile_Picture_Clean_Click")
        reportEvent("BigFile_Picture_Clean_CheckDialoge_Show")
        val dialog = DeleteFileConfirmDialog()
        dialog.setOnConfirmDelListener(object : DeleteFileConfirmDialog.OnConfirmDelListener {
            override fun onConfirm() {
                reportEvent("BigFile_Picture_Clean_CheckDialoge_Delete_Click")
                deleteCurrentPhoto()
                showAd()
            }

            override fun onCancel() {
                reportEvent("BigFile_Picture_Clean_CheckDialoge_Cancel_Click")
            }
        })
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing) {
            dialog.show(supportFragmentManager, DeleteFileConfirmDialog::class.java.name)
        }
    }

    override fun getLayoutId2() : Int{
        return R.layout.activity_photo_browse
    }

    override fun initViews() {

    }

    override fun initCustomData() {
        findViewById<TextView>(R.id.btnShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getActivity()
            }
        })
        findViewById<TextView>(R.id.btnDel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                refreshRecentList()
            }
        })
        // onPageSelected is not called for the first page shown, so initListeners calls
        // updateSubTitle itself.
        findViewById<HackyViewPager>(R.id.viewPagerPhoto).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateSubTitle()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun initListeners() {
        // Defaults to 0 when the extra is missing.
        val currentPosition = intent.getIntExtra("currentPosition", 0)
        adapter = PhotoBrowsePagerAdapter()
        adapter.setItems(photoPathList)
        adapter.setCallable(callable)
        findViewById<HackyViewPager>(R.id.viewPagerPhoto).adapter = adapter
        // A position of -1 leaves the pager on its default page.
        if (currentPosition != -1) {
            findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem = currentPosition
        }
        // With a single photo, or when position 0 was requested, the pager is set to the first
        // page again.
        if (adapter.count == 1 || currentPosition == 0) {
            findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem = 0
        }
        // With no paths to show, such as after the process was recreated, the screen closes.
        if (adapter.count == 0) {
            finish()
            return
        }
        updateSubTitle()
    }

    override fun initData(savedInstanceState: Bundle?) {
        setDefaultStatusBar()
        // This fixed subtitle is replaced by the file's modified time whenever updateSubTitle
        // runs.
        titleBarView!!.setSubPageTitle(this.getString(com.belmenix.android.battery.R.string.Home_WhatsAppArrangement_Picture))
    }
}
