/*
 * Runs a timed, staged device security scan inside a custom LinearLayout. For each check, a
 * delayed step swaps that row's spinner for an icon, may append a Security entry to securityList,
 * and then posts the next step. The chain runs from an optional auto-start step through root, ADB,
 * Wi-Fi, battery and install source, then hands the list to OnScanCallBack and plays an exit
 * animation. The battery step needs two independent events: the Wi-Fi step setting takeResults,
 * and updateBattery filling showBatteryView. Whichever of these arrives second moves the chain on.
 * startScan must run first, because it creates the list; before that, the safe calls drop every
 * entry.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.security

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.syvitia.common.DisplayUtil
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.command.BatteryCommand
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RootUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.WifiAdmin
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.isSamsungGalaxyJ
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper

class SecurityScanView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
  LinearLayout(context, attrs) {
  /**
   * Frames for the loading-dot text, picked by the value of animatorDots.
   */
  private val dotsText = arrayOf(
    " ",
    ".",
    ". .",
    ". . ."
  )
  /**
   * Kept in step with the window callbacks, so that finishScan starts the exit animation only
   * while the view is attached.
   */
  private var attachedToWindow = false
  private var callBack: OnScanCallBack? = null
  private var scanAnimator: ObjectAnimator? = null
  private var animatorDots: ValueAnimator? = null
  /**
   * One-shot flag, so the exit animation plays at most once per view.
   */
  private var finishScan = false

  //检测出的安全问题
  private var securityList: ArrayList<Security>? = null

  //wifi检测是否已完成，完成后才进行电池检测
  private var takeResults = false

  //电池检测结果，null表示尚未获取
  private var showBatteryView: Boolean? = null

  /**
   * Inflates the layout as children of this view, so every later findViewById resolves against
   * these rows.
   */
  private fun initView() {
    LayoutInflater.from(context)
      .inflate(R.layout.layout_security_blocking_scan, this)
    Rect(0, 0, 0, 0)
    startDotsAnimator()
  }

  @SuppressLint("ObjectAnimatorBinding")
  private fun startDotsAnimator() {
    // Starts at -1 so the first animated value always writes text.
    var index = -1
    animatorDots =
      ValueAnimator.ofInt(0, dotsText.size).setDuration(1000)
    animatorDots?.repeatCount = ValueAnimator.INFINITE
    animatorDots?.addUpdateListener {
      val s = it.animatedValue as Int
      // The update listener fires every frame, so the text is only set when the integer value
      // changes.
      if (s != index) {
        findViewById<TextView>(R.id.tv_loading_dot).text = dotsText[s % dotsText.size]
        index = s
      }
    }
    animatorDots?.start()
  }

  /**
   * 权限鉴定
   */
  private fun showZqd(isZqdView: Boolean) {
    postDelayed({
      findViewById<ProgressBar>(R.id.pb_zqd)?.visibility = View.GONE
      findViewById<ImageView>(R.id.iv_zqd)?.visibility = View.VISIBLE
      // An entry with code 0 is added only when the stored flag is false and no ignore time is
      // saved; any nonzero ignore time suppresses it.
      if (!SPHelper.getInstance()
          .getBoolean("background_auto_start_is_allowed", false)
        && SPHelper.getInstance().getLong("zqd_ignore_time", 0L) == 0L
      ) {
        UpEventUtil.logEvent("Safety_Auto_Show")
        securityList?.add(Security(0))
      }
      // Passing false gives the root step the shorter 1000 ms delay, since it is no longer the
      // first stage.
      showRoot(false)
    }, if (isZqdView) 1500 else 1000)
  }

  /**
   * root鉴定
   */
  private fun showRoot(isZqdView: Boolean) {
    // Highlights the row right away; the result icon appears only after the delay.
    findViewById<TextView>(R.id.tv_root)
      ?.setTextColor(ContextCompat.getColor(context, R.color.t5))
    findViewById<View>(R.id.v_root)
      ?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    postDelayed({
      findViewById<ProgressBar>(R.id.pb_root)?.visibility = View.GONE
      findViewById<ImageView>(R.id.iv_root)?.visibility = View.VISIBLE
      // Adds code 1 only when RootUtil reports root and no root ignore time is stored.
      if (RootUtil.isRooted() && SPHelper.getInstance()
          .getLong("root_ignore_time", 0L) == 0L
      ) {
        UpEventUtil.logEvent("Safety_Root_Show")
        securityList?.add(Security(1))
      }
      showAdb(false)
    }, if (isZqdView) 1500 else 1000)
  }

  /**
   * usb鉴定
   */
  private fun showAdb(isZqdView: Boolean) {
    findViewById<TextView>(R.id.tv_adb)
      ?.setTextColor(ContextCompat.getColor(context, R.color.t5))
    findViewById<View>(R.id.v_adb)
      ?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    postDelayed({
      findViewById<ProgressBar>(R.id.pb_adb)?.visibility = View.GONE
      findViewById<ImageView>(R.id.iv_adb)?.visibility = View.VISIBLE
      // Adds code 2 only when ADB is enabled and no ignore time is stored.
      if (DeviceUtils.isAdbEnabled() && SPHelper.getInstance()
          .getLong("adb_ignore_time", 0L) == 0L
      ) {
        UpEventUtil.logEvent("Safety_USB_Show")
        securityList?.add(Security(2))
      }

      //wifi鉴定
      val wifiAdmin = WifiAdmin(context)
      if (wifiAdmin.isWifiEnabled) {
        var isSafe = false
        val safeWifi = SPHelper.getInstance()
          .getString("safe_wifi_name", "")
        // The network counts as safe only when a non-empty saved name equals the current SSID.
        if (!ObjectUtils.isEmpty(safeWifi)) {
          isSafe = safeWifi == wifiAdmin.ssid
        }
        findViewById<TextView>(R.id.tv_wifi_pwd)
          ?.setTextColor(ContextCompat.getColor(context, R.color.t5))
        findViewById<View>(R.id.v_wifi_pwd)
          ?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        postDelayed({
          findViewById<ProgressBar>(R.id.pb_wifi_pwd)?.visibility = View.GONE
          findViewById<ImageView>(R.id.iv_wifi_pwd)?.visibility = View.VISIBLE
          // Defaults to true, so a missing configuration never produces a Wi-Fi entry.
          var hasPwd = true
          val wifiConfiguration = wifiAdmin.findConfiguration(wifiAdmin.ssid)
          if (wifiConfiguration != null) {
            hasPwd =
              (WifiAdmin.getSecurityType(wifiConfiguration) != 1)
            // On devices where isSamsungGalaxyJ() returns true, the computed result is inverted.
            if (isSamsungGalaxyJ()) {
              hasPwd = !hasPwd //结果取反
            }
          }
          if (!hasPwd && !isSafe && SPHelper.getInstance()
              .getLong("wifi_pwd_ignore_time", 0L) == 0L
          ) {
            UpEventUtil.logEvent("Safety_WiFi_Show")
            securityList?.add(Security(3))
          }
          // If no battery result has arrived yet, toBattery returns at once, and updateBattery
          // resumes the chain later.
          takeResults = true
          toBattery()
        }, 1000)
      } else {
        findViewById<TextView>(R.id.tv_wifi_pwd)?.setTextColor(
          ContextCompat.getColor(
            context,
            R.color.t5
          )
        )
        findViewById<View>(R.id.v_wifi_pwd)?.setBackgroundColor(
          ContextCompat.getColor(
            context,
            R.color.white
          )
        )
        findViewById<ProgressBar>(R.id.pb_wifi_pwd)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_wifi_pwd)?.visibility = View.VISIBLE
        takeResults = true
        toBattery()
      }
    }, if (isZqdView) 1500 else 1000)
  }

  /**
   * 电池鉴定
   */
  private fun toBattery() {
    // Waits until both the Wi-Fi step is done and a battery result exists; the call that satisfies
    // the second condition proceeds.
    if (!takeResults || showBatteryView == null) {
      return
    }
    findViewById<TextView>(R.id.tv_battery)
      ?.setTextColor(ContextCompat.getColor(context, R.color.t5))
    findViewById<View>(R.id.v_battery)
      ?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    postDelayed({
      findViewById<ProgressBar>(R.id.pb_battery)?.visibility = View.GONE
      findViewById<ImageView>(R.id.iv_battery)?.visibility = View.VISIBLE
      // Adds code 4 when updateBattery found the device charging at level 100 and no ignore time
      // is stored.
      if (showBatteryView == true && SPHelper.getInstance()
          .getLong("battery_ignore_time", 0L) == 0L
      ) {
        UpEventUtil.logEvent("Safety_Battry_Show")
        securityList?.add(Security(4))
      }
      toAppFrom()
    }, 1000)
  }

  /**
   * app安装来源鉴定
   */
  private fun toAppFrom() {
    findViewById<TextView>(R.id.tv_app_from)
      ?.setTextColor(ContextCompat.getColor(context, R.color.t5))
    findViewById<View>(R.id.v_app_from)
      ?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    postDelayed({
      findViewById<ProgressBar>(R.id.pb_app_from)?.visibility = View.GONE
      findViewById<ImageView>(R.id.iv_app_from)?.visibility = View.VISIBLE
      if (SPHelper.getInstance().getLong("app_ignore_time", 0L) == 0L) {
        // Collects every user app whose recorded source differs from "com.android.vending"; an
        // entry is added only if at least one such app exists.
        val scanLs: MutableList<AppInfo> = AppInstallReceiver.getUserApps()
        val securityAppList = ArrayList<AppInfo>()
        for (info in scanLs) {
          if (info.from != "com.android.vending") {
            securityAppList.add(info)
          }
        }
        if (securityAppList.isNotEmpty()) {
          securityList?.add(Security(9, securityAppList))
          UpEventUtil.logEvent("Safety_Appfrom_Show")
        }
      }
      // Waits one more second after the last row, then reports the list and starts the exit
      // animation.
      postDelayed({
        callBack?.onScanFinished(securityList)
        finishScan()
      }, 1000)
    }, 1000)
  }

  @SuppressLint("ObjectAnimatorBinding")
  private fun startScanAnimator() {
    // Slides the scan area up by one screen height while fading it out over one second.
    val v1 = -DisplayUtil.getScreenHeight().toFloat()
    val valuesHolderTransY: PropertyValuesHolder =
      PropertyValuesHolder.ofFloat("translationY", 0f, v1)
    val valuesHolderAlpha: PropertyValuesHolder =
      PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
    val scanView =
      findViewById<RelativeLayout>(R.id.rl_scan)
    scanAnimator = ObjectAnimator.ofPropertyValuesHolder(
      scanView, valuesHolderTransY,
      valuesHolderAlpha
    )
    scanAnimator?.addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animator: Animator) {}
      // At the end, the whole view is hidden, not just the scan area.
      override fun onAnimationEnd(animator: Animator) {
        UpEventUtil.onPageEvent(
          "Largefile_ScanningResult_Show",
          context
        )
        visibility = View.GONE
      }

      override fun onAnimationCancel(animator: Animator) {}
      override fun onAnimationRepeat(animator: Animator) {}
    })
    scanAnimator?.interpolator = LinearInterpolator()
    scanAnimator?.duration = 1000
    scanAnimator?.start()
  }

  private fun stopDotsAnimator() {
    animatorDots?.cancel()
  }

  /**
   * Cancels both the dots and exit animators.
   */
  private fun stopAnimator() {
    stopDotsAnimator()
    scanAnimator?.cancel()
  }

  /**
   * The icon is set INVISIBLE rather than GONE, so it keeps its space until showZqd reveals it.
   */
  private fun setZqdViewVisibility(isShow: Boolean) {
    findViewById<TextView>(R.id.tv_zqd)?.visibility =
      if (isShow) View.VISIBLE else View.GONE
    findViewById<ImageView>(R.id.iv_zqd)?.visibility = View.INVISIBLE
    findViewById<ProgressBar>(R.id.pb_zqd)?.visibility =
      if (isShow) View.VISIBLE else View.GONE
    findViewById<LinearLayout>(R.id.ll_zqd)?.visibility =
      if (isShow) View.VISIBLE else View.GONE
  }

  /**
   * When the view is detached, nothing happens and the flag stays false, so a later call made
   * while attached can still run the animation.
   */
  fun finishScan() {
    if (!finishScan && attachedToWindow) {
      finishScan = true
      stopDotsAnimator()
      startScanAnimator()
    }
  }

  /**
   * Only the first non-null command is used; later commands are ignored once showBatteryView is
   * set.
   */
  fun updateBattery(command: BatteryCommand?) {
    if (command != null && showBatteryView == null) {
      showBatteryView = (command.isCharging() && command.getLevel() == 100)
      toBattery()
    }
  }

  /**
   * Stores the callback and starts a fresh list; the finishScan flag is not reset here.
   */
  fun startScan(
    callBack: OnScanCallBack
  ) {
    this.callBack = callBack
    securityList =
      ArrayList<Security>()
    // When the helper returns true, the auto-start row is shown and the chain starts there with a
    // 1500 ms delay; otherwise the row is hidden and root checking starts with the same delay.
    val needShowAutoStartPermission: Boolean =
      CleanPermissionHelper.hasAutoStartPermission()
    setZqdViewVisibility(needShowAutoStartPermission)
    if (needShowAutoStartPermission) {
      showZqd(true)
    } else {
      showRoot(true)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    attachedToWindow = true
  }

  /**
   * Cancels the running animators when the view leaves the window.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    attachedToWindow = false
    stopAnimator()
  }

  /**
   * Kotlin runs property initializers and init blocks in declaration order, so dotsText is ready
   * before initView starts the dots animator.
   */
  init {
    initView()
  }

  /**
   * Receives the accumulated list, which is empty when no check found an issue.
   */
  interface OnScanCallBack {
    fun onScanFinished(
      routeList: ArrayList<Security>?
    )
  }

  companion object
}
