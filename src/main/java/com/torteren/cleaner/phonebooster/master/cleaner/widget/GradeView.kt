/*
 * Shows a rate-me card that moves the user from a star rating to either a store prompt or a
 * feedback box, and uses stored preferences to decide whether the card should appear at all. The
 * constructor inflates the layout and wires the close button, submit button, store button, rating
 * bar and text watcher. Callers use updateVisibility to show or hide the card. The preference keys
 * grade_rating, grade_close_count and grade_close_time are written by the click handlers and read
 * by shouldShowGrade. Submitted text leaves the view only through OnGradeListener.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.iarcuschin.simpleratingbar.SimpleRatingBar.OnRatingBarChangeListener
import com.syvitia.common.UIUtil
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.isScoreFeedbackEnabled
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper
import java.util.concurrent.TimeUnit

/**
 * A RelativeLayout that holds the inflated card and is the TextWatcher for its own feedback field,
 * so typing updates the character counter.
 */
class GradeView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) :
    RelativeLayout(context, attrs), TextWatcher {

    /**
     * Called only from the submit button and only for non-empty text; if it is null, a submission
     * just hides the keyboard.
     */
    var mOnGradeListener: OnGradeListener? = null

    private fun inflateLayout(): View? {
        // Passing this as root attaches the layout's children directly to this view, which is what
        // lets the later findViewById calls on this view find them.
        return LayoutInflater.from(context).inflate(R.layout.layout_grade_view, this)
    }

    private fun bindListeners() {
        // The close event is named after the stage the card reached, read from the bar's current
        // rating: 0 means still rating, 5 means the store prompt, anything else the feedback box.
        // The handler then increments the close counter and records the close time that
        // shouldShowGrade uses to wait, and slides the card out.
        findViewById<ImageView>(R.id.iv_del)?.setOnClickListener {
            UpEventUtil.logEvent(
                when (findViewById<SimpleRatingBar>(R.id.ratingbar)?.rating) {
                    0f -> {
                        "RateMe_Rate_Close_Click"
                    }
                    5f -> {
                        "RateMe_Gostore_Close_Click"
                    }
                    else -> {
                        "RateMe_Feedback_Close_Click"
                    }
                }
            )
            SPHelper.getInstance()
                .putInt("grade_close_count", SPHelper.getInstance().getInt("grade_close_count", 0) + 1)
            SPHelper.getInstance().putLong("grade_close_time", System.currentTimeMillis())
            setViewGone()
        }
        findViewById<Button>(R.id.btn_submit)?.setOnClickListener {
            UpEventUtil.logEvent("RateMe_Feedback_Submit_Click")
            // The keyboard is hidden on every submit, even when the text is empty and nothing is
            // sent.
            UIUtil.hideSoftInput(findViewById<EditText>(R.id.edt_content))
            val content = findViewById<EditText>(R.id.edt_content)?.text?.toString()
            if (ObjectUtils.isNotEmpty(content)) {
                mOnGradeListener?.onFeedbackSubmitted(content)
            }
        }

        findViewById<Button>(R.id.btn_go_gp)?.setOnClickListener {
            UpEventUtil.logEvent("RateMe_Gostore_GoNow_Click")
            CommonUtil.openGooglePlay(context, context?.packageName)
        }
        findViewById<SimpleRatingBar>(R.id.ratingbar)?.setOnRatingBarChangeListener(object :
            OnRatingBarChangeListener {
            override fun onRatingChanged(
                simpleRatingBar: SimpleRatingBar?,
                rating: Float,
                fromUser: Boolean
            ) {
                // Changes that arrive in quick succession are dropped, so a burst of taps runs the
                // transition only once.
                if (CommonUtil.isFastDoubleClick()) {
                    return
                }
                UpEventUtil.logEvent("RateMe_Rate_Click")
                // Once this flag is set, shouldShowGrade returns false, whether or not the user
                // goes on to submit feedback or open the store.
                SPHelper.getInstance().putBoolean("grade_rating", true)
                L.log(
                    "setOnRatingBarChangeListener:$fromUser" +
                            ",rating$rating" +
                            ",ratingbar:" + findViewById<SimpleRatingBar>(R.id.ratingbar)?.rating
                )
                // After a 500 ms pause the rating row slides right by its own width over 500 ms.
                // Only when that slide ends is the row removed and the next panel brought in, so
                // the two slides run one after the other.
                postDelayed(object : Runnable {
                    override fun run() {
                        val translateAnimation = TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,
                            0f,
                            Animation.RELATIVE_TO_SELF,
                            1f,
                            Animation.RELATIVE_TO_SELF,
                            0f,
                            Animation.RELATIVE_TO_SELF,
                            0f
                        )
                        translateAnimation.duration = 500
                        findViewById<RelativeLayout>(R.id.rl_ratingbar)?.startAnimation(
                            translateAnimation
                        )
                        translateAnimation.setAnimationListener(object :
                            AnimationListener {
                            override fun onAnimationStart(p0: Animation?) {
                            }

                            override fun onAnimationEnd(p0: Animation?) {
                                findViewById<RelativeLayout>(R.id.rl_ratingbar)
                                    ?.visibility = View.GONE
                                findViewById<TextView>(R.id.tv_title)?.text =
                                    context?.getString(R.string.Rate_Me_Feedback)
                                val trans2 = TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF,
                                    -1f,
                                    Animation.RELATIVE_TO_SELF,
                                    0f,
                                    Animation.RELATIVE_TO_SELF,
                                    0f,
                                    Animation.RELATIVE_TO_SELF,
                                    0f
                                )
                                trans2.duration = 500
                                // Only an exact 5 leads to the store prompt; every other value
                                // leads to the feedback box. A value such as 4.5 would match no
                                // star event below but would still open feedback.
                                when (5f == rating) {
                                    true -> {
                                        L.log("setOnRatingBarChangeListener111")
                                        UpEventUtil.logEvent("RateMe_5_Star")
                                        // The panel stays INVISIBLE while it slides in from one
                                        // width to the left, which keeps its layout space; it
                                        // turns VISIBLE only when the slide ends.
                                        findViewById<RelativeLayout>(R.id.rl_gp)?.visibility =
                                            INVISIBLE
                                        findViewById<RelativeLayout>(R.id.rl_gp)?.startAnimation(
                                            trans2
                                        )
                                        trans2.setAnimationListener(object :
                                            AnimationListener {
                                            override fun onAnimationStart(p0: Animation?) {
                                            }

                                            override fun onAnimationEnd(p0: Animation?) {
                                                UpEventUtil.logEvent("RateMe_Gostore_Show")
                                                findViewById<RelativeLayout>(R.id.rl_gp)?.visibility =
                                                    VISIBLE
                                            }

                                            override fun onAnimationRepeat(p0: Animation?) {
                                            }

                                        })
                                    }
                                    else -> {
                                        when (rating) {
                                            1f -> UpEventUtil.logEvent("RateMe_1_Star")
                                            2f -> UpEventUtil.logEvent("RateMe_2_Star")
                                            3f -> UpEventUtil.logEvent("RateMe_3_Star")
                                            4f -> UpEventUtil.logEvent("RateMe_4_Star")
                                        }
                                        findViewById<RelativeLayout>(R.id.rl_edt)?.visibility =
                                            INVISIBLE
                                        findViewById<RelativeLayout>(R.id.rl_edt)?.startAnimation(
                                            trans2
                                        )
                                        trans2.setAnimationListener(object :
                                            AnimationListener {
                                            override fun onAnimationStart(p0: Animation?) {
                                            }

                                            override fun onAnimationEnd(p0: Animation?) {
                                                UpEventUtil.logEvent("RateMe_Feedback_Show")
                                                findViewById<RelativeLayout>(R.id.rl_edt)?.visibility =
                                                    VISIBLE
                                                // Focus moves to the text field only after the panel
                                                // is fully visible.
                                                findViewById<EditText>(R.id.edt_content)?.requestFocus()
                                            }

                                            override fun onAnimationRepeat(p0: Animation?) {
                                            }

                                        })
                                    }
                                }
                            }

                            override fun onAnimationRepeat(p0: Animation?) {
                            }

                        })
                    }
                }, 500)
            }

        })
        findViewById<EditText>(R.id.edt_content)?.addTextChangedListener(this)
    }

    /**
     * A disabled feature or an existing rating hides the card; a card that was never closed shows;
     * otherwise the close count sets a waiting period.
     */
    private fun shouldShowGrade(): Boolean {
        if (!isScoreFeedbackEnabled()) {
            return false
        }
        if (SPHelper.getInstance().getBoolean("grade_rating", false)) {
            return false
        }
        // -1 means the card was never closed, so the close count is not checked.
        val closeTime = SPHelper.getInstance().getLong("grade_close_time", -1L)
        if (-1L == closeTime) {
            return true
        }

        val current = System.currentTimeMillis()
        // One close waits 3 days, two closes wait 7 days, and three or more hide the card for
        // good; a count of 0 with a stored time shows it. Example: closed once at day 0, at day 2
        // the gap is under 3 days and the result is false; at day 4 it is true.
        return when (val closeCount = SPHelper.getInstance().getInt("grade_close_count", 0)) {
            1 -> current - closeTime > TimeUnit.DAYS.toMillis(3)
            2 -> current - closeTime > TimeUnit.DAYS.toMillis(7)
            else -> 3 > closeCount
        }

    }

    /**
     * Called when the slide-out ends, so the keyboard does not stay open over a view that has
     * become GONE.
     */
    private fun hideWithKeyboard() {
        UIUtil.hideSoftInput(findViewById<EditText>(R.id.edt_content))
        this.visibility = GONE
    }

    /**
     * The background and the show event are applied only when the card is shown; hiding just sets
     * GONE, with no animation.
     */
    fun updateVisibility(requestedByNotification: Boolean) {
        this.visibility = when (shouldShowGrade()) {
            true -> {
                setBackgroundResource(requestedByNotification)
                UpEventUtil.logEvent("RateMe_Show")
                VISIBLE
            }
            else -> {
                GONE
            }
        }
    }

    override fun afterTextChanged(p0: Editable?) {
        // Shows the number of characters in the field; a null Editable shows 0.
        findViewById<TextView>(R.id.tv_input_cur)?.text = p0?.toString()?.length?.toString() ?: "0"
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }


    /**
     * An overload that takes a Boolean, separate from View.setBackgroundResource(Int). It styles
     * the inner rl_grade_view container, not this view, and uses the feature-card background when
     * requestedByNotification is true.
     */
    fun setBackgroundResource(requestedByNotification: Boolean) {
        findViewById<RelativeLayout>(R.id.rl_grade_view)
            ?.setBackgroundResource(
                when (requestedByNotification) {
                    true -> R.drawable.bg_feature_card
                    else -> R.drawable.bg_grade_view
                }
            )
    }

    fun setViewGone() {
        // Slides this whole view right by its own width over 500 ms; only after that does
        // hideWithKeyboard set it GONE.
        val trans = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        trans.duration = 500
        startAnimation(trans)
        trans.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                hideWithKeyboard()
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }

        })
    }

    interface OnGradeListener {
        fun onFeedbackSubmitted(text: String?)
    }

    /**
     * Inflation must come before binding: every listener is looked up with findViewById through
     * ?., so without the children each binding would silently do nothing.
     */
    init {
        inflateLayout()
        bindListeners()

    }


}
