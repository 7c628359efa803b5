/*
 * Manages four overlay views (permission prompt, back-pop prompt, other auto-start prompt and
 * guide view), each held in a nullable field whose non-null value means "showing". The three
 * prompt show methods create their view only when the field is null, show it, and post a runnable
 * through BaseApp 7 seconds later. On restricted ROMs that runnable opens the guide view with mode
 * 0, 1 or 2, then closes the prompt. Dismiss methods cancel the pending runnable, dismiss and null
 * the field, and unless told to stop early also close the guide view. The permission and back-pop
 * paths also close the externally registered PermissionViewBase.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.view.WindowManager
import com.torteren.cleaner.phonebooster.master.cleaner.CleanApplication
import com.torteren.cleaner.phonebooster.master.cleaner.utils.isRestrictedRom
import com.pelrivik.android.base.BaseApp
import java.util.concurrent.TimeUnit

object FloatWindow {
    /**
     * 7 seconds, i.e. 7000 ms, shared by all three auto-close timers.
     */
    private val dismissDelayMillis = TimeUnit.SECONDS.toMillis(7L)
    /**
     * Resolved from the application context on first access to FloatWindow, so it is not tied to
     * any Activity.
     */
    private val windowManager: WindowManager = CleanApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Each view field is set by its show method and reset to null only by its matching dismiss
     * method.
     */
    private var permissionView: PermissionView? = null
    private var permissionViewBackPop: PermissionViewBackPop? = null
    private var otherAutoStartPermissionView: OtherAutoStartPermissionView? = null
    private var guideFloatView: GuideFloatView? = null

    private var sourceTag = ""

    /**
     * Written only by showPermissionViewWithType and read through getPopType. Dismissing does not
     * reset it.
     */
    private var popType = 0

    /**
     * Set from outside. It is dismissed and cleared by full permission and back-pop dismissals,
     * never by the auto-start ones.
     */
    private var permissionViewBase: PermissionViewBase? = null

    fun setSourceTag(source: String) {
        sourceTag = source
    }

    fun getSourceTag(): String {
        return sourceTag
    }

    fun getPopType(): Int {
        return popType
    }

    fun setPermissionViewBase(view: PermissionViewBase?) {
        permissionViewBase = view
    }

    // Runs when the permission view has been shown for the full delay
    private val dismissRunnable: Runnable = Runnable {
        // showGuideFloatView ignores this call if a guide view is already up, so an earlier mode
        // wins.
        if (isRestrictedRom()) {
            showGuideFloatView(BaseApp.getInstance().getContext(), 0)
        }
        // This does not clear permissionView; only dismissPermissionView resets the field.
        permissionView?.closeWithAnimation()
    }

    fun showPermissionView(context: Context?) {
        // A repeat call while the view exists is ignored, so no second timer is posted.
        if (permissionView != null) {
            return
        }
        permissionView = PermissionView(context, 0)
        permissionView?.show()
        BaseApp.postDelayed(dismissRunnable, dismissDelayMillis)
    }

    fun showPermissionViewWithType(context: Context?, type: Int) {
        // popType is stored before the duplicate check, so a call while the view is already
        // showing still updates it.
        popType = type
        if (permissionView != null) {
            return
        }
        permissionView = PermissionView(context, 0)
        permissionView?.show()
        BaseApp.postDelayed(dismissRunnable, dismissDelayMillis)
    }

    @JvmOverloads
    fun dismissPermissionView(context: Context?, dismiss: Boolean = false) {
        // Cancel the auto-close timer first so it does not run later against a view that is
        // already gone.
        BaseApp.getHandler().removeCallbacks(dismissRunnable)
        if (permissionView != null) {
            permissionView?.dismiss()
            permissionView = null
        }
        // With dismiss true only the prompt closes; the guide view and permissionViewBase are left
        // as they are.
        if (dismiss) {
            return
        }
        if (guideFloatView != null) {
            dismissGuideFloatView(context)
        }
        if (permissionViewBase != null) {
            permissionViewBase?.dismiss()
            permissionViewBase = null
        }
    }

    private val dismissRunnableBackPop: Runnable = Runnable {
        if (isRestrictedRom()) {
            showGuideFloatView(BaseApp.getInstance().getContext(), 1)
        }
        permissionViewBackPop?.closeWithAnimation()
    }

    fun postDismissPermissionView(context: Context?) {
        // Defers the full dismissal, guide and base view included, to a later turn of BaseApp's
        // handler instead of running it inline.
        BaseApp.post(Runnable { dismissPermissionView(context, false) })
    }

    fun showPermissionViewBackPop(context: Context?) {
        if (permissionViewBackPop != null) {
            return
        }
        permissionViewBackPop = PermissionViewBackPop(context, 0)
        permissionViewBackPop?.show()
        BaseApp.postDelayed(dismissRunnableBackPop, dismissDelayMillis)
    }

    fun dismissPermissionViewBackPop(context: Context?, reset: Boolean) {
        BaseApp.getHandler().removeCallbacks(dismissRunnableBackPop)
        if (permissionViewBackPop != null) {
            permissionViewBackPop?.dismiss()
            permissionViewBackPop = null
        }
        if (reset) {
            return
        }
        if (guideFloatView != null) {
            dismissGuideFloatView(context)
        }
        if (permissionViewBase != null) {
            permissionViewBase?.dismiss()
            permissionViewBase = null
        }
    }

    private val dismissRunnableOtherAutoStart: Runnable = Runnable {
        if (isRestrictedRom()) {
            showGuideFloatView(BaseApp.getInstance().getContext(), 2)
        }
        // Unlike the other two timers, this one dismisses directly with reset true. That clears
        // the field but keeps the guide view it may just have shown.
        dismissOtherAutoStartPermissionView(BaseApp.getInstance().getContext(), true)
    }

    fun showOtherAutoStartPermissionView(context: Context?) {
        if (otherAutoStartPermissionView != null) {
            return
        }
        otherAutoStartPermissionView = OtherAutoStartPermissionView(context)
        otherAutoStartPermissionView?.show()
        BaseApp.postDelayed(dismissRunnableOtherAutoStart, dismissDelayMillis)
    }

    fun dismissOtherAutoStartPermissionView(context: Context?, reset: Boolean) {
        BaseApp.getHandler().removeCallbacks(dismissRunnableOtherAutoStart)
        if (otherAutoStartPermissionView != null) {
            otherAutoStartPermissionView?.dismiss()
            otherAutoStartPermissionView = null
        }
        if (reset) {
            return
        }
        if (guideFloatView != null) {
            dismissGuideFloatView(context)
        }
    }

    @JvmOverloads
    fun showGuideFloatView(context: Context?, mode: Int = 0) {
        // Only one guide view exists at a time; a different mode requested while one is up is
        // dropped.
        if (guideFloatView != null) {
            return
        }
        guideFloatView = GuideFloatView(context, mode)
        guideFloatView?.show()
    }

    fun dismissGuideFloatView(context: Context?) {
        if (guideFloatView != null) {
            guideFloatView?.dismiss()
            guideFloatView = null
        }
    }

    fun isPermissionViewShowing(): Boolean {
        return permissionView != null
    }

    /**
     * Defaults reset to false, giving a full dismissal that also closes the guide view and
     * permissionViewBase.
     */
    fun dismissPermissionViewBackPop(context: Context?) {
        dismissPermissionViewBackPop(context, false)
    }

    fun isPermissionViewBackPopShowing(): Boolean {
        return permissionViewBackPop != null
    }

    fun isOtherAutoStartPermissionViewShowing(): Boolean {
        return otherAutoStartPermissionView != null
    }

    fun dismissOtherAutoStartPermissionView(context: Context?) {
        dismissOtherAutoStartPermissionView(context, false)
    }
}
