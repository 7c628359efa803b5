/*
 * Sets horizontal gaps for grid items by adapter position: position 0 gets no left gap, position
 * spanCount - 1 gets no right gap, and every other position, later rows included, gets spacing on
 * both sides.
 */
package com.belmenix.android.keepclean.ui.view.recylerview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * @Desc 用于格子布局, 到中间等距
 */
class GridItemDecoration(private val spacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Example with spacing 8 and spanCount 3: positions 0, 1 and 2 get left/right of 0/8, 8/8
        // and 8/0.
        if (position == 0) {
            outRect.left = 0
        } else if (position == spanCount - 1) {
            outRect.left = spacing
            outRect.right = 0
            return
        } else {
            outRect.left = spacing
        }
        outRect.right = spacing
    }

}
