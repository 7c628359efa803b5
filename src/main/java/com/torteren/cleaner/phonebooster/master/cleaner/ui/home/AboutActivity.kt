/*
 * Shows the installed version, a tappable privacy-policy and terms-of-service line, and an update
 * check. initData must run first, because it creates both lateinit dialogs and builds the spanned
 * text. Tapping btnUpdate, wired in initCustomData, checks connectivity and then calls
 * getActivity, which fetches version info on an io thread and handles it on the main thread. The
 * result is stored in the "show_update_tip" preference, and onResume reads it to show or hide the
 * red dot, so the dot changes only on the next resume.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.belmenix.android.battery.R
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.VersionModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.browser.BrowserWebActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.SettingLoadingDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.UpdateDialog
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.ApkUtil
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {
    // Created once in initData and reused for every check, so reading it before initData throws an
    // uninitialized-property error.
    private lateinit var updateDialog: UpdateDialog     // 获取更新信息框
    private lateinit var loadingDialog: SettingLoadingDialog  // 加载等待框

    // Both the success and error callbacks dismiss the loading dialog, so it never stays on screen
    // after a response or failure. bindToLifecycle is composed before the scheduler calls.
    private fun getActivity() {
        // Skips showing the loading dialog while the activity is finishing, but the request still
        // runs.
        if (!isFinishing) {
            loadingDialog.show(supportFragmentManager)
        }
        DataManager.getInstance().checkVersion().compose(
            bindToLifecycle()
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            Consumer<ResponseModel<VersionModel>> { responseModel ->
                val model = responseModel.data
                // An outdated version sets the flag to true, so the red dot appears on later
                // resumes until a check reports the newest version.
                if (!model.isLastest) {
                    SPHelper.getInstance().putBoolean("show_update_tip", true)
                    val dialog =
                        updateDialog
                    dialog.setVersionModel(model)
                    if (!isFinishing) {
                        updateDialog.show(
                            supportFragmentManager,
                            com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.UpdateDialog::class.java.name
                        )
                    }
                } else {
                    // The newest version clears the flag and shows a toast instead of the dialog.
                    SPHelper.getInstance().putBoolean("show_update_tip", false)
                    ToastUtils.showShort(getString(R.string.Sidebar_About_CheckUpdateNewest))
                }
                loadingDialog.dismiss()
            },
            Consumer<Throwable> { throwable ->
                throwable.printStackTrace()
                // Every failure gets the same generic toast; the stack trace goes only to
                // printStackTrace.
                ToastUtils.showShort(getString(R.string.Sidebar_About_Wrong))
                loadingDialog.dismiss()
            }
        )
    }

    override fun initData(bundle: Bundle?) {
        setDefaultStatusBar()
        loadingDialog = SettingLoadingDialog()
        titleBarView.setSubPageTitle(R.string.Sidebar_About)
        updateDialog = UpdateDialog()
        // For example, version name 1.2.3 is shown as "v1.2.3".
        tvVersionName.text = "v${ApkUtil.getVersionName(this)}"  // 设置版本号
        // Without LinkMovementMethod, the ClickableSpans below would not receive taps.
        tvPolicyAndService.movementMethod = LinkMovementMethod.getInstance()
        val policy = getString(R.string.PrivatePolicy)
        val and = getString(R.string.And)
        val terms = getString(R.string.TermsOfService)
        // For example, "Privacy Policy" + " and " + "Terms" places policy at 0..14 and terms at
        // 19..24. indexOf takes the first match, so a terms string that also occurs inside policy
        // would be styled at the wrong place.
        val all = "$policy$and$terms"
        val sp = SpannableString(all)
        // 构建隐私条款
        val startPolicy = all.indexOf(policy)
        // If the string is not found, the span is skipped and the text stays plain.
        if (startPolicy != -1) {
            val endPolicy = startPolicy + policy.length
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            sp.setSpan(
                ForegroundColorSpan(resources.getColor(com.pelrivik.android.base.R.color.t3)),
                startPolicy,
                endPolicy,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Opens the in-app browser, using the policy string as the page title.
            sp.setSpan(
                Clickable(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        BrowserWebActivity.startBrowser(
                            this@AboutActivity,
                            getString(R.string.PrivatePolicy),
                            " http://vendor.example/privacy-policy.html"
                        )
                    }
                }),
                startPolicy,
                endPolicy,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // 服务条款
        val startTerms = all.indexOf(terms)
        if (startTerms != -1) {
            val endTerms = startTerms + terms.length
            sp.setSpan(
                ForegroundColorSpan(resources.getColor(com.pelrivik.android.base.R.color.t3)),
                startTerms,
                endTerms,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sp.setSpan(
                Clickable(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        BrowserWebActivity.startBrowser(
                            this@AboutActivity,
                            getString(R.string.TermsOfService),
                            "http://vendor.example/terms-service.html"
                        )
                    }
                }),
                startTerms,
                endTerms,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Set only after all spans are attached, so the view renders the styled, clickable text.
        tvPolicyAndService.text = sp
    }

    override fun initViews() {
    }

    override fun onResume() {
        super.onResume()
        // Defaults to false, so the dot stays hidden until a check has reported an outdated
        // version.
        ivReddot.visibility = if (SPHelper.getInstance().getBoolean("show_update_tip", false)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initCustomData() {
        // The click event is reported before the connectivity check, so taps made while offline
        // are counted too.
        btnUpdate.setOnClickListener {
            reportEvent("Sidebar_About_CheckUpdateNewest_Click")
            if (NetworkUtils.isConnected(this@AboutActivity)) {
                // 获取检测信息
                getActivity()
            } else {
                ToastUtils.showShort(R.string.network_error)
            }
        }
    }

    override fun initListeners() {
    }

    // Adapts a plain View.OnClickListener into a span; ClickableSpan.onClick(View) also satisfies
    // the View.OnClickListener interface.
    inner class Clickable(private val listener: View.OnClickListener)
        : ClickableSpan(), View.OnClickListener {
        override fun onClick(widget: View) {
            listener.onClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Does not call super, so the default link color and underline are not applied; the
            // color comes from the separate ForegroundColorSpan.
            ds.isUnderlineText = false
        }

    }
}
