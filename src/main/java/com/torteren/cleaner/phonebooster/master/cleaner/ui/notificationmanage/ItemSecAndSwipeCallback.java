/*
 * Adapts ItemTouchHelper to a BaseSecAndSwipeAdapter. Rows can only be swiped, never dragged, and
 * each stage of a swipe (start, per-frame drawing, completion, clean-up) is forwarded to the
 * adapter. Every per-row hook applies the same fixed-row test, so rows of those view types get no
 * swipe flags and never reach the adapter's swipe methods.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.android.base.coustom.view.adapter.base.BaseSecAndSwipeAdapter;

/**
 * Swipe-to-dismiss for the rows of a sectioned list. Section headers and the adapter's fixed rows
 * do not move; swipes are passed to the adapter, which removes the row and tells its listener.
 */
public class ItemSecAndSwipeCallback extends ItemTouchHelper.Callback {
    private final BaseSecAndSwipeAdapter adapter;
    /**
     * Swipe direction flags. The default is END, so a row swipes only toward the trailing edge;
     * setSwipeMoveFlags can widen this, for example to START | END.
     */
    private int swipeMoveFlags = ItemTouchHelper.END;

    public ItemSecAndSwipeCallback(BaseSecAndSwipeAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSwipeMoveFlags(int swipeMoveFlags) {
        this.swipeMoveFlags = swipeMoveFlags;
    }

    /**
     * Rows whose view type is in this list cannot be swiped; any other type can.
     */
    private static boolean isFixedRow(RecyclerView.ViewHolder holder) {
        int type = holder.getItemViewType();
        return type == 1092 || type == 273 || type == 546 || type == 819 || type == 1365;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every row gets zero drag directions. Fixed rows also get zero swipe directions, so
        // ItemTouchHelper never picks them up.
        return isFixedRow(viewHolder) ? makeMovementFlags(0, 0) : makeMovementFlags(0, swipeMoveFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // The adapter can turn swiping off for the whole list, whatever the flags say.
        return adapter.isSwipeEnabled();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the gesture goes idle. The null check keeps
        // that idle call away from the adapter.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder != null && !isFixedRow(viewHolder)) {
            adapter.onItemSwipeStart(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (!isFixedRow(viewHolder)) {
            adapter.onItemSwiped(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the row's translation first, and the adapter's clean-up runs after it.
        super.clearView(recyclerView, viewHolder);
        if (!isFixedRow(viewHolder)) {
            adapter.onSwipeClear(viewHolder);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && !isFixedRow(viewHolder)) {
            adapter.onItemSwipeMoving(c, viewHolder, dX, dY, isCurrentlyActive);
        }
    }
}
