/*
 * Lists installed third-party apps under a header view and opens the system app-details screen for
 * the tapped app. initData builds the adapter, its header and click handler, and attaches it to
 * the RecyclerView. initListeners then fills it from AppInstallReceiver.getThirdPartyApps().
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.security

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.android.battery.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.SecurityRiskAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.pelrivik.android.base.common.SystemActionUtil

class SecurityRiskListActivity : BaseActivity() {

    /**
     * Assigned in initData and read in initListeners, so initData must run first or the lateinit
     * access throws.
     */
    private lateinit var adapter: SecurityRiskAdapter

    override fun initData(savedInstanceState: Bundle?) {
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.safety_txt_Authorityrisk7)
        val context = this
        val view = LayoutInflater.from(context)
            .inflate(androidx.appcompat.R.layout.layout_security_risk_header, null)
        adapter = SecurityRiskAdapter()
        adapter.addHeaderView(view)

        adapter.setOnItemClickListener { _, _, i ->
            (adapter.data[i] as AppInfo).let {
                SystemActionUtil.openAppDetails(context, it.packageName)
            }
        }
        findViewById<RecyclerView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.rv)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.rv)!!.adapter = adapter
    }

    override fun initViews() {

    }

    override fun initCustomData() {

    }

    override fun initListeners() {
        val appListInfo = AppInstallReceiver.getThirdPartyApps()
        // setNewData replaces any earlier list rather than appending to it.
        adapter.setNewData(appListInfo)
    }

    override fun getLayoutId(): Int {
        return androidx.appcompat.R.layout.activity_security_risk_list
    }

}
