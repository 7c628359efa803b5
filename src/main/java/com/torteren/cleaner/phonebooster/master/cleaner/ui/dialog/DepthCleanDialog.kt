/*
 * A confirmation dialog fragment with a title, content text, cancel and confirm buttons, and a
 * checkbox. Fluent setters only store values. bindViewEvents copies them into the views once, so
 * they must be set before it runs. Each button click reports to OnBtnCallBack with btnTag, adding
 * the checkbox state for confirm, and then dismisses the dialog. show(context) finds a fragment
 * manager from the host. bindLifecycle lets the host's ON_STOP dismiss the dialog while the
 * activity is finishing, and onDestroyView removes that observer again.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog
import com.pelrivik.android.base.utils.ObjectUtils

class DepthCleanDialog : BaseDialog(), View.OnClickListener, LifecycleObserver {

    /**
     * onBtnClick is used only for cancel. Confirm and the normal button go through
     * onBtnClickWithCheck, which also carries the checkbox state.
     */
    interface OnBtnCallBack {
        fun onBtnClick(btnTag: Int?)
        fun onBtnClickWithCheck(btnTag: Int?, isChecked: Boolean)
    }

    /**
     * An empty string means no text was given, so the matching resource id is used instead.
     * Cancel, confirm and content follow the same pairing.
     */
    private var titleText: String = ""
    @StringRes
    private var titleRes: Int = com.belmenix.android.battery.R.string.WiFiSafety_Tips

    private var contentText: String = ""

    private var cancelText: String = ""
    @StringRes
    private var cancelRes: Int = com.belmenix.android.battery.R.string.WiFiSafety_Cancel

    private var confirmText: String = ""
    @StringRes
    private var confirmRes: Int = com.belmenix.android.battery.R.string.WiFiSafety_Confirm
    /**
     * Zero means there is no content resource, so the layout's own content text stays as it is.
     */
    private var contentRes: Int = 0

    private var callBack: OnBtnCallBack? = null

    /**
     * Passed unchanged to both callback methods.
     */
    private var btnTag: Int? = null

    /**
     * When false, bindViewEvents replaces the cancel/confirm pair with the single normal button.
     */
    private var showButtons: Boolean = true

    private var confirmEnabled: Boolean = true

    /**
     * Kept so that onKey can check whether a listener has been set.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var customView: View? = null

    fun setCallBack(callBack: OnBtnCallBack?): DepthCleanDialog {
        this.callBack = callBack
        return this
    }

    fun setConfirmText(confirm: String): DepthCleanDialog {
        confirmText = confirm
        return this
    }

    fun setContentText(content: String): DepthCleanDialog {
        contentText = content
        return this
    }

    /**
     * The listener is stored here and also passed up, so the base dialog still gets it.
     */
    override fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        this.dismissListener = dismissListener
        super.setOnDismissListener(dismissListener)
    }

    override fun getLayoutResId()= androidx.appcompat.R.layout.dialog_depth_clean

    override fun initViews() {
    }

    override fun loadData() {
        // The root layout gets this listener too, so a tap on the background reaches onClick.
        findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_normal)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_common_dialog)?.setOnClickListener(this)
    }

    fun dispatchDismiss() {

        // These non-null assertions throw unless the layout holds all three buttons.
        findViewById<TextView>(R.id.btn_cancel)!!.visibility = View.GONE
        findViewById<TextView>(R.id.btn_confirm)!!.visibility = View.GONE
        findViewById<TextView>(R.id.btn_normal)!!.visibility = View.VISIBLE
    }

    fun bindLifecycle(context: Context) {

        // A context that is not a LifecycleOwner is ignored, so ON_STOP never reaches onDismiss
        // for it.
        if (context is LifecycleOwner) {
            lifecycleOwner = context
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
    }

    override fun bindViewEvents(view: View?) {

        // Explicit text takes priority over the resource id for the title, cancel, confirm and
        // content.
        if (!ObjectUtils.isEmpty(titleText)) {
            findViewById<TextView>(R.id.tv_title)?.text = titleText
        } else {
            findViewById<TextView>(R.id.tv_title)?.setText(titleRes)
        }

        if (!ObjectUtils.isEmpty(cancelText)) {
            findViewById<TextView>(R.id.btn_cancel)?.text = cancelText
        } else {
            findViewById<TextView>(R.id.btn_cancel)?.setText(cancelRes)
        }

        if (!ObjectUtils.isEmpty(confirmText)) {
            findViewById<TextView>(R.id.btn_confirm)?.text = confirmText
        } else {
            findViewById<TextView>(R.id.btn_confirm)?.setText(confirmRes)
        }
        findViewById<TextView>(R.id.btn_confirm)?.setEnabled(confirmEnabled)

        if (!ObjectUtils.isEmpty(contentText)) {
            findViewById<TextView>(R.id.tv_content)?.text = contentText
        } else {
            if (contentRes != 0) {
                findViewById<TextView>(R.id.tv_content)?.setText(contentRes)
            }
        }
        // A custom view takes the place of the text content: it is added to layoutView and
        // tv_content is hidden.
        customView?.let {
            findViewById<FrameLayout>(R.id.layoutView)!!.addView(it)
            findViewById<TextView>(R.id.tv_content)!!.visibility = View.GONE
        }

        if (!showButtons) {
            dispatchDismiss()
        }
        // The checkbox is cleared on every bind, so a checked state never carries over into a new
        // display.
        findViewById<CheckBox>(R.id.cbText)?.isChecked = false
    }

    fun show(context: Context?) {
        // Only FragmentActivity and Fragment hosts are accepted. Null throws, and any other type
        // throws with its class name in the message.
        val obj = when (val host: Any? = context) {
            is FragmentActivity -> host.supportFragmentManager
            is Fragment -> host.childFragmentManager
            null -> throw Exception("content null error.")
            else -> throw Exception("content error. class:" + host::class.java.name)
        }
        show(obj)
    }

    // Looks up a view inside the dialog's inflated layout.
    private fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    /**
     * Removing the observer stops ON_STOP calls after the view is gone and releases the owner
     * reference.
     */
    override fun onDestroyView() {
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
        super.onDestroyView()
    }

    override fun onClick(view: View?) {
        // Cancel, confirm, normal and background clicks all reach dismiss below. Any other id
        // returns early and leaves the dialog open.
        when (view?.id) {
            R.id.btn_cancel -> {
                callBack?.onBtnClick(btnTag)
            }
            R.id.btn_normal, R.id.btn_confirm -> {
                callBack?.let {
                    // The checkbox lookup asserts non-null, so the layout must contain cbText
                    // whenever a callback is set.
                    it.onBtnClickWithCheck(btnTag, findViewById<CheckBox>(R.id.cbText)!!.isChecked)
                }
            }
            R.id.rl_common_dialog -> {
            }
            else -> return
        }
        dismiss()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDismiss() {
        // Acts only while the fragment is still added and its context is a finishing Activity. It
        // dismisses with state loss allowed because ON_STOP can arrive after state has been saved,
        // when a plain dismiss could throw.
        if (isAdded && context is Activity) {
            val activity = context as Activity
            if (activity.isFinishing) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * While a dismiss listener is set, the back key is consumed and closes the dialog.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (dismissListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            return true
        }
        return false
    }

}
