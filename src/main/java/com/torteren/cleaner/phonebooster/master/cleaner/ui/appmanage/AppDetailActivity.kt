/*
 * Shows one app's sensitive-permission details. initCustomData reads a serialized
 * DangerousPermissionsApp from the launching intent, fills the header with its icon, name and
 * count, then passes its package name to collectPermissions with this activity as the
 * GetPermissionCallback. The answer arrives in onResult, which toggles two sections and fills the
 * adapter that initData created and attached to the RecyclerView. The details button opens the
 * system page for the same package.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.belmenix.android.battery.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.AppDetailPermissionsAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.DangerousPermissionsApp
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.PermissionsApp
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.GetPermissionCallback
import com.torteren.cleaner.phonebooster.master.cleaner.utils.collectPermissions
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.common.Constants
import com.pelrivik.android.base.utils.BitmapUtil
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import kotlinx.android.synthetic.main.activity_app_detail.*

class AppDetailActivity : BaseActivity(), View.OnClickListener, GetPermissionCallback {

    // Null until initCustomData reads the intent extra; if the extra is missing, the header stays
    // unfilled, no permissions are collected and the details button passes a null package name.
    private var app: DangerousPermissionsApp? = null
    private var permissionsAdapter: AppDetailPermissionsAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_app_detail
    }

    @SuppressLint("StringFormatMatches")
    override fun onResult(
        normalList: MutableList<Int>?,
        normalPermissionsCount: Int
    ) {
        // The first section shows only when the count is positive; a count of zero or less hides
        // it.
        if (normalPermissionsCount > 0) {
            tv_count_un?.text = getString(R.string.DataMonitoring_AppItems, normalPermissionsCount)
            rl_1?.visibility = View.VISIBLE
        } else {
            rl_1?.visibility = View.GONE
        }
        // Each Int in the list becomes one row, PermissionsApp(null, i); a list of three ints
        // shows 3 in tv_count and adds three rows. Rows go through a safe call, so none are added
        // while permissionsAdapter is still null.
        if (!ObjectUtils.isEmpty(normalList)) {
            rl_2?.visibility = View.VISIBLE
            tv_count?.text = getString(R.string.DataMonitoring_AppItems, normalList?.size)
            normalList?.forEach { i ->
                permissionsAdapter?.add(PermissionsApp(null, i))
            }
            // 数据设置完后延迟100毫秒滚动到顶部
            BaseApp.runDelayed({ runOnUiThread { nsv?.smoothScrollTo(0, 0) } }, 100)
        } else {
            rl_2?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_see_details -> {
                reportEvent("AppManage_SensitivePermissions_AppDetail_Click")
                PermissionsHelper.openAppDetails(this, 0, app?.packageName)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (isFinishing) {
        }
    }

    override fun initViews() {
    }

    override fun initListeners() {
        btn_see_details?.setOnClickListener(this)
    }

    @SuppressLint("StringFormatMatches")
    override fun initCustomData() {
        // The key must match the one used by the launching screen; when the extra is absent the
        // nullable cast gives null and the run block is skipped.
        app = intent.getSerializableExtra("DangerousPermissionsApp") as DangerousPermissionsApp?
        app?.run {
            // 获取应用程序信息
            GlideUtils.loadImage(
                this@AppDetailActivity,
                this@run.icon,
                iv_pic
            )
            tv_apk_name.text = this@run.name
            tv_apk_size.text = getString(
                R.string.SensitivePermissions_Items2,
                this@run.count
            )

            collectPermissions(
                this@AppDetailActivity,
                this@run.packageName,
                this@AppDetailActivity
            )
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        reportEvent("AppManage_SensitivePermissions_AppDetail_Show")

        val color = ContextCompat.getColor(this, R.color.col_fe8c41)
        setStatusBarColor2(R.color.col_fe8c41)
        titleBarView.setSubPageTitle(R.string.SensitivePermissions_AppDetails)
        titleBarView.setBackgroundColorResource(color)
        recyclerview.layoutManager = LinearLayoutManager(this)
        // Created here and read by onResult, which appends permission rows to it.
        permissionsAdapter = AppDetailPermissionsAdapter()
        recyclerview.adapter = permissionsAdapter
    }
}
