/*
 * A ViewPager whose swiping can be turned off. When scanScroll is false, both touch interception
 * and touch handling return false, so no drag ever reaches the pager.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    var scanScroll: Boolean = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return scanScroll && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return scanScroll && super.onTouchEvent(ev)
    }
}
