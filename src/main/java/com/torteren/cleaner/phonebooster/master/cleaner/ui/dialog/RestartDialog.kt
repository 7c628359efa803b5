/*
 * Asks the user to restart the app so a language choice takes effect. Confirming saves the
 * language code held in statusCode, then relaunches the app's launch activity and ends the current
 * process. Cancelling, by the button or by tapping the outer layout, is left to cancelFunc, which
 * must be assigned before either can be clicked.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.R

import com.belmenix.android.language.LocalManageUtil
import com.syvitia.libs.statistics.IGGAgent
import com.torteren.cleaner.phonebooster.master.cleaner.command.RestartAppCommand
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog
import com.pelrivik.android.base.RxBus

class RestartDialog : BaseDialog() {

    /**
     * Language code passed to LocalManageUtil.saveLanguage on confirm; it stays 0 unless set.
     */
    var statusCode = 0
    lateinit var cancelFunc:()->Unit


    override fun getLayoutResId(): Int {
        return R.layout.dialog_restart
    }

    override fun initViews() {

    }

    override fun loadData() {
        findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btnRestartCancel).setOnClickListener {
            cancelFunc()
        }

        findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btnRestartConfirm).setOnClickListener {
            reportEvent("Sidebar_Language_DialogButtonRestart_Click")
            // Events are flushed and the language saved before restart is called, because restart
            // ends the process.
            IGGAgent.getInstance().flushEvents()
            LocalManageUtil.saveLanguage(context,statusCode)
            restart(context)
            RxBus.getInstance().postSticky(RestartAppCommand())
        }

        findViewById<RelativeLayout>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.vgWrapper).setOnClickListener {
            cancelFunc()
        }

    }

    override fun bindViewEvents(view: View) {

    }

    private fun <T : View> findViewById(id: Int): T = requireView().findViewById<T>(id)!!

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }


    private fun restart(context: Context?){
        val intent = context!!.packageManager.getLaunchIntentForPackage(context.packageName)
        // CLEAR_TOP closes any activities above an existing instance of the launch activity in the
        // task.
        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
