/*
 * Sidebar menu screen in which each row logs a named event through reportEvent and then opens a
 * screen, a browser page, the market, a social page or the system share sheet. onViewCreated shows
 * or hides the two automatic-feature rows together, initListeners attaches the click handlers, and
 * loadData sets the update red dots and the "protected for N days" title. All three reach widgets
 * through view!!, so they only work while the fragment has a view. Sharing fetches a share model
 * off the main thread and stores its url in SPHelper under "share_url_key", which the error path
 * later reads back. The language row opens a popup, and picking a language there leads to a
 * restart dialog.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belmenix.android.battery.R
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.ShareModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment
import com.torteren.cleaner.phonebooster.master.cleaner.ui.browser.BrowserWebActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashWhiteListActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.RestartDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar.AutoJunkFileActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar.AutoSafeActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar.AutoStartActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar.FeedbackActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar.FuncSetActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.DateUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RemoteConfigUtils
import com.torteren.cleaner.phonebooster.master.cleaner.widget.PopupLanguage
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Timer

class NavigationViewFragment : BaseFragment() {

    private var timer: Timer? = null

    /**
     * Created lazily on the first language selection and then reused, so later selections show the
     * same dialog instance with a new statusCode.
     */
    private var restartDialog: RestartDialog? = null
    /**
     * Reassigned on every onClickLanguage call. The dialog's cancel lambda reads this field when
     * it runs, so it resets the popup that was created most recently.
     */
    private lateinit var popupLanguage: PopupLanguage

    /**
     * Day count since first install as text, set in loadData and used as the format argument of
     * the title string.
     */
    private var protectedDate: String = ""

    /**
     * Clearing the field after cancel makes a repeated call a no-op, because the let block is
     * skipped when timer is null.
     */
    private fun cancelTimer() {
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    /**
     * bindToLifecycle ties the request to the fragment's lifecycle. The fetch runs on the io
     * scheduler and both callbacks run on the main thread, where getString and the share sheet are
     * used.
     */
    private fun shareContent() {
        reportEvent("Sidebar_Share_Click")
        val model = DataManager.getInstance().shareModel
        model.compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            Consumer<ResponseModel<ShareModel>> { data ->
                SPHelper.getInstance().putString("share_url_key", data.data.url)
                // The url has just been cached, so a later failed fetch shares the most recent
                // server url instead of the built-in default.
                CommonUtil.shareText(
                    context,
                    data.data.title,
                    getString(R.string.Sidebar_Share_SelectShare),
                    data.data.content,
                    data.data.url
                )
            }, Consumer<Throwable> { t ->
                // Falls back to the local share text and the last known share url
                CommonUtil.shareText(
                    context,
                    getString(R.string.app_name),
                    getString(R.string.Sidebar_Share_SelectShare),
                    getString(R.string.Sidebar_Share_Content),
                    SPHelper.getInstance().getString("share_url_key", "https://go.onelink.me/app/APP_LINK_ID")
                )
            })
    }

    /**
     * One preference drives both dots. When show_update_tip is true, both are VISIBLE, and when it
     * is false or was never written (default false), both are GONE.
     */
    private fun updateRedDots() {
        val showAppUpdateTip = SPHelper.getInstance().getBoolean("show_update_tip", false)
        val visibility = if (showAppUpdateTip) View.VISIBLE else View.GONE
        view!!.findViewById<ImageView>(R.id.iv_about_red_dot)
            .visibility = visibility
        view!!.findViewById<ImageView>(R.id.iv_update_red_dot)
            .visibility = visibility
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBarColor(R.color.c1)
        hideTitleBar()
        val visibility: Int
        // The junk-file row and the safe-detection row always share one visibility value: both are
        // VISIBLE when isSwitchOff() returns true, and both are GONE otherwise.
        if (RemoteConfigUtils.isSwitchOff()) {
            visibility = View.VISIBLE
            this.view!!.findViewById<LinearLayout>(R.id.layout_auto_junk_file).visibility =  visibility
        } else {
            visibility = View.GONE
            this.view!!.findViewById<LinearLayout>(R.id.layout_auto_junk_file).visibility =  visibility
        }
        this.view!!.findViewById<LinearLayout>(R.id.layout_safe_detection).visibility =  visibility
    }

    /**
     * Every handler logs its event before acting, except the share row, whose event is logged
     * inside shareContent.
     */
    override fun initListeners() {
        view!!.findViewById<LinearLayout>(R.id.layout_auto_junk_file).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                reportEvent("Sidebar_AutoClean_Click")
                val intent: Intent
                // Routing by the two checks: permission true with preference false goes to
                // AutoStartActivity, permission true with preference true goes to
                // AutoJunkFileActivity, and permission false goes straight to AutoJunkFileActivity
                // whatever the preference holds.
                if (CleanPermissionHelper.hasAutoStartPermission()) {
                    if (SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
                        intent = Intent(context, AutoJunkFileActivity::class.java)
                    } else {
                        intent = Intent(context, AutoStartActivity::class.java)
                        // The extra tells AutoStartActivity which feature asked for it: true here
                        // for auto clean, false from the safe-detection row.
                        intent.putExtra("is_auto_clean", true)
                    }
                } else {
                    intent = Intent(context, AutoJunkFileActivity::class.java)
                }
                startActivity(intent)
            }

        })
        view!!.findViewById<LinearLayout>(R.id.layout_safe_detection).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                reportEvent("Sidebar_AutoSafeScan_Click")
                val intent: Intent
                // Same decision table as the junk-file row, but the final target is
                // AutoSafeActivity.
                if (CleanPermissionHelper.hasAutoStartPermission()) {
                    if (SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
                        intent = Intent(context, AutoSafeActivity::class.java)
                    } else {
                        intent = Intent(context, AutoStartActivity::class.java)
                        intent.putExtra("is_auto_clean", false)
                    }
                } else {
                    intent = Intent(context, AutoSafeActivity::class.java)
                }
                startActivity(intent)
            }

        })
        view!!.findViewById<TextView>(R.id.whiteList).setOnClickListener {
            reportEvent("Sidebar_WhiteList_Click")
            startActivity(Intent(context, TrashWhiteListActivity::class.java))
        }
        view!!.findViewById<TextView>(R.id.language).setOnClickListener {
            reportEvent("Sidebar_Language_Click")
            onClickLanguage()
        }
        view!!.findViewById<TextView>(R.id.funcSet).setOnClickListener {
            reportEvent("Sidebar_Setting_Click")
            startActivity(Intent(context, FuncSetActivity::class.java))
        }
        view!!.findViewById<TextView>(R.id.feedback).setOnClickListener {
            reportEvent("Sidebar_Feedback_Click")
            // The in-app FeedbackActivity opens only when IntentUtil.openFeedback reports that it
            // could not handle the request.
            if (!IntentUtil.openFeedback(context)) {
                startActivity(Intent(context, FeedbackActivity::class.java))
            }
        }
        view!!.findViewById<TextView>(R.id.update).setOnClickListener {
            reportEvent("More_Update_Click")
            // If the fragment is detached, context is null and so is the package name passed on.
            CommonUtil.openAppInMarket(context, context?.packageName)
        }
        view!!.findViewById<TextView>(R.id.facebook).setOnClickListener {
            reportEvent("Sidebar_FollowUs_Click")
            CommonUtil.openFacebookPage(context,"fb://page/000000000000000", "https://www.facebook.com/ExamplePage/")
        }
        view!!.findViewById<TextView>(R.id.share).setOnClickListener {
            shareContent()
        }
        view!!.findViewById<TextView>(R.id.about).setOnClickListener {
            reportEvent("Sidebar_About_Click")
            startActivity(Intent(context, AboutActivity::class.java))
        }
        view!!.findViewById<TextView>(R.id.tv_policy).setOnClickListener {
            reportEvent("Sidebar_PrivacyPolicy_Click")
            BrowserWebActivity.startBrowser(
                context,
                getString(R.string.PrivatePolicy), " http://developer.example/privacy-policy.html"
            )
        }
        view!!.findViewById<TextView>(R.id.tv_service).setOnClickListener {
            reportEvent("Sidebar_TermsofService_Click")
            BrowserWebActivity.startBrowser(
                context,
                getString(R.string.TermsOfService),
                "http://developer.example/terms-service.html"
            )
        }

    }

    /**
     * Example: if getDaysSinceFirstInstall() returns 12, protectedDate becomes "12" and is placed
     * into the Notificationbar_Protected format string for the title.
     */
    override fun loadData() {
        updateRedDots()
        protectedDate = DateUtil.getDaysSinceFirstInstall().toString()
        val textTitle = view!!.findViewById<TextView>(R.id.nav_title)
        textTitle!!.setText(getString(R.string.Notificationbar_Protected,protectedDate))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_navigation_view
    }

    /**
     * 语言
     */
    fun onClickLanguage() {
        // The popup is built with the application context from BaseApp rather than with the
        // fragment's own context.
        popupLanguage = PopupLanguage(BaseApp.getInstance().context)
        // The listener receives the chosen language and stores it on the dialog as statusCode
        // before the dialog is shown.
        popupLanguage.listener = { view, language ->
            if (restartDialog == null) {
                restartDialog = RestartDialog()
            }
            // The cancel action is registered again on every selection. Cancelling dismisses the
            // dialog and resets the popup's selection.
            restartDialog?.cancelFunc = {
                restartDialog?.dismiss()
                popupLanguage.resetSelection()
            }
            restartDialog?.statusCode = language
            activity?.let {
                // The dialog is shown only while the host activity is not finishing, and it is
                // shown with an empty fragment tag.
                if (!it.isFinishing) {
                    restartDialog?.show(it.supportFragmentManager, "")
                }
            }
        }
        activity?.let {
            if (!it.isFinishing) {
                // The popup is centred over the root layout with zero x and y offsets, and only
                // while the activity is not finishing.
                popupLanguage.showAtLocation(
                    view!!.findViewById<LinearLayout>(R.id.root),
                    Gravity.CENTER, 0, 0
                )
            }
        }
    }

    /**
     * The timer is cancelled after the view is destroyed, so nothing it scheduled keeps running
     * against a view that no longer exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelTimer()
    }
}
