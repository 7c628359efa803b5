/*
 * Shows the auto-clean results saved in SPHelper: the total amount cleaned, split into a number
 * and a unit, and a per-day average in the description line.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

import android.os.Bundle
import android.view.View
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import kotlinx.android.synthetic.main.fragment_auto_junk_file_report.*

class AutoJunkFileReportFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_auto_junk_file_report
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideStatusBarView()
        hideTitleBar()
    }

    override fun setListeners() {

    }

    override fun loadData() {
        // Both counters default to 0 when nothing has been saved yet.
        val totalCleanSize = SPHelper.getInstance().getLong("auto_junk_file_size", 0L)
        var storageSize = StorageUtil.convertStorageSize(totalCleanSize)
        tv_size.text = CleanUnitUtil.formatStorageSize(storageSize)
        tv_unit.text = storageSize.unit
        val totalCleanFileDay = SPHelper.getInstance().getInt("auto_junk_file_day", 0)
        // Guards the division. With 0 days, the description repeats the total. With a total of 900
        // over 3 days, 300 is passed on (Long division, so the result is truncated).
        if (totalCleanFileDay != 0) {
            storageSize = StorageUtil.convertStorageSize(totalCleanSize / totalCleanFileDay)
        }
        tv_desc?.text = getString(
            com.belmenix.android.battery.R.string.Subscribe_EveryTimeClean,
            CleanUnitUtil.formatStorageSize(storageSize) + storageSize.unit
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
