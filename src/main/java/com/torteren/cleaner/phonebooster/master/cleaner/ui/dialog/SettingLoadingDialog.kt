/*
 * Shows a fixed loading layout in which every hook is empty and onKey returns false, so it adds no
 * key or click handling of its own.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.R

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog

class SettingLoadingDialog: BaseDialog() {

    override fun getLayoutResId(): Int {
        return R.layout.dialog_setting_loading
    }

    override fun initViews() {

    }

    override fun loadData() {

    }

    override fun bindViewEvents(view: View?) {

    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
