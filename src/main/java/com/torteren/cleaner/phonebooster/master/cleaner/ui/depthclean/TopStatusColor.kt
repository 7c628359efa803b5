/*
 * Picks a header colour for the junk size the user has selected and applies it to a BaseActivity.
 * Outside a resume, sizes over 100 MB put a warn colour, or from 2 GB an alert colour, on the
 * title bar, status bar and floating size label at once. Meanwhile top_head fades to a matching
 * colour over 500 ms. Every other case resets those views to the default colours. The animator is
 * built, given a listener, started and returned in one call.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil

/**
 * 设置顶部状态颜色
 */
fun BaseActivity.changeTopStatusColor(
    resume: Boolean,
    selectedSize: Long
): ValueAnimator? {
    // anim stays null on the reset path, and also when building the animator fails before it is
    // assigned. Example: 500 MB is 524,288,000 bytes, which is above 104,857,600 and below
    // 2,147,483,648, so it takes the warn branch. 3 GB takes the alert branch. Exactly 100 MB
    // fails the strict > test and is reset.
    var anim: ValueAnimator? = null
    // Animates only when not resuming and over 100 MB (100 * 1024 * 1024 = 104,857,600 bytes).
    // Otherwise the header gets the blue gradient and null is returned.
    if (!resume && selectedSize > 100 * 1024 * 1024) {
        try {
            // These are the fade targets for the two branches. The colours set instantly below
            // come from colour resources instead.
            var colorHuge = Color.rgb(236, 50, 75)
            var colorNormal = Color.rgb(0xff, 0x90, 0)
            var objectAnimator: ObjectAnimator? = null
            // The L suffix keeps 2 * 1024 * 1024 * 1024 = 2,147,483,648 in Long. In Int it would
            // overflow past Int.MAX_VALUE (2,147,483,647).
            if (selectedSize >= 2 * 1024 * 1024 * 1024L) {// 大于2G
                // The title and status bars change instantly; only top_head is animated.
                titleBarView?.setBackgroundColorResource(resources.getColor(R.color.color_select_alert))
                getStatusBarView()?.setBackgroundColor(resources.getColor(R.color.color_select_alert))
                var trashChooseSizeFloat =
                    findViewById<TextView>(R.id.trash_choose_size_float)
                // The floating size label is optional. findViewById gives null on layouts without
                // it, and the tint is then skipped.
                if (trashChooseSizeFloat != null) {
                    trashChooseSizeFloat.setBackgroundResource(R.color.color_select_alert)
                }
                // Fades the header from the blue start colour to colorHuge. The else branch fades
                // to colorNormal instead.
                objectAnimator = ObjectAnimator.ofInt(
                    findViewById<LinearLayout>(R.id.top_head),
                    "backgroundColor",
                    Color.rgb(7, 87, 212),
                    colorHuge
                )
            } else {
                // Warn branch: the same steps as above, using color_select_warn and colorNormal.
                titleBarView?.setBackgroundColorResource(resources.getColor(R.color.color_select_warn))
                getStatusBarView()?.setBackgroundColor(resources.getColor(R.color.color_select_warn))
                var trashChooseSizeFloat =
                    findViewById<TextView>(R.id.trash_choose_size_float)
                if (trashChooseSizeFloat != null) {
                    trashChooseSizeFloat.setBackgroundResource(R.color.color_select_warn)
                }
                objectAnimator = ObjectAnimator.ofInt(
                    findViewById<LinearLayout>(R.id.top_head),
                    "backgroundColor",
                    Color.rgb(7, 87, 212),
                    colorNormal
                )
            }
            anim = objectAnimator
            if (anim != null) {
                // No repeat count is set, so the fade plays once.
                anim.setDuration(500)
                // ofInt would otherwise interpolate the packed colour ints numerically.
                // ArgbEvaluator blends each channel, so the fade passes through real colours.
                anim.setEvaluator(ArgbEvaluator())
                // The listener captures selectedSize, so the final colour matches the branch
                // chosen when the fade began.
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // Cancel and end both set the final colour directly, so the header never stays
                    // mid-fade.
                    override fun onAnimationCancel(animation: Animator) { // 动画取消的时候设置上颜色
                        // Skips view work once the activity is closing.
                        if (isFinishing()) {
                            return
                        }
                        // top_head is looked up again when the callback runs. If the current
                        // layout lacks it, the callback logs and returns without colouring.
                        if (findViewById<LinearLayout>(R.id.top_head) == null) {
                            LogUtil.logInfo(className, "top_head为空")
                            return
                        }
                        if (selectedSize >= 2 * 1024 * 1024 * 1024L) { // 大于2G
                            findViewById<LinearLayout>(R.id.top_head).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_select_alert
                                )
                            )
                        } else {
                            findViewById<LinearLayout>(R.id.top_head).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_select_warn
                                )
                            )
                        }
                    }

                    // Animator.cancel() reports onAnimationCancel and then onAnimationEnd, so a
                    // cancelled fade runs both handlers and sets the colour twice.
                    override fun onAnimationEnd(animation: Animator) {
                        if (isFinishing()) {
                            return
                        }
                        if (findViewById<LinearLayout>(R.id.top_head) == null) {
                            LogUtil.logInfo(className, "top_head为空")
                            return
                        }
                        // The alert colour is used from 2,147,483,648 bytes up, including exactly
                        // that value. 1.5 GB gets the warn colour.
                        if (selectedSize >= 2 * 1024 * 1024 * 1024L) { // 大于2G
                            findViewById<LinearLayout>(R.id.top_head).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_select_alert
                                )
                            )
                        } else {
                            findViewById<LinearLayout>(R.id.top_head).setBackgroundColor(
                                resources.getColor(
                                    R.color.color_select_warn
                                )
                            )
                        }
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                // The animator is started before the return, so the caller receives it already
                // running.
                anim.start()
            }
        } catch (e: Exception) {
            // If setting up the animation throws, the final colour is applied directly with no
            // fade.
            if (isFinishing()) {
                // If addListener or start threw after the assignment above, anim is non-null and
                // is returned. A failure before that returns null.
                return anim
            }
            if (findViewById<LinearLayout>(R.id.top_head) == null) {
                LogUtil.logInfo(className, "top_head为空")
                return anim
            }
            if (selectedSize >= 2 * 1024 * 1024 * 1024L) { // 大于2G
                findViewById<LinearLayout>(R.id.top_head).setBackgroundColor(
                    resources.getColor(
                        R.color.color_select_alert
                    )
                )
            } else {
                findViewById<LinearLayout>(R.id.top_head).setBackgroundColor(
                    resources.getColor(
                        R.color.color_select_warn
                    )
                )
            }
        }
    } else {
        // Reset path, taken on resume or at 100 MB and below. The title bar and status bar get the
        // same colour resource, and top_head, when present, gets a drawable from another module's
        // resources.
        titleBarView?.setBackgroundColorResource(resources.getColor(2131099853))
        getStatusBarView()?.setBackgroundColor(resources.getColor(2131099853))
        if (findViewById<LinearLayout>(R.id.top_head) != null) {
            findViewById<LinearLayout>(R.id.top_head)
                .setBackgroundResource(com.belmenix.android.battery.R.drawable.gradient_blue)
        }
    }
    // Handed back so the caller can cancel it. It is null when the header was reset without
    // animating.
    return anim
}
