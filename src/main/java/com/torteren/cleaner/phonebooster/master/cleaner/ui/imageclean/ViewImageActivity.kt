/*
 * Shows one image file and lets the user act on it, then reports the outcome to the caller through
 * the activity result. The launching intent supplies the file path and a mode. In mode 0 a
 * clean-up button copies the file into the trash directory and then deletes the source. In mode 1
 * the file is treated as a trash entry, with a restore button that copies it back to the location
 * encoded in its name, and a delete button that removes it for good. Each action stores the
 * handled path and an operation code before finishing, and the overridden finish turns them into
 * result extras.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvitia.android.ad.AdUtils
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.constants.FileConstants
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil
import java.io.File

class ViewImageActivity : BaseActivity() {
    override fun getLayoutId2(): Int = androidx.appcompat.R.layout.activity_view_image

    companion object {
        const val INTENT_PARAM_MODE = "intent_param_mode"
        const val INTENT_PARAM_FILEMODE = "intent_param_filemode"
        const val INTENT_PATH_IMAGE_PATH = "intent_path_image_path"
        const val INTENT_RESULT_IMAGE_PATH = "INTENT_RESULT_IMAGE_PATH"
        const val OPERATION_TYPE = "OPERATION_TYPE"
    }

    /**
     * Read from INTENT_PARAM_MODE: 0 wires only the move-to-trash button, 1 wires restore and
     * delete, and any other value wires no button actions.
     */
    private var mode: Int = 0
    /**
     * Written in front of the colon in a trash entry's file name; only the move-to-trash path uses
     * it.
     */
    private var fileMode: Int = 0
    private var imagePath: String = ""
    //返回用于标记的文件Path
    private var resultImagePath: String = ""
    //操作类型：1为删除文件，2为撤销删除，0为移入回收站
    private var operationType: Int = 0


    @SuppressLint("StringFormatInvalid", "StringFormatMatches")
    override fun initData(bundle: Bundle?) {
        setDefaultStatusBar()
        // The path extra is a precondition, because the non-null assertion throws here when the
        // extra is absent.
        imagePath = intent.getStringExtra(INTENT_PATH_IMAGE_PATH)!!
        mode = intent.getIntExtra(INTENT_PARAM_MODE, 0)
        fileMode = intent.getIntExtra(INTENT_PARAM_FILEMODE, 0)
        if (mode == 0) {
            findViewById<TextView>(R.id.btnRecover).visibility = View.GONE
            findViewById<TextView>(R.id.btnDelete).text = getString(com.belmenix.android.battery.R.string.CleanUp)
            findViewById<TextView>(R.id.btnDelete).setOnClickListener {
                // When the user has turned off the prompt, the move runs at once; otherwise the
                // same steps run from the dialog's confirm callback.
                if (SPHelper.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)){

                    //move image file to trash
                    try {
                        // The trash name is fileMode, a colon, then the encoded absolute path, so
                        // fileMode 2 gives trashDir/2:<encoded path>, and restore splits on that
                        // colon. The source is deleted only after the copy reports success, so a
                        // failed or throwing copy leaves the original in place and the activity
                        // open.
                        if (!FileUtils.copyFile(
                                File(imagePath),
                                File(FileConstants.trashDir + File.separator + fileMode + ":" + CleanUtils.encodePath(File(imagePath).absolutePath))
                        )) return@setOnClickListener
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        return@setOnClickListener
                    }
                    FileUtils.deleteFileByPath(imagePath)
                    ToastUtils.showTextToast(getString(com.belmenix.android.battery.R.string.Picturecleaning_Recycle_deletesuccess, 1))
                    // A non-empty resultImagePath makes finish return RESULT_OK, here with
                    // operation type 0 for a move to trash.
                    resultImagePath = imagePath
                    operationType = 0
                    finish()
                }else{
                    val imageCleanDeleteTipDialog = ImageCleanDeleteTipDialog(1)
                    // The label lets the early returns leave only this callback, not the click
                    // listener that created it.
                    imageCleanDeleteTipDialog.confirmFunc = confirm@{
                        //move image file to trash
                        try {
                            if (!FileUtils.copyFile(
                                    File(imagePath),
                                    File(FileConstants.trashDir + File.separator + fileMode + ":" + CleanUtils.encodePath(File(imagePath).absolutePath))
                            )) return@confirm
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            return@confirm
                        }
                        FileUtils.deleteFileByPath(imagePath)
                        ToastUtils.showTextToast(getString(com.belmenix.android.battery.R.string.Picturecleaning_Recycle_deletesuccess, 1))
                        resultImagePath = imagePath
                        operationType = 0
                        finish()
                        // Runs after finish has been requested and is reached only on the
                        // confirmed path, not when the prompt is turned off.
                        getActivity()
                    }

                    if(!isFinishing) {
                        imageCleanDeleteTipDialog.show(supportFragmentManager)
                    }
                }
            }
        } else if (mode == 1) {
            findViewById<TextView>(R.id.btnRecover).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnDelete).text = getString(com.belmenix.android.battery.R.string.WhatsAppCleaning_Time_Delete)
            findViewById<TextView>(R.id.btnRecover).setOnClickListener {
                //recover image file
                val name = File(imagePath).name
                // Element 1 is the text between the first and second colons, so restoring relies
                // on the encoded path holding no colon, and a name with no colon throws here
                // before the try block.
                val path = CleanUtils.decodePath(name.split(":")[1])
                try {
                    // The trash entry is removed only after it has been copied back successfully;
                    // if the copy fails, the entry stays and nothing is reported.
                    if (!FileUtils.copyFile(
                        File(imagePath),
                        File(path)
                    )) return@setOnClickListener
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    return@setOnClickListener
                }
                FileUtils.deleteFileByPath(imagePath)
                resultImagePath = imagePath
                // Operation type 2 tells the caller that the entry was restored rather than
                // deleted.
                operationType = 2
                finish()
                ToastUtils.showTextToast(getString(com.belmenix.android.battery.R.string.Picturecleaning_Recycle_restoresuccess, 1))

            }

            findViewById<TextView>(R.id.btnDelete).setOnClickListener {
                // Permanent delete has its own prompt flag, separate from the move-to-trash one,
                // and keeps no copy of the file.
                if (SPHelper.getInstance().getBoolean("image_clean_donot_disturb", false)){

                    //delete image file
                    FileUtils.deleteFileByPath(imagePath)
                    ToastUtils.showTextToast(getString(com.belmenix.android.battery.R.string.Picturecleaning_Recycle_deletesuccess, 1))
                    resultImagePath = imagePath
                    operationType = 1
                    finish()

                }else{
                    val imageCleanDeleteTipDialog = ImageCleanDeleteTipDialog(0)
                    imageCleanDeleteTipDialog.confirmFunc = {
                        //delete image file
                        FileUtils.deleteFileByPath(imagePath)
                        ToastUtils.showTextToast(getString(com.belmenix.android.battery.R.string.Picturecleaning_Recycle_deletesuccess, 1))
                        resultImagePath = imagePath
                        operationType = 1
                        finish()
                    }

                    if (!isFinishing){
                        imageCleanDeleteTipDialog.show(supportFragmentManager)
                    }
                }

            }

        }
        // The subtitle is the file's last-modified time, formatted after the buttons are wired.
        titleBarView.setSubPageTitle(TimeUtil.formatTime(File(imagePath).lastModified()))
    }

    /**
     * The result is attached only when an action has set resultImagePath, so leaving by back or
     * the title bar gives the caller no data.
     */
    override fun finish() {
        if (!TextUtils.isEmpty(resultImagePath)) {
            val data = Intent()
            data.putExtra(INTENT_RESULT_IMAGE_PATH, resultImagePath)
            data.putExtra(OPERATION_TYPE, operationType)
            setResult(Activity.RESULT_OK, data)
        }
        super.finish()
    }

    // shows the interstitial ad if it has been loaded
    private fun getActivity() {
        // Checks the same placement id that is shown next, so nothing appears when that ad has not
        // loaded.
        if (AdUtils.getInstance().isLoadedAd(100644655)) {
            AdUtils.getInstance().showInterstitialAd(100644655)
        }
    }

    override fun initViews() {
    }

    override fun initCustomData() {
    }

    override fun initListeners() {
        // This reads imagePath, so it is correct only if it is called after initData has filled
        // that field.
        GlideUtils.loadImage(imagePath, findViewById<ImageView>(R.id.ivPic))
    }

}
