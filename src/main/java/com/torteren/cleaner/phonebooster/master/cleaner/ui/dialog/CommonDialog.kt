/*
 * Builds a confirm/cancel dialog from chainable setters. The setters only store texts, resource
 * ids, a custom view and flags. bindViewEvents then copies those values into the layout, and a
 * non-empty string wins over its resource id. A tap on cancel calls onCancel. A tap on confirm, or
 * on the single btn_normal button, calls onConfirm. Each of those taps, and a tap on the root
 * layout, then closes the dialog. Only bindViewEvents reads the stored fields, so values set after
 * it runs never reach the views. dispatchDismiss, showDoubleButton and setNormalText change the
 * view directly and need it to exist.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.belmenix.android.battery.R
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog
import com.pelrivik.android.base.utils.ObjectUtils

class CommonDialog : BaseDialog() , View.OnClickListener, LifecycleObserver {

    /**
     * Used only while title is empty; with setTitle("Hi") and any title id, the title shows "Hi".
     */
    private var titleResId: Int = R.string.WiFiSafety_Tips
    private var title: String = ""

    /**
     * 0 means no content resource; if content is also empty, tv_content keeps whatever text the
     * layout gives it.
     */
    private var contentResId: Int = 0
    private var content: String = ""

    /**
     * When set, it goes into layoutView during binding and tv_content is hidden.
     */
    private var customView: View? = null

    private var cancelTextResId: Int = R.string.WiFiSafety_Cancel
    private var cancelText: String = ""

    private var confirmTextResId: Int = R.string.WiFiSafety_Confirm
    private var confirmText: String = ""

    /**
     * When false, binding ends by switching to the single btn_normal button.
     */
    private var showDoubleButtons: Boolean = true

    private var confirmEnabled: Boolean = true

    private var callbackArg : Int? = null
    private var callBack : OnBtnCallBack? = null

    /**
     * Kept so onKey can tell whether a listener was supplied; the same listener is also passed to
     * the superclass.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setCallBack(callBack: OnBtnCallBack?): CommonDialog {
        this.callBack = callBack
        return this
    }


    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
        super.setOnDismissListener(listener)
    }

    override fun getLayoutResId(): Int {
        return androidx.appcompat.R.layout.dialog_common
    }

    override fun initViews() {

    }

    override fun loadData() {
        view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_cancel)?.setOnClickListener(this)
        view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_confirm)?.setOnClickListener(this)
        view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_normal)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.rl_common_dialog)?.setOnClickListener(this)
    }


    /**
     * Switches to single-button mode by hiding cancel and confirm and showing btn_normal; view!!
     * throws if the view has not been created yet.
     */
    fun dispatchDismiss() {
        view!!.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_cancel)?.visibility = View.GONE
        view!!.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_confirm)?.visibility = View.GONE
        view!!.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_normal)?.visibility = View.VISIBLE
    }

    /**
     * The reverse of dispatchDismiss: shows cancel and confirm and hides btn_normal; it also needs
     * the view to exist.
     */
    fun showDoubleButton() {
        view!!.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_cancel)?.visibility = View.VISIBLE
        view!!.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_confirm)?.visibility = View.VISIBLE
        view!!.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_normal)?.visibility = View.GONE
    }

    /**
     * Returns null while the dialog's view does not exist.
     */
    fun getConfirmButton(): TextView? {
        return view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_confirm)
    }

    /**
     * Adds this dialog as an observer of lifecycle only when the host activity is a
     * LifecycleOwner; it returns this, so it can sit in a setter chain.
     */
    fun observeLifecycle(contexsetLifecyclet: Context): CommonDialog {
        if (activity is LifecycleOwner) {
            lifecycle.addObserver(this)
        }
        return this
    }

    // Texts fall back to their resource ids when no string was given
    override fun bindViewEvents(view: View?) {
        if (!ObjectUtils.isEmpty(title)) {
            this.view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_title)?.text = title
        } else {
            this.view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_title)?.setText(titleResId)
        }

        if (!ObjectUtils.isEmpty(cancelText)) {
            this.view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_cancel)?.text = cancelText
        } else {
            this.view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_cancel)?.setText(cancelTextResId)
        }

        if (!ObjectUtils.isEmpty(confirmText)) {
            this.view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_confirm)?.text = confirmText
        } else {
            this.view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_confirm)?.setText(confirmTextResId)
        }

        // Content has no default resource, so it is set only when a string or a non-zero id was
        // supplied.
        if (!ObjectUtils.isEmpty(content)) {
            this.view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_content)?.text = content
        } else if (contentResId != 0) {
            this.view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_content)?.setText(contentResId)
        }

        // A disabled confirm button also stops its click listener from firing, so onConfirm cannot
        // run from it.
        this.view?.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_confirm)?.isEnabled = confirmEnabled

        if (customView != null) {
            // Android's addView throws IllegalStateException if customView already has a parent.
            this.view!!.findViewById<FrameLayout>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layoutView)?.addView(customView)
            this.view!!.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_content)?.visibility = View.GONE
        }

        // This runs last, so single-button mode hides the cancel and confirm texts set just above.
        if (!showDoubleButtons) {
            dispatchDismiss()
        }

    }


    fun setShowDoubleButtons(show: Boolean): CommonDialog {
        this.showDoubleButtons = show
        return this
    }

    fun setConfirmEnabled(enable: Boolean): CommonDialog {
        this.confirmEnabled = enable
        return this
    }

    fun setCustomView(view: View): CommonDialog {
        this.customView = view
        return this
    }

    fun setTitle(title: String): CommonDialog {
        this.title = title
        return this
    }

    fun setTitleResId(titleResId: Int): CommonDialog {
        this.titleResId = titleResId
        return this
    }

    fun setConfirmText(confirm: String): CommonDialog {
        this.confirmText = confirm
        return this
    }

    fun setConfirmTextResId(confirmTextResId: Int): CommonDialog {
        this.confirmTextResId = confirmTextResId
        return this
    }

    fun setContent(content: String): CommonDialog {
        this.content = content
        return this
    }

    fun setContentResId(contentResId: Int): CommonDialog {
        this.contentResId = contentResId
        return this
    }

    /**
     * Sets the label and also switches to single-button mode, so calling it alone is enough to
     * show only btn_normal.
     */
    fun setNormalText(textId: Int) {
        view!!.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_normal)?.setText(textId)
        dispatchDismiss()
    }



    /**
     * The root-layout branch has an empty body but still falls through to dismiss(); only ids
     * outside the four handled ones return without closing.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == com.torteren.cleaner.phonebooster.master.cleaner.R.id.rl_common_dialog -> {
            }
            v?.id == com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_cancel -> {
                callBack?.onCancel(callbackArg)

            }
            v?.id == com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_confirm -> {
                callBack?.onConfirm(callbackArg)

            }
            v?.id == com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_normal -> {
                callBack?.onConfirm(callbackArg)

            }
            else -> return
        }
        dismiss()
    }

    /**
     * Both methods receive callbackArg. onConfirm serves both btn_confirm and btn_normal, so an
     * implementation cannot tell those two buttons apart.
     */
    interface OnBtnCallBack {
        fun onConfirm(arg: Int?)
        fun onCancel(arg: Int?)
    }

    /**
     * onKey sees every key event, so with a dismiss listener set the first event of the back key
     * closes the dialog and is consumed; other keys, and all keys without one, pass on.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (dismissListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            return true
        }
        return false
    }

}
