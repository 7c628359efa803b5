/*
 * Shows battery details and lets the user turn off power-hungry features when the charge is low.
 * Battery figures come from sticky BatteryCommand events on RxBus and are formatted by
 * showBatteryInfo. A "close devices" section offers network, location and Bluetooth rows, each
 * shown only under its own charge threshold. onResume re-syncs the checkboxes of the visible rows,
 * and a Bluetooth state receiver keeps the Bluetooth checkbox current in between. The receiver is
 * registered in initCustomData and unregistered in onDestroy, and refreshRecentList shows a native
 * ad at most once per activity instance.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.battery

import android.animation.ObjectAnimator
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.belmenix.android.battery.ui.loss.LossActivity
import com.belmenix.android.battery.ui.mode.ModeActivity
import com.belmenix.android.battery.util.CommonUtils
import com.syvitia.android.ad.view.show.ShowAdViewNative
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.command.BatteryCommand
import com.torteren.cleaner.phonebooster.master.cleaner.data.PhoneStatusManager
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.PermissionsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

class BatteryDetailADActivity : BaseActivity() {
    /**
     * Only final ON and OFF states move the Bluetooth checkbox; the turning-on and turning-off
     * states fall through, so the box changes only once the adapter has settled.
     */
    private val bluetoothReceiver: BluetoothStateBroadcastReceive =
        object : BluetoothStateBroadcastReceive() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) return
                val action: String? = intent.getAction()
                val device: BluetoothDevice? =
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                when (action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // A missing extra gives 0, which matches neither STATE_ON nor STATE_OFF,
                        // so the checkbox stays as it is.
                        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                        when (state) {
                            BluetoothAdapter.STATE_ON -> {
                                findViewById<CheckBox>(R.id.cbBluetooth)?.isChecked = true
                            }
                            BluetoothAdapter.STATE_OFF -> {
                                findViewById<CheckBox>(R.id.cbBluetooth)?.isChecked = false
                            }
                            else -> {}
                        }
                    }
                    else -> {
                    }
                }
            }
        }

    /**
     * Fills the temperature, voltage and capacity text with one decimal place. For example,
     * temperature 312 shows "31.2" and voltage 4123 shows "4.1". Capacity is the device capacity
     * scaled by level percent and truncated: 4000 × 57 / 100.0 = 2280.0, shown as "2280".
     */
    private fun showBatteryInfo(command: BatteryCommand?) {
        command ?: return
        val df = DecimalFormat("0.0")
        findViewById<TextView>(R.id.tv_temperature)?.text =
            df.format(command.temperature / 10f)
        findViewById<TextView>(R.id.tv_voltage)?.text = df.format(command.voltage / 1000f)
        findViewById<TextView>(R.id.tv_capacity)?.text = (CommonUtils.getBatteryCapacity(this@BatteryDetailADActivity) * command.level / 100.0).toInt().toString()
    }

    override fun layoutId(): Int {
        return R.layout.activity_
    }

    public override fun initData(savedInstanceState: Bundle?) {
        setDefaultStatusBar()
        initWidgets()
        statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        titleBarView.setBackgroundColorResource(ContextCompat.getColor(this, R.color.white))
        titleBarView.setSubTitleColor(ContextCompat.getColor(this, R.color.t1))
        titleBarView.setSubPageTitle(R.string.app_name)
    }

    private fun initWidgets() {}

    public override fun initViews() {}
    override fun initCustomData() {
        findViewById<LinearLayout>(R.id.ll_battery_status)?.setOnClickListener {
            openActivity(LossActivity::class.java)
        }
        findViewById<LinearLayout>(R.id.ll_battery_more)?.setOnClickListener {
            openActivity(ModeActivity::class.java)
        }
        findViewById<LinearLayout>(R.id.ll_net)?.setOnClickListener {
            PermissionsHelper.openNetSettings(this@BatteryDetailADActivity)
        }
        // Opens the system location settings; when the user returns, onResume re-reads the
        // location state into cbGPS.
        findViewById<LinearLayout>(R.id.layoutGPS).setOnClickListener {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivityForResult(intent, 887)
        }
        // Toggles the adapter without touching the checkbox; bluetoothReceiver updates cbBluetooth
        // once the state broadcast arrives. Devices without an adapter do nothing.
        findViewById<LinearLayout>(R.id.layoutBluetooth).setOnClickListener {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            bluetoothAdapter ?: return@setOnClickListener
            if (isBluetoothEnabled) {
                bluetoothAdapter.disable()
            } else {
                bluetoothAdapter.enable()
            }
        }
        // Being sticky, this delivers the last posted BatteryCommand at once and later ones as
        // they come. The subscription ends with the lifecycle binding, and errors are swallowed by
        // the empty handler.
        RxBus.getInstance()
            .observeSticky(BatteryCommand::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showBatteryInfo(it)
            }) { }
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        bluetoothReceiver?.register(this)
    }

    public override fun initListeners() {
        // A nonzero count of closed apps is shown in tv_time; 0 or a missing extra hides it.
        val appNum = intent.getIntExtra("intent_param_appnum", 0)
        if (0 != appNum) {
            findViewById<TextView>(R.id.tv_time)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time)?.text =
                getString(R.string.PowerSaving_Closed, appNum.toString())
        } else {
            findViewById<TextView>(R.id.tv_time)?.visibility = View.GONE
        }
        // The section is shown only at chargeState 30 or below. Above that it stays hidden and no
        // feature state is read.
        var hasCloseDevice = false
        if (PhoneStatusManager.chargeState <= 30) {
            hasCloseDevice = true
        }
        setCloseDevicesVisible(hasCloseDevice)
        if (hasCloseDevice) {
            val netIsOpen = NetworkUtils.isNetworkConnected()
            val gpsIsOpen = isLocationEnabled(this)
            val btIsOpen = isBluetoothEnabled
            // The flag flips meaning here: it stays true only when network, location and Bluetooth
            // are all off, and in that case the section is hidden.
            if (netIsOpen || gpsIsOpen || btIsOpen) {
                hasCloseDevice = false
            }
            if (hasCloseDevice) {
                setCloseDevicesVisible(false)
            } else {
                // Each row has its own threshold: network at 10 or below, Bluetooth at 20 or
                // below, GPS at 30 or below, and each row also needs its feature to be on. At
                // chargeState 25 with network and GPS on, only the GPS row shows.
                findViewById<LinearLayout>(R.id.ll_net)?.visibility =
                    if (netIsOpen && PhoneStatusManager.chargeState <= 10) View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.layoutBluetooth)?.visibility =
                    if (btIsOpen && PhoneStatusManager.chargeState <= 20) View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.layoutGPS)?.visibility =
                    if (gpsIsOpen && PhoneStatusManager.chargeState <= 30) View.VISIBLE else View.GONE
                // If every row ended up GONE, the header is hidden too. For example, at
                // chargeState 15 with only network on, the network row is gone because 15 > 10.
                if (View.GONE == findViewById<LinearLayout>(R.id.ll_net)?.visibility
                    && View.GONE == findViewById<LinearLayout>(R.id.layoutBluetooth)?.visibility
                    && View.GONE == findViewById<LinearLayout>(R.id.layoutGPS)?.visibility
                ) {
                    setCloseDevicesVisible(false)
                }
            }
        }
        refreshRecentList()
    }

    /**
     * 显示原生广告
     */
    private var adShown = false
    /**
     * Runs at most once per instance because adShown is set before showing. A nativeAd that is
     * neither loading nor loaded reports NoMatch. One that is loading, or missing altogether,
     * reports Toolatetoshow. A loaded ad reports nothing. An ad from loadedChannel 2 returns
     * without showing anything; otherwise a loaded ad is rendered in layoutAd in the medium style.
     */
    private fun refreshRecentList() {
        if (adShown) {
            return
        }
        val eventError: String
        if (null != ADHelper.nativeAd && !ADHelper.nativeAd.isAdLoading() && !ADHelper.nativeAd.isLoaded) {
            eventError = "Battry_NativeAD_NoMatch"
            reportEvent(eventError)
        } else if (null != ADHelper.nativeAd && ADHelper.nativeAd.isAdLoading) {
            eventError = "Battry_NativeAD_Toolatetoshow"
            reportEvent(eventError)
        } else if (null == ADHelper.nativeAd) {
            eventError = "Battry_NativeAD_Toolatetoshow"
            reportEvent(eventError)
        }
        if (null != ADHelper.nativeAd && ADHelper.nativeAd.loadedChannel == 2) {
            if (false) {
                adShown = true
                findViewById<RelativeLayout>(R.id.layoutAd).visibility = View.VISIBLE
                val animator = ObjectAnimator.ofFloat(findViewById<View>(R.id.ly_ad), "alpha", 0f, 1f)
                animator.duration = 500
                animator.start()
            }
            return
        }
        if (null != ADHelper.nativeAd && ADHelper.nativeAd.isLoaded) {
            // Set before showNativeAd, so a later call returns early even if rendering fails.
            adShown = true
            findViewById<RelativeLayout>(R.id.layoutAd).visibility = View.VISIBLE

            ADHelper.nativeAd.showNativeAd(
                findViewById<RelativeLayout>(R.id.layoutAd),
                ShowAdViewNative.TYPE_MEDIUM,
                com.pelrivik.android.base.R.color.white, com.pelrivik.android.base.R.color.t1
            )
        }
    }

    /**
     * Only visible rows are refreshed, which picks up changes made in system settings while this
     * screen was in the background.
     */
    public override fun onResume() {
        super.onResume()
        if (findViewById<LinearLayout>(R.id.ll_net)?.visibility == View.VISIBLE) {
            findViewById<CheckBox>(R.id.cb_net)?.isChecked = NetworkUtils.isNetworkConnected()
        }
        if (findViewById<LinearLayout>(R.id.layoutGPS)?.visibility == View.VISIBLE) {
            findViewById<CheckBox>(R.id.cbGPS)?.isChecked = isLocationEnabled(this)
        }
        if (findViewById<LinearLayout>(R.id.layoutBluetooth)?.visibility == View.VISIBLE) {
            findViewById<CheckBox>(R.id.cbBluetooth)?.isChecked = isBluetoothEnabled
        }
    }

    /**
     * The header, divider, content and spacer views always share one visibility state.
     */
    private fun setCloseDevicesVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.ll_close_devices_title)?.visibility =
            if (visible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.v_close_devices_line)?.visibility =
            if (visible) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_close_devices_content)?.visibility =
            if (visible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.v_null)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onStop() {
        super.onStop()
        L.log("Battery onStop")
    }

    override fun finish() {
        super.finish()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, undoing the register call in initCustomData.
        bluetoothReceiver?.unregister(this)
        super.onDestroy()
        L.log("Battery onDestroy")
    }

    companion object {
        /**
         * Returns false when the device has no Bluetooth adapter.
         */
        val isBluetoothEnabled: Boolean
            get() = BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false

        /**
         * Counts location as on when either the GPS or the network provider is enabled.
         */
        fun isLocationEnabled(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val networkProvider =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            val gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            return gpsProvider || networkProvider
        }
    }
}
