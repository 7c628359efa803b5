/*
 * Extends BaseQuickAdapter for lists of SectionEntity items and adds drag-to-reorder and
 * swipe-to-remove. Items flagged as headers get view type 1092, are inflated from layoutId, span
 * the full width and are filled by bindItem. Other items bind through the base class and then get
 * drag listeners, either on a handle view or on the whole row. The drag, move and swipe callbacks
 * turn adapter positions into data indexes by subtracting the header layout count. They then
 * update mData, call the matching notify method and forward to the drag or swipe listener, but
 * only when that feature is enabled.
 */
package com.pelrivik.android.base.coustom.view.adapter.base;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.Collections;
import java.util.List;

public abstract class BaseSecAndSwipeAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    protected int dragHandleId;
    protected boolean dragEnabled;
    protected boolean swipeEnabled;
    protected OnItemSwipeListener swipeListener;
    protected OnItemDragListener dragListener;
    protected ItemTouchHelper itemTouchHelper;
    protected boolean longPressDragEnabled;
    protected View.OnTouchListener dragTouchListener;
    protected View.OnLongClickListener dragLongClickListener;
    /**
     * Layout for section header items; the constructor's layoutResId is passed on for ordinary
     * items.
     */
    protected int layoutId;

    public BaseSecAndSwipeAdapter(int layoutResId, int layoutId, List<T> data) {
        super(layoutResId, data);
        this.dragHandleId = 0;
        this.dragEnabled = false;
        this.swipeEnabled = false;
        // Drag starts on long press unless this is switched off, in which case the touch listener
        // is used instead.
        this.longPressDragEnabled = true;
        this.layoutId = layoutId;
    }

    private boolean isPositionValid(int position) {
        return position >= 0 && position < this.mData.size();
    }

    /**
     * Example: with one header layout, adapter position 3 maps to data index 2.
     */
    public int getPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition() - this.getHeaderLayoutCount();
    }

    public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        if (this.swipeListener != null && this.swipeEnabled) {
            this.swipeListener.onItemSwipeMoving(canvas, viewHolder, dX, dY, isCurrentlyActive);
        }

    }

    public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = this.getPosition(source);
        int toPosition = this.getPosition(target);
        // If either position falls outside mData, for example on a header or footer layout, the
        // data is left unchanged.
        if (this.isPositionValid(fromPosition) && this.isPositionValid(toPosition)) {
            int i;
            // Moving by adjacent swaps shifts the items in between by one. Example: moving from 1
            // to 3 swaps 1 with 2, then 2 with 3, so the item ends at 3 and the old items at 2 and
            // 3 move to 1 and 2.
            if (fromPosition < toPosition) {
                i = fromPosition;

                while(i < toPosition) {
                    Collections.swap(this.mData, i, i + 1);
                    ++i;
                }
            } else {
                for(i = fromPosition; i > toPosition; --i) {
                    Collections.swap(this.mData, i, i - 1);
                }
            }

            // Notifies with adapter positions, which include header layouts, not the data indexes
            // used for the swaps.
            this.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }

        // The drag listener is told even when the positions were out of range and nothing moved.
        if (this.dragListener != null && this.dragEnabled) {
            this.dragListener.onItemDragMoving(source, fromPosition, target, toPosition);
        }

    }

    protected abstract void bindItem(K helper, T item);

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        this.swipeListener = listener;
    }

    public void enableSwipe() {
        this.swipeEnabled = true;
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (this.dragListener != null && this.dragEnabled) {
            this.dragListener.onItemDragStart(viewHolder, this.getPosition(viewHolder));
        }

    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (this.dragListener != null && this.dragEnabled) {
            this.dragListener.onItemDragEnd(viewHolder, this.getPosition(viewHolder));
        }

    }

    public boolean isSwipeEnabled() {
        return this.swipeEnabled;
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
        if (this.swipeListener != null && this.swipeEnabled) {
            this.swipeListener.onItemSwipeStart(viewHolder, this.getPosition(viewHolder));
        }

    }

    public void onSwipeClear(RecyclerView.ViewHolder viewHolder) {
        if (this.swipeListener != null && this.swipeEnabled) {
            this.swipeListener.clearView(viewHolder, this.getPosition(viewHolder));
        }

    }

    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        // The listener sees the row before its item is removed from mData.
        if (this.swipeListener != null && this.swipeEnabled) {
            this.swipeListener.onItemSwiped(viewHolder, this.getPosition(viewHolder));
        }

        int pos = this.getPosition(viewHolder);
        if (this.isPositionValid(pos)) {
            this.mData.remove(pos);
            // The removal is reported at the adapter position, which is the data index plus the
            // header layout count.
            this.notifyItemRemoved(viewHolder.getAdapterPosition());
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        SectionEntity entity = mData.get(position);
        // Items whose header flag is set get type 1092; every other item uses 0.
        return entity.isHeader ? 1092 : 0;
    }

    @Override
    protected boolean isFixedViewType(int type) {
        // Adds the section header type 1092 to the types the base class counts as fixed.
        return super.isFixedViewType(type) || type == 1092;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == 1092) {
            setFullSpan(holder);
            // position counts header layouts, so they are subtracted to index the data.
            T item = (T) getItem(position - getHeaderLayoutCount());
            bindItem(holder, item);
        } else {
            super.onBindViewHolder(holder, position);
            int itemViewType = holder.getItemViewType();
            // No drag wiring without a touch helper or with drag off, and the listed fixed view
            // types are skipped.
            if (this.itemTouchHelper == null || !this.dragEnabled || itemViewType == 546 || itemViewType == 273 || itemViewType == 1365 || itemViewType == 819) {
                return;
            }

            if (this.dragHandleId != 0) {
                View dragView = holder.getView(this.dragHandleId);
                if (dragView != null) {
                    // The holder is stored as a tag on the view, so a listener that reads this tag
                    // can find which row was touched.
                    dragView.setTag(R.id.BaseQuickAdapter_viewholder_support, holder);
                    if (this.longPressDragEnabled) {
                        dragView.setOnLongClickListener(this.dragLongClickListener);
                    } else {
                        dragView.setOnTouchListener(this.dragTouchListener);
                    }
                }
            } else {
                // With no handle id, the whole row starts a drag on long press, whatever
                // longPressDragEnabled says.
                holder.itemView.setTag(R.id.BaseQuickAdapter_viewholder_support, holder);
                holder.itemView.setOnLongClickListener(this.dragLongClickListener);
            }
        }
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Header rows are inflated from layoutId; all other types go through the base class.
        return viewType == 1092 ? this.createBaseViewHolder(getItemView(layoutId, parent)) : super.onCreateDefViewHolder(parent, viewType);
    }
}
