/*
 * Shows the phone boost result screen. On creation it reads the freed RAM, app count, mode and
 * launch source from the intent, reports analytics events based on missing permissions and that
 * source, and fills the result text. After a short delay it animates the result panel into view. A
 * rating view sends feedback through sendFeedback with this activity as listener, whose overrides
 * switch the loading dialog and toasts. A CloseALLAccelerateDetail event on RxBus finishes the
 * screen while its lifecycle binding is active.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.brinero.phone.Action
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.command.CloseALLAccelerateDetail
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.OnFeedbackListener
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getMissingPermissions
import com.torteren.cleaner.phonebooster.master.cleaner.utils.sendFeedback
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GradeView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import kotlinx.android.synthetic.main.layout_activity_accelarate_detail.*
import java.text.DecimalFormat
import java.util.Timer

class AccelerateDetailActivity : BaseActivity(), OnFeedbackListener {

    companion object


    private var resumed = false
    private var paused = false
    private var mode: Int = 0

    private var timer: Timer? = null

    /**
     * Launch source from "extra_from", -1 when absent; the values 0, 2 and 3 pick which
     * source-specific event names are reported.
     */
    private var from = -1

    /**
     * onNewIntent removes currentIntentId from this set once, so a later new intent with the same
     * id only logs.
     */
    private val skipIds = HashSet<Int>()
    private var currentIntentId = -1
    private var permissionList = arrayListOf<String>()


    override fun initViews() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtil.logInfo(className, "onConfigurationChanged调用")
    }

    /**
     * Cancelling and clearing the timer here keeps it from running after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        L.log("accelerate onDestroy")
        timer?.cancel()
        timer = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (skipIds.contains(currentIntentId)) {
            LogUtil.logInfo(className, "onNewIntent,跳转回页面处理")
            skipIds.remove(currentIntentId)
        } else {
            LogUtil.logInfo(className, "onNewIntent,跳转回页面不处理，重复")
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
        resumed = false
        L.log("accelerate onPause")
    }

    /**
     * Each return to the foreground reloads the banner and native banner ads and dismisses any
     * floating permission view.
     */
    override fun onResume() {
        super.onResume()
        Action.setBanner(this)
        Action.setNativeBanner(this)
        paused = false
        FloatWindow.postDismissPermissionView(this)
        FloatWindow.dismissPermissionView(this)
    }

    override fun onStop() {
        super.onStop()
        L.log("accelerate onStop")
    }

    override fun getLayoutId2(): Int {
        return androidx.appcompat.R.layout.layout_activity_accelarate_detail
    }

    override fun initListener() {
        // The rating view's submit callback is routed to this activity's onFeedbackSubmitted.
        gradeview?.mOnGradeListener = object : GradeView.OnGradeListener {
            override fun onFeedbackSubmitted(feedback: String?) {
                this@AccelerateDetailActivity.onFeedbackSubmitted(feedback)
            }

        }

        // bindToLifecycle ends the subscription with the activity; the empty error consumer keeps
        // a stream error from reaching the default handler.
        RxBus.getInstance().observe(CloseALLAccelerateDetail::class.java)
            .compose(this.bindToLifecycle<CloseALLAccelerateDetail>())
            .subscribe(
                {
                    finish()
                },
                {
                }
            )
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Sets the ad placement name before anything else on this screen.
        ADHelper.placement = "place_accelerate_result"
        LogUtil.logInfo(className, "initView执行")
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.Home_ScanResult_PhoneBoost)

        // The panel starts invisible; after 500 ms it fades in while sliding up from half the
        // screen height over 1000 ms, e.g. from 1000 px below on a 2000 px screen.
        vgResult.alpha = 0f
        BaseApp.postDelayed(Runnable {
            val alph = ObjectAnimator.ofFloat(vgResult, "alpha", 0f, 1f)
            val translationY = ObjectAnimator.ofFloat(vgResult, "translationY", DeviceUtils.getScreenHeight(this@AccelerateDetailActivity).toFloat() / 2, 0f)
            val set = AnimatorSet()
            set.playTogether(alph, translationY)
            set.duration = 1000
            set.start()
        }, 500)
    }


    private fun delayShowPromotion() {
        BaseApp.postDelayed(Runnable {
            // The 1000 ms delay can outlive the activity, so the views are touched only while it
            // is not finishing.
            if (isFinishing) {
                return@Runnable
            }
            gradeview?.updateVisibility(false)
            functionpromotionview?.setListData("phoneboost_result", this@AccelerateDetailActivity)
        }, 1000)

    }

    /**
     * Takes a size in MB; values above 1024 become GB with two decimals, so 3072 gives "3.00GB"
     * while exactly 1024 stays "1024MB".
     */
    private fun formatSize(size: Int): String {
        return if (size > 1024) {
            "${DecimalFormat("###.00").format(size.div(1024.0))}GB"
        } else {
            "${size}MB"
        }
    }

    @SuppressLint("StringFormatMatches")
    override fun initListeners() {
        // With no missing permissions one generic event is sent; otherwise a source-specific event
        // plus the "Sum" event, and an unknown source sends only the "Sum" event.
        from = intent.getIntExtra("extra_from", -1)
        permissionList = getMissingPermissions(this)
        if (permissionList.size == 0) {
            reportEvent("PhoneBoost_CleaningResult_Show")
        } else {
            if (from == 2) {
                reportEvent("Notificationbar_PhoneBoost_CleaningResult1_Show")
            } else if (from == 3) {
                reportEvent("Notification_PhoneBoost_CleaningResult1_Show")
            } else if (from == 0) {
                reportEvent("PhoneBoost_CleaningResult1_Show")
            }
            reportEvent("Sum_PhoneBoost_CleaningResult1_Show")
        }
        try {
            val amountRAM = intent.getIntExtra("intent_param_amount_ram", 0)
            val amountApp = intent.getIntExtra("intent_param_amount_app", 0)
            // Mode defaults to 1 when the extra is missing.
            mode = intent.getIntExtra("intent_param_mode", 1)
            reportEvent("PhoneBoost_NativeADPage_Show")
            delayShowPromotion()
            // Mode 1 shows the freed-memory text, mode 0 shows the excellent text with its own
            // events, and any other mode leaves tvResult untouched.
            when (mode) {
                1 -> {
                    // The RAM amount is doubled before formatting, e.g. 600 becomes 1200 MB, shown
                    // as "1.17GB".
                    tvResult.text = getString(com.belmenix.android.battery.R.string.PhoneBoost_Result_FreeMemoryResult, amountApp, formatSize(amountRAM.times(2)))
                }
                0 -> {
                    if (permissionList.size == 0) {
                        reportEvent("PhoneBoost_CleaningResult2_Excellent_Show")
                    } else {
                        if (from == 2) {
                            reportEvent("Notificationbar_PhoneBoost_CleaningResult1_Excellent_Show")
                        } else if (from == 3) {
                            reportEvent("Notification_PhoneBoost_CleaningResult1_Excellent_Show")
                        } else if (from == 0) {
                            reportEvent("PhoneBoost_CleaningResult1_Excellent_Show")
                        }
                        reportEvent("Sum_PhoneBoost_CleaningResult1_Excellent_Show")
                    }
                    tvResult.text = getString(com.belmenix.android.battery.R.string.Home_CleanResult_Content2)
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }

    }

    /**
     * This override hides the loading dialog, shows the success toast, and removes the rating view
     * after 500 ms.
     */
    override fun getActivity() {
        dismissLoadingDialog()
        //反馈成功之后直接将GradeView隐藏。
        BaseApp.postDelayed(Runnable {
            gradeview?.setViewGone()
        }, 500)
        ToastUtils.showSubmitSuccessToast(this)
    }

    /**
     * This override hides the loading dialog and shows the failure toast, leaving the rating view
     * in place.
     */
    override fun refreshRecentList() {
        dismissLoadingDialog()
        ToastUtils.showSubmitFailureToast(this)
    }

    override fun onSubmitStart() {
        showClassLoadingDialog()
    }

    fun onFeedbackSubmitted(feedback: String?) {
        // Feedback is tagged "score", and this activity is passed as the listener argument.
        sendFeedback(this, feedback, null, "score", null, null, this)
    }

    override fun onPermissionDenied(requestCode: Int, grantPermissions: MutableList<String>) {
    }


}
