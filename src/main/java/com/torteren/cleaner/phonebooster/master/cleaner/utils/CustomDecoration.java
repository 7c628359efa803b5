/*
 * Draws divider drawables between the items of a RecyclerView laid out in one direction.
 * getItemOffsets reserves the divider's intrinsic size for each item that the optional interceptor
 * allows, or for every item when there is no interceptor. onDraw then paints the divider into that
 * space for the current orientation. The interceptor gets the position and the adapter's view type
 * in both steps, so it can exclude items by type.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.android.base.R;

public class CustomDecoration extends RecyclerView.ItemDecoration {

    /**
     * Returning false removes both the gap and the divider for that item.
     */
    public interface DecorationInterceptor {
        boolean shouldDecorate(int position, int viewType);
    }

    private Drawable divider;
    private Paint paint;
    private int dividerPadding;
    /**
     * Null means every item is decorated.
     */
    private DecorationInterceptor interceptor;

    /**
     * Either LinearLayoutManager.HORIZONTAL or VERTICAL, as enforced by setOrientation.
     */
    private int orientation;

    public CustomDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation, drawableId, 0);
    }

    /**
     * dividerPadding applies only in vertical mode, where it insets the divider from both sides.
     * The paint is white, taken from the base library's colour resource.
     */
    public CustomDecoration(Context context, int orientation, int drawableId, int dividerPadding) {
        divider = context.getResources().getDrawable(drawableId);
        this.dividerPadding = dividerPadding;
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        setOrientation(orientation);
    }

    /**
     * Places each divider just above its child. With child top 100, bottomMargin 0 and a 2px
     * divider, the bounds run from 98 to 100, which is the strip getItemOffsets reserved.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Starts at 1, so nothing is drawn before the first attached child. The interceptor and
        // getItemViewType receive the child's layout position, as in getItemOffsets.
        for (int i = 1; i < childCount; i++) {
            final int position = parent.getChildLayoutPosition(parent.getChildAt(i));
            if (interceptor != null && !interceptor.shouldDecorate(position, parent.getAdapter().getItemViewType(position))) {
                continue;
            }

            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int top = child.getTop() + params.bottomMargin -
                    divider.getIntrinsicHeight();
            final int bottom = top + divider.getIntrinsicHeight();
            // With padding, a full-width white bar is painted first so the inset ends show white.
            // For example, with parent width 1080, no parent padding and padding 16, the divider
            // then covers 16 to 1064.
            if (dividerPadding > 0) {
                canvas.drawRect(left, top, right, bottom, paint);
                divider.setBounds(left + dividerPadding, top, right - dividerPadding, bottom);
            } else {
                divider.setBounds(left, top, right, bottom);
            }

            divider.draw(canvas);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 1; i < childCount; i++) {
            final int position = parent.getChildLayoutPosition(parent.getChildAt(i));
            if (interceptor != null && !interceptor.shouldDecorate(position, parent.getAdapter().getItemViewType(position))) {
                continue;
            }

            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The divider sits in the gap left of the child. Its width is taken from
            // getIntrinsicWidth.
            final int left = child.getLeft() + params.leftMargin -
                    divider.getIntrinsicWidth();
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Rejects anything but the two LinearLayoutManager constants. The constructor calls this
     * method, so a bad value fails at construction.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Vertical mode reserves the divider height above the item, and horizontal mode reserves its
     * width on the item's right. Skipped items get a zero rect, which also clears any earlier
     * value in outRect.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (interceptor == null || interceptor.shouldDecorate(itemPosition, parent.getAdapter().getItemViewType(itemPosition))) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, divider.getIntrinsicHeight(), 0, 0);
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Nothing here requests a new layout, so offsets already computed stay until RecyclerView asks
     * for them again.
     */
    public void setInterceptor(DecorationInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
