/*
 * Offers an app update described by a VersionModel, which must be set before the views are filled.
 * initViews writes the update text and, for a forced update, hides the later and close controls
 * and makes the dialog non-cancelable. loadData wires the buttons: update opens the app's market
 * page without dismissing, close dismisses, and next time may record the version as ignored.
 * Showing the dialog and each click report analytics events.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import androidx.appcompat.R

import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.VersionModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.SPHelper

class UpdateDialog : BaseDialog() {

    /**
     * When null, the layout keeps its default text and visibility, and no ignored version is
     * recorded.
     */
    private var versionModel: VersionModel? = null

    fun setVersionModel(model: VersionModel) {
        versionModel = model
    }

    override fun getLayoutResId() = R.layout.dialog_update

    override fun initViews() {
        versionModel?.apply {
            findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvUpdateContent).text = comment
            findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvUpdateContent).movementMethod =
                ScrollingMovementMethod.getInstance()
            findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvNextTime).visibility =
                if (forceUpdate) View.GONE else View.VISIBLE
            findViewById<ImageView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.ivClose).visibility =
                if (forceUpdate) View.GONE else View.VISIBLE
            // Back presses and outside touches no longer dismiss the dialog, so with forceUpdate
            // only the update control stays usable.
            isCancelable = !forceUpdate
        }
    }

    override fun loadData() {
        findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvNextTime).setOnClickListener {
            reportEvent("Sidebar_About_UpdateDialogNextTime_Click")
            versionModel?.apply {
                reportEvent("UpdatePopup_Next_Click")
                // Unless forceType is 2, the version is added to the stored ignore_version set.
                // The stored set is first copied into a new HashSet and then the whole set is
                // written back; for example, {"1.2"} plus "1.3" stores {"1.2", "1.3"}.
                if (forceType != 2) {
                    val version: String? = version
                    val set =
                        SPHelper.getInstance().getStringSet("ignore_version")
                    val versionSet = HashSet<String?>(set)
                    versionSet.add(version)
                    SPHelper.getInstance().putStringSet(
                        "ignore_version",
                        versionSet
                    )
                }
            }
            dismiss()
        }

        findViewById<ImageView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.ivClose).setOnClickListener {
            reportEvent("UpdatePopup_Close_Click")
            dismiss()
        }
        findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvUpdate).setOnClickListener {
            reportEvent("Sidebar_About_UpdateDialogUpadateNow_Click")
            reportEvent("UpdatePopup_Update_Click")
            CommonUtil.openMarket(activity, context!!.packageName)
        }
    }

    override fun bindViewEvents(view: View) {

    }

    private fun <T : View> findViewById(id: Int): T = requireView().findViewById<T>(id)!!

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The show event is reported only after super.show has run.
        super.show(manager, tag)
        reportEvent("UpdatePopup_Show")
    }
}
