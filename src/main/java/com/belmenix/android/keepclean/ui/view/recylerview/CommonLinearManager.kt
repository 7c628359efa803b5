/*
 * Vertical linear layout manager whose smooth scrolls end with the target item's top edge at the
 * top of the list. smoothScrollToPosition builds a new scroller from the inner class, gives it the
 * target position and starts it. The scroller asks the enclosing manager for the scroll direction.
 */
package com.belmenix.android.keepclean.ui.view.recylerview

import android.content.Context
import android.graphics.PointF

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CommonLinearManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    companion object {
        private val TAG: String = CommonLinearManager::class.java.name
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller = TopSnappedSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    private inner class TopSnappedSmoothScroller(context: Context) : LinearSmoothScroller(context){
        /**
         * SNAP_TO_START lines the target's top up with the list's top, even when a smaller scroll
         * would only reveal its bottom.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@CommonLinearManager.computeScrollVectorForPosition(targetPosition)
        }
    }
}
