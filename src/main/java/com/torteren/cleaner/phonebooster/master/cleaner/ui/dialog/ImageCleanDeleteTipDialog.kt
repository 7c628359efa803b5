/*
 * Asks the user to confirm deleting images (type 0) or moving them to the trash (type 1), then
 * runs confirmFunc or cancelFunc. Callers assign confirmFunc before showing the dialog.
 * bindViewEvents picks the message by type, and loadData wires the buttons, the outer wrapper and
 * the do-not-disturb box, whose checked state is saved under a per-type preference key when the
 * user confirms.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.torteren.cleaner.phonebooster.master.cleaner.R

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog
import com.pelrivik.android.base.utils.SPHelper

class ImageCleanDeleteTipDialog(private val type: Int = 0): BaseDialog() {

    companion object{
    }
    /**
     * Runs after the dialog closes from the cancel button or a tap on the wrapper; it does nothing
     * unless replaced.
     */
    var cancelFunc: () -> Unit = {}
    /**
     * Must be assigned before the dialog is shown; an instance without it closes in onCreate.
     */
    lateinit var confirmFunc: () -> Unit

    // A copy the system restores when its screen is recreated has no callbacks, so it closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::confirmFunc.isInitialized) dismissAllowingStateLoss()
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        this.viewCache?.clear()
    }
    override fun getLayoutResId(): Int = androidx.appcompat.R.layout.dialog_image_clean_delete_tip

    override fun initViews() {
    }

    override fun loadData() {
        findCachedView<TextView>(R.id.btnCancel)!!.setOnClickListener {
            dismiss()
            cancelFunc()
        }
        findCachedView<TextView>(R.id.btnConfirm)!!.setOnClickListener {
            // The box is read only on confirm, so ticking it and then cancelling saves nothing;
            // types other than 0 and 1 save nothing either.
            if (findCachedView<CheckBox>(R.id.cbNotdisturb)!!.isChecked){
                if (dispatchDismiss() == 0){
                    SPHelper.getInstance().putBoolean("image_clean_donot_disturb", true)
                }else if (dispatchDismiss() == 1){
                    SPHelper.getInstance().putBoolean("image_move_to_trash_donot_disturb", true)
                }
            }
            dismiss()
            confirmFunc()
        }
        // A tap on the wrapper around the card counts as a cancel.
        findCachedView<RelativeLayout>(R.id.vgWrapper)!!.setOnClickListener {
            dismiss()
            cancelFunc()
        }
        findCachedView<CheckBox>(R.id.cbNotdisturb)!!.setOnCheckedChangeListener { _, _ ->

        }
    }
    override fun bindViewEvents(view: View) {
        // Any other type leaves the layout's default text.
        if (type == 0){
            findCachedView<TextView>(R.id.tvContent)?.text = context?.getString(com.belmenix.android.battery.R.string.PictureCleanup_DeleteDialoge_Content)
        }else if (type == 1){
            findCachedView<TextView>(R.id.tvContent)?.text = context?.getString(com.belmenix.android.battery.R.string.Picturecleaning_RecycleContent)
        }
    }
    fun dispatchDismiss(): Int {
        return type
    }
    /**
     * Keeps one looked-up view per id; a null result is looked up again, and the cache is cleared
     * in onDestroyView.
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

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

}
