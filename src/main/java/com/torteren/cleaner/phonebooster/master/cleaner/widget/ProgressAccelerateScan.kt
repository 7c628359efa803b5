/*
 * An image view that draws a white stroked arc over its image. The arc begins at the integer
 * resource angle plus 270 degrees, and setProgress sets the sweep as a percent of the span left by
 * that start. onSizeChanged builds the arc rectangle from the view width alone, and onDraw needs
 * that rectangle before it can draw.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil
import com.pelrivik.android.base.R
import com.pelrivik.android.base.utils.DeviceUtils

class ProgressAccelerateScan : AppCompatImageView {
    private var color: Int = 0
    private var radius: Int = 0
    private var viewWidth: Int = 0
    private var centerX: Int = 0
    private var centerY: Int = 0

    /**
     * The stroke is 5 dp converted to pixels, and the geometry uses it as a whole number.
     */
    private val strokeWidth = DeviceUtils.dpToPx(5f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var arcRect: RectF? = null

    private var startAngle = 0F
    private var sweepAngle = 0F

    private var offset = 0

    constructor(context: Context) : super(context) {
        initAttributes(null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initAttributes(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        initAttributes(attributeSet)
    }

    private fun initAttributes(attributeSet: AttributeSet?) {
        color = resources.getColor(R.color.white)
        // Adding 270 turns the resource value into Canvas degrees, where 0 points right and angles
        // grow clockwise.
        startAngle = (resources.getInteger(R.integer.progress_start_angle)).toFloat() + 270
        updatePaint()
    }

    /**
     * Public, so callers can reapply color and stroke settings to the shared Paint.
     */
    fun updatePaint() {
        paint.color = color
        paint.strokeWidth = strokeWidth.toFloat()
        paint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.run {
            // The !! throws if onDraw runs before onSizeChanged has created arcRect.
            canvas.drawArc(arcRect!!, startAngle, sweepAngle, false, paint)
            LogUtil.logInfo("ProgressCircleNotification", "startAngle为:" + startAngle + ";sweepAngle为:" + sweepAngle)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewWidth = w
        // Half the stroke is subtracted so the stroke stays inside the width. With w=200 and a 15
        // px stroke, radius = 100-7 = 93, centerX = 100, centerY = 115, and the rectangle is (7,
        // 22, 193, 208).
        radius = viewWidth / 2 - strokeWidth / 2
        centerX = viewWidth / 2
        // Height is ignored, and offset stays 0 in this class, so the circle sits one stroke width
        // below the top-centered position.
        centerY = viewWidth / 2 + strokeWidth + offset

        arcRect = RectF((centerX - radius).toFloat(), (centerY - radius).toFloat(),
            (centerX + radius).toFloat(), (centerY + radius).toFloat())
    }

    fun setProgress(progress: Float){
        // The full sweep is 360 minus twice (startAngle - 90). For example, a resource value of
        // -135 gives startAngle 135 and a full sweep of 270, so progress 50 draws 135 degrees.
        // postInvalidate lets this be called from any thread.
        sweepAngle = (360 - (startAngle - 90)*2) * progress / 100
        postInvalidate()
    }
}
