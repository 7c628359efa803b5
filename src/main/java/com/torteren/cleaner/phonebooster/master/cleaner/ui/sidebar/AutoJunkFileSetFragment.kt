/*
 * Edits the automatic junk cleanup settings, which are all stored through SPHelper: an on/off
 * switch, a time window chosen in a dialog, and four scan-category checkboxes. A single
 * onCheckedChanged handles every box, reporting an analytics event and writing that box's key.
 * Turning the switch on needs storage permission. Without it, the fragment requests permission,
 * and the host activity later forwards the grant to onPermissionsGranted. saveAutoJunkSetting is
 * the only place that writes the switch's key and posts an AutoJunkFileCommand on RxBus, and
 * onResume reads that key back into the switch.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AutoJunkFileCommand
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.CheckTimeSelectDialog
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import kotlinx.android.synthetic.main.fragment_auto_junk_file_set.*

class AutoJunkFileSetFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_auto_junk_file_set
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideStatusBarView()
        hideTitleBar()
        // When a key is missing, the time window defaults to "18:00-21:00" and all four scan
        // categories start out checked.
        val time = SPHelper.getInstance().getString("auto_clean_time", "18:00-21:00")
        select_time.text = time
        var isCheck = SPHelper.getInstance().getBoolean("auto_check_cache", true)
        check_cache.isChecked = isCheck
        isCheck = SPHelper.getInstance().getBoolean("auto_check_residual", true)
        check_residual.isChecked = isCheck
        isCheck = SPHelper.getInstance().getBoolean("auto_check_ad_junk", true)
        check_ad_junk.isChecked = isCheck
        isCheck = SPHelper.getInstance().getBoolean("auto_check_apk_junk", true)
        check_apk_junk.isChecked = isCheck
    }

    override fun setListeners() {
        select_time.setOnClickListener {
            reportEvent("AutoClean_CleanSetting_TimeSetting_Click")
            showSelectDialog()
        }
        cb_set?.setOnCheckedChangeListener(this)
        check_cache.setOnCheckedChangeListener(this)
        check_residual.setOnCheckedChangeListener(this)
        check_ad_junk.setOnCheckedChangeListener(this)
        check_apk_junk.setOnCheckedChangeListener(this)
    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var timeSelectDialog: CheckTimeSelectDialog? = null

    // Returns without a context. Otherwise it builds a new dialog each time, whose confirm
    // callback reports an event and saves the chosen text.
    private fun showSelectDialog() {
        if (context == null) {
            return
        }
        timeSelectDialog = CheckTimeSelectDialog(true)
        // A type of 0 maps to item1 and 1 maps to item2; any other value keeps the item3 event.
        timeSelectDialog?.confirmClick = { time, type ->
            var event = "AutoClean_CleanSetting_TimeSetting_Choose_Click_item3"
            if (type == 0) {
                event = "AutoClean_CleanSetting_TimeSetting_Choose_Click_item1"
            } else if (type == 1) {
                event = "AutoClean_CleanSetting_TimeSetting_Choose_Click_item2"
            }
            reportEvent(event)
            select_time.text = time
            // Persists the text shown, which initView reads back verbatim.
            SPHelper.getInstance().putString("auto_clean_time", select_time.text.toString())
        }
        activity?.supportFragmentManager?.let {
            timeSelectDialog?.show(it, "")
        }
    }

    // True only when both the read and the write storage permissions are held.
    fun hasStoragePermission(): Boolean {
        return PermissionsHelper.hasPermissions(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    override fun onPermissionsGranted(requestCode: Int, grantPermissions: List<String>) {
        // Only the first granted permission decides the outcome.
        when (grantPermissions[0]) {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                // If the box was unchecked, this re-enters onCheckedChanged, which may already
                // save true. The explicit save that follows still covers the case where the box
                // was already checked and no change event fires.
                cb_set?.isChecked = true
                saveAutoJunkSetting(true)
            }
            else -> {
            }
        }
    }

    override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
        super.onFailed(requestCode, deniedPermissions)
    }

    override fun onCheckedChanged(v: CompoundButton?, isChecked: Boolean) {
        when (v) {
            cb_set -> {
                if (isChecked) {
                    reportEvent("AutoClean_CleanSetting_Enable_Click")
                    // Stops when the switch's key is already true, so onResume restoring the
                    // switch does not repost the command.
                    if (SPHelper.getInstance().getBoolean("auto_junk_file", false)) {
                        return
                    }
                    if (hasStoragePermission()) {
                        saveAutoJunkSetting(true)
                    } else {
                        PermissionsHelper.requestPermissions(
                            activity,
                            getRationaleListener(),
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        // Unchecking here re-enters this listener with false, which reports the
                        // disable event and saves false until the grant arrives.
                        cb_set?.isChecked = false
                    }
                } else {
                    reportEvent("AutoClean_CleanSetting_Disable_Click")
                    saveAutoJunkSetting(false)
                }
            }
            check_cache -> {
                if (isChecked) {
                    reportEvent("AutoClean_CleanSetting_ScanItem_Choose_Enable_Click_Cache")
                    SPHelper.getInstance().putBoolean("auto_check_cache", true)
                } else {
                    reportEvent("AutoClean_CleanSetting_ScanItem_Choose_Disable_Click_Cache")
                    SPHelper.getInstance().putBoolean("auto_check_cache", false)
                }
            }
            check_residual -> {
                if (isChecked) {
                    reportEvent("AutoClean_CleanSetting_ScanItem_Choose_Enable_Click_Remain")
                    SPHelper.getInstance().putBoolean("auto_check_residual", true)
                } else {
                    reportEvent("AutoClean_CleanSetting_ScanItem_Choose_Disable_Click_Remain")
                    SPHelper.getInstance().putBoolean("auto_check_residual", false)
                }
            }
            check_ad_junk -> {
                if (isChecked) {
                    reportEvent("AutoClean_CleanSetting_ScanItem_Choose_Enable_Click_ADJunk")
                    SPHelper.getInstance().putBoolean("auto_check_ad_junk", true)
                } else {
                    reportEvent("AutoClean_CleanSetting_ScanItem_Choose_Disable_Click_ADJunk")
                    SPHelper.getInstance().putBoolean("auto_check_ad_junk", false)
                }
            }
            check_apk_junk -> {
                if (isChecked) {
                    reportEvent("AutoClean_CleanSetting_ScanItem_Choose_Enable_Click_UselessAPK")
                    SPHelper.getInstance().putBoolean("auto_check_apk_junk", true)
                } else {
                    reportEvent("AutoClean_CleanSetting_ScanItem_Choose_Disable_Click_UselessAPK")
                    SPHelper.getInstance().putBoolean("auto_check_apk_junk", false)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting a value that differs from the current state fires onCheckedChanged, so the
        // switch always ends up matching the stored key.
        cb_set?.isChecked =
            SPHelper.getInstance().getBoolean("auto_junk_file", false)
    }

    // Writes the key first and then broadcasts the new state to any RxBus subscribers.
    private fun saveAutoJunkSetting(auto: Boolean) {
        SPHelper.getInstance().putBoolean("auto_junk_file", auto)
        RxBus.getInstance().post(AutoJunkFileCommand(auto))
    }
}
