/*
 * A reminder dialog fragment that keeps no state of its own. Tapping the confirm button or the
 * layout's root simply dismisses it. onKey returns false for every key, so back and other keys
 * fall through to default handling.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog

class FeedbackRemindDialog(private val remindAgain: Boolean = false) : BaseDialog() {

    override fun getLayoutResId()= androidx.appcompat.R.layout.dialog_feedback_remind

    override fun initViews() {

    }

    /**
     * The lookups go through the fragment's view, which is null until the layout is inflated. The
     * safe calls turn a missing view into a silent no-op.
     */
    override fun loadData() {
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        findViewById<LinearLayout>(R.id.rl_feedback_remind)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun bindViewEvents(view: View?) {
    }

    // Looks up a view inside the dialog's inflated layout.
    private fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returning false leaves every key, back included, to the dialog's default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

}
