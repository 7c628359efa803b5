/*
 * Hosts app management as four pager tabs: uninstall list, sensitive permissions, data monitoring
 * and APK management. initData builds the fragment list, attaches MyPagerAdapter and adds one
 * titled tab per fragment in the same order, and initCustomData can jump straight to the APK tab.
 * Permission results are routed to the APK or flow-monitoring fragment held in fields that the
 * adapter refreshes as pages are instantiated; a denied permission shows a dialog offering the
 * settings page.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.blankj.utilcode.util.PermissionUtils
import com.belmenix.android.battery.R
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.flow.FlowMonitoring6Fragment
import com.torteren.cleaner.phonebooster.master.cleaner.ui.flow.FlowMonitoringFragment
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil
import com.pelrivik.android.base.utils.Utils
import kotlinx.android.synthetic.main.activity_app_manage.*

class AppManageActivity : BaseActivity() {

    private var apkManageFragment: ApkManageFragment? = null
    private var flowMonitoringFragment: FlowMonitoringFragment? = null
    private lateinit var pagerAdapter: MyPagerAdapter
    private var openApkTab = false

    companion object
    // Not inside the empty companion object: an instance list whose order, 0 to 3, must match the
    // four tabs added at the end of initData.
    private val fragments: MutableList<Fragment> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_app_manage
    }

    override fun initViews() {
    }

    override fun initCustomData() {

        // 是否直接打开APK管理页
        openApkTab = intent.getBooleanExtra("TAG_IS_GO_APK", false)
        // Index 3 is the APK management fragment, the last one added in initData.
        if (openApkTab) {
            view_pager?.currentItem = 3
        }
    }

    override fun initListeners() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 更新时间
        SPHelper.getInstance().put("last_appmgr_day", TimeUtil.getToday())
        SPHelper.getInstance().put("is_first_to_app_manage", false)
        setDefaultStatusBar()

        titleBarView.setSubPageTitle(R.string.Softwaremanagement_title)

        fragments.add(AppManageFragment())
        fragments.add(DangerousPermissionsAppFragment())
        // Below API 23 a different monitoring fragment fills slot 2 and flowMonitoringFragment
        // stays null, so READ_PHONE_STATE grants are not forwarded there.
        if (Build.VERSION.SDK_INT < 23) {
            fragments.add(FlowMonitoring6Fragment())
        } else {
            flowMonitoringFragment = FlowMonitoringFragment()
            fragments.add(flowMonitoringFragment as Fragment)
        }
        apkManageFragment = ApkManageFragment()
        fragments.add(apkManageFragment as Fragment)
        pagerAdapter = MyPagerAdapter(supportFragmentManager)
        // A limit of 3 keeps the other three pages alive next to the current one, so all four
        // fragments stay instantiated while switching tabs.
        view_pager?.offscreenPageLimit = 3
        view_pager?.adapter = pagerAdapter
        val titles = arrayOf(
            getString(R.string.Softwaremanagement_uninstallsoftware),
            getString(R.string.SensitivePermissions),
            getString(R.string.DataMonitoring),
            getString(R.string.Softwaremanagement_uninstallapk1)
        )
        tab_layout.setupWithViewPager(view_pager)
        // The adapter supplies no page titles, so the tabs made by setupWithViewPager are cleared
        // and replaced by titled ones in fragment order.
        tab_layout.removeAllTabs()

        tab_layout.addTab(tab_layout.newTab().setText(titles[0]))
        tab_layout.addTab(tab_layout.newTab().setText(titles[1]))
        tab_layout.addTab(tab_layout.newTab().setText(titles[2]))
        tab_layout.addTab(tab_layout.newTab().setText(titles[3]))
    }

    override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
        super.onFailed(requestCode, deniedPermissions)
        // Cancelling the dialog returns the pager to the first tab without animation; confirming
        // opens the app's settings page.
        apkManageFragment?.unlockResume()

        val dialog =
            CommonDialog(getString(R.string.please_open_storage_permission,
                Utils.getAppName(this)),
                getString(R.string.permission_setting),
                getString(R.string.permission_cancel),
                CommonDialog.ConfirmListener { PermissionUtils.launchAppDetailsSettings() },
                CommonDialog.CancleListener { view_pager!!.setCurrentItem(0, false) })
        if (!this@AppManageActivity.isFinishing) {
            dialog.show(this@AppManageActivity.supportFragmentManager, "")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, grantPermissions: MutableList<String>) {
        // Dispatches on the first granted permission only: storage grants reset the APK fragment's
        // error view, phone state goes to the flow fragment, anything else is ignored.
        when (grantPermissions[0]) {
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                apkManageFragment?.initErrorView()
            }
            android.Manifest.permission.READ_PHONE_STATE -> {
                flowMonitoringFragment?.onPermissionsGranted(requestCode, grantPermissions)
            }
            else -> {}
        }
    }

    @SuppressLint("WrongConstant")
    private inner class MyPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // After recreation the FragmentManager can return restored fragment instances instead
            // of those in the list, so the fields are pointed at the instance the pager actually
            // shows.
            val fragment = super.instantiateItem(container, position)
            if (fragment is ApkManageFragment) {
                apkManageFragment = fragment
            } else if (fragment is FlowMonitoringFragment) {
                flowMonitoringFragment = fragment
            }
            return fragment
        }

    }
}
