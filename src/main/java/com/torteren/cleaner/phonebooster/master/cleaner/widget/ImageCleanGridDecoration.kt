/*
 * Sets horizontal gaps for grid items by column, using lists of adapter positions passed in by the
 * caller, and adds a fixed bottom gap.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ImageCleanGridDecoration(
    private var spacing: Int,
    private var leftIndexList: ArrayList<Int>,
    private var middleIndexList: ArrayList<Int>
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // A position in both lists gets the left-column gaps, since that list is checked first. A
        // position in neither list, including -1 for a view with no adapter position, gets spacing
        // on the left only. With spacing 9, a middle item gets 4 per side from integer division.
        if (leftIndexList.contains(position)) {
            outRect.left = 0
            outRect.right = spacing
        } else if (middleIndexList.contains(position)) {
            outRect.left = spacing / 2
            outRect.right = spacing / 2
        } else {
            outRect.left = spacing
            outRect.right = 0
        }
        // The bottom gap is 1.5 times spacing, truncated, so spacing 5 gives 7; the top offset is
        // left unchanged.
        outRect.bottom = (spacing * 1.5).toInt()
    }

}
