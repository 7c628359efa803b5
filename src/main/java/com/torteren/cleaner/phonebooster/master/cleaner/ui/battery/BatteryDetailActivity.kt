/*
 * Shows the outcome of a power-saving run and selects its image and text from the
 * intent_param_mode extra. Mode 0 shows the best-state result. Modes 1 and 2 both show the
 * closed-app count from intent_param_appnum, and only mode 1 also reports a
 * SavePowerScanningEvent. It sets ADHelper.placement before anything else, and a second after
 * initData it fills the promotion list.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.battery

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.SavePowerScanningEvent
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FunctionPromotionView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.L

/**
 * <pre>
 *     desc  : 手机电池详情activity
 * </pre>
 */
class BatteryDetailActivity : BaseActivity() {
    /**
     * Stays 0 when the intent has no mode extra, which selects the best-state display.
     */
    private var resultMode = 0

    override fun layoutId(): Int {
        return R.layout.activity_battery_scan_normal_result
    }

    public override fun initData(savedInstanceState: Bundle?) {
        // Set first, so ad code running after this point sees the battery-result placement.
        ADHelper.placement = "place_battery_result"
        reportEvent("Battry_OptimizingResult_Show")
        initWidgets()
        val saveInt = intent.getIntExtra("intent_param_appnum", 0)
        resultMode = intent.getIntExtra("intent_param_mode", 0)
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.app_name)
        // Modes other than 0, 1 and 2 match no branch, leaving ivResult and tvResult as the layout
        // defines them.
        when (resultMode) {
            0 -> {
                reportEvent("Battry_Excellent_Show")
                findViewById<ImageView>(R.id.ivResult).setImageResource(R.drawable.iv_normal_result)
                findViewById<TextView>(R.id.tvResult).text = getString(R.string.PowerSaving_Best)
            }
            1 -> {
                UpEventUtil.reportEvent(
                    SavePowerScanningEvent(saveInt)
                )
                findViewById<ImageView>(R.id.ivResult).setImageResource(R.drawable.iv_used_result)
                findViewById<TextView>(R.id.tvResult).text =
                    getString(R.string.PowerSaving_Closed, saveInt)
            }
            2 -> {
                findViewById<ImageView>(R.id.ivResult).setImageResource(R.drawable.iv_used_result)
                findViewById<TextView>(R.id.tvResult).text =
                    getString(R.string.PowerSaving_Closed, saveInt)
            }
        }
        refreshRecentList()
    }

    private fun initWidgets() {}

    public override fun initViews() {}
    override fun initCustomData() {}
    public override fun initListeners() {}

    override fun onPause() {
        super.onPause()
        L.log("Battery onPause")
    }

    /**
     * Runs 1000 ms later through BaseApp.postDelayed. The isFinishing check skips the work when
     * the activity is already closing. The safe call covers a layout without
     * functionpromotionview.
     */
    private fun refreshRecentList() {
        BaseApp.postDelayed(Runnable {
            if (isFinishing) {
                return@Runnable
            }
            val functionPromotionView =
                findViewById<FunctionPromotionView>(R.id.functionpromotionview)
            functionPromotionView?.setListData("batteryDoctor_result", this)
        }, 1000)
    }

    companion object {}
}
