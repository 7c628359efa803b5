/*
 * A base class for non-focusable floating prompts anchored to the screen bottom. Mode picks the
 * window height: the layout height for mode 0, or full screen height otherwise.
 * playDismissAnimation shows the view, then moves, shrinks and fades its vgShow container over one
 * second. When the animation ends it dismisses itself, clears FloatWindow's registered view and
 * opens the guide overlay in mode 0. The isClosed flag, set in dismiss, stops that end step from
 * running after an earlier dismissal.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.BaseFloatView
import com.pelrivik.android.base.utils.DeviceUtils

abstract class PermissionViewBase(context: Context?, var mode: Int) : BaseFloatView(context) {
    /**
     * Once true it stays true, so the animation-end handler does nothing after any dismiss call.
     */
    var isClosed = false
    /**
     * This holds only the set from the latest playDismissAnimation call, so dismiss can cancel it.
     */
    var dismissAniSet: AnimatorSet? = null

    abstract fun getLayoutHeight(): Int

    /**
     * Because this runs during base construction, subclass getLayoutHeight overrides may read only
     * context resources, not their own fields.
     */
    init {
        initWindowParams()
    }

    fun initWindowParams() {
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams.gravity = Gravity.BOTTOM
        // Mode 0 uses the subclass layout height; any other mode, such as the 1 passed by the
        // close handlers, fills the screen height.
        windowParams.height = if (mode == 0) getLayoutHeight() else DeviceUtils.getScreenHeight(context)
    }

    /**
     * isClosed is set before cancel() because cancelling an Android animator also fires
     * onAnimationEnd, and the flag makes that callback return early.
     */
    override fun dismiss() {
        super.dismiss()
        isClosed = true
        dismissAniSet?.cancel()
    }

    override fun onCloseRequest() {
        dismiss()
    }

    override fun getLayoutResourceId(): Int {
        return 0
    }

    /**
     * This calls the base show(), so subclass show() overrides and their close-icon listeners are
     * skipped. On a 1080x1920 screen, vgShow moves up 960 px and right 540 px, shrinks to 0.2
     * scale and fades to 0 alpha, all together over 1000 ms.
     */
    fun playDismissAnimation() {
        super.show()
        val moveYValue = floatArrayOf(0f, -DeviceUtils.getScreenHeight(context) / 2f)
        val animUp = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.vgShow), ANIMATION_PROPERTY_TRANSLATION_Y,
            *moveYValue
        )
        val moveXValue = floatArrayOf(0f, DeviceUtils.getScreenWidth(context) / 2f)
        val animLeft = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.vgShow), ANIMATION_PROPERTY_TRANSLATION_X,
            *moveXValue
        )
        val animScaleX = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(R.id.vgShow), ANIMATION_PROPERTY_SCALE_X, *floatArrayOf(
                1F,
                0.2F
            )
        )
        val animScaleY = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(R.id.vgShow), ANIMATION_PROPERTY_SCALE_Y, *floatArrayOf(
                1F,
                0.2F
            )
        )
        val animAlpha = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(R.id.vgShow), ANIMATION_PROPERTY_ALPHA, *floatArrayOf(
                1F,
                0F
            )
        )
        dismissAniSet = AnimatorSet()
        dismissAniSet?.playTogether(animUp, animLeft, animAlpha, animScaleX, animScaleY)
        dismissAniSet?.duration = 1000
        dismissAniSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // The guard skips the follow-up when the view was dismissed during the animation,
                // which also covers the end event fired by cancel.
                if (isClosed) return
                dismiss()
                FloatWindow.setPermissionViewBase(null)
                FloatWindow.showGuideFloatView(BaseApp.getInstance().getAppContext(), 0)
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationStart(animator: Animator) {}
        })
        dismissAniSet?.start()
    }

    /**
     * These are property names that ObjectAnimator resolves to the view's matching setters, such
     * as setTranslationY.
     */
    companion object {
        const val ANIMATION_PROPERTY_TRANSLATION_Y = "translationY"
        const val ANIMATION_PROPERTY_TRANSLATION_X = "translationX"
        const val ANIMATION_PROPERTY_SCALE_X = "scaleX"
        const val ANIMATION_PROPERTY_SCALE_Y = "scaleY"
        const val ANIMATION_PROPERTY_ALPHA = "alpha"
    }
}
