/*
 * Draws dividers for a RecyclerView whose adapter is an HFRecyclerAdapter wrapping a NestedAdapter
 * of groups and children. It picks separate drawables for the first row, group rows, first
 * children, later children and the footer end. getItemOffsets reserves space before each row, at
 * the top when vertical or at the left when horizontal, sized by the drawable getDivider would
 * pick, and onDraw paints that drawable into the gap. Both store the wrapper's header count in
 * headerCount first, because getDivider reads it, and header rows get no divider. With any other
 * adapter, both fall back to DividerItemDecoration.
 */
package com.pelrivik.android.base.coustom.view.adapter.expandable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.android.base.coustom.view.recycler.HFRecyclerAdapter;

public class HFNestedAdapterDivider extends DividerItemDecoration {
    private Drawable groupDivider, childDivider, lastChildDivider, headerDivider, footerDivider;

    /**
     * Reused for each child during a draw pass instead of allocating a new rectangle per child.
     */
    private final Rect tempRect = new Rect();

    /**
     * Refreshed from the wrapper by onDraw and getItemOffsets before getDivider reads it.
     */
    private int headerCount = 0;

    protected final int orientation;

    public HFNestedAdapterDivider(Context context, int orientation) {
        super(context, orientation);
        this.orientation = orientation;
    }

    /**
     * Walks the groups to sort a position into one of these kinds: the first row after the headers
     * gets headerDivider, a group row gets groupDivider, a group's first child gets
     * lastChildDivider and later children get childDivider. Example with no headers, group 0
     * holding two children and group 1 holding one: rpos 0 (group 0's row) takes headerDivider, 1
     * lastChild, 2 child, 3 group, 4 lastChild.
     */
    private Drawable getDivider (final int position, final NestedAdapter adapter) {
        if (headerCount != 0 && position < headerCount) {
            return null;
        }
        final int rpos = position - this.headerCount;

        if (rpos == 0) {
            return this.headerDivider;
        } else {
            final int gc = adapter.getGroupCount();
            int p = 0;

            // p is the row index of group i; after ++p it is the index of the group's first child,
            // and count is the index just past its last child.
            for (int i = 0; i < gc; ++i) {
                if (p == rpos) {
                    return this.groupDivider;
                }

                ++p;
                final int count = adapter.getChildCount(i) + p;
                if (count > rpos) {
                    return rpos - p == 0 ? this.lastChildDivider : this.childDivider;
                }

                p = count;
            }
        }

        // Positions past the last child get no divider.
        return null;
    }

    private NestedAdapter getNestedAdapter(RecyclerView parent) {
        // The cast requires the wrapper's inner adapter to be a NestedAdapter.
        HFRecyclerAdapter hfRecyclerAdapter = (HFRecyclerAdapter) parent.getAdapter();
        return (NestedAdapter) hfRecyclerAdapter.getInnerAdapter();
    }

    private void drawVertical(Canvas c, final RecyclerView parent, final NestedAdapter adapter) {
        c.save();
        final int left;
        final int right;
        // When the parent clips to padding, dividers span only the padded area and are clipped to
        // it.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = parent.getChildAt(i);
            getDecoratedBounds(child, tempRect);

            // Taking off the child's height moves the rectangle's bottom up to near the child's
            // leading edge, where getItemOffsets left room.
            tempRect.bottom -= child.getHeight();

            final int pos = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();

            // Translation is added so the divider follows a row while it is being animated.
            final int top = tempRect.bottom + Math.round(child.getTranslationY());

            final Drawable divider = getDivider(pos, adapter);
            if (divider != null) {
                // The divider fills the gap just above the child.
                divider.setBounds(left, top - divider.getIntrinsicHeight(), right, top);
                divider.draw(c);
            }
        }

        // The footer divider goes below the last visible child, but only when that child's layout
        // position equals the nested adapter's last index.
        if (childCount > 0 && this.footerDivider != null) {
            final View child = parent.getChildAt(childCount - 1);
            final int pos = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();

            if (pos == adapter.getItemCount() - 1) {
                getDecoratedBounds(child, tempRect);
                final int top = tempRect.bottom + Math.round(child.getTranslationY());
                final Drawable divider = this.footerDivider;
                divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
                divider.draw(c);
            }
        }

        c.restore();
    }

    private void setRectBounds(Rect outRect, int position, int count, int dleft, int dtop
            , int dright, int dbottom) {
        // position and count are the header-adjusted row and last index; only that row gets room
        // after it, which replaces the bottom (vertical) or right (horizontal) value.
        if (position == count && this.footerDivider != null) {
            if (this.orientation == VERTICAL) {
                dbottom = footerDivider.getIntrinsicHeight();
            } else {
                dright = footerDivider.getIntrinsicWidth();
            }
        }
        outRect.set(dleft, dtop, dright, dbottom);
    }

    private void getDecoratedBounds(View child, Rect outBounds) {
        // Bounds of the child grown by its margins.
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        outBounds.set(child.getLeft() - lp.leftMargin,
                child.getTop() - lp.topMargin,
                child.getRight() + lp.rightMargin,
                child.getBottom() + lp.bottomMargin);
    }

    private void drawHorizontal(Canvas c, final RecyclerView parent, final NestedAdapter adapter) {
        c.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = parent.getChildAt(i);
            getDecoratedBounds(child, tempRect);

            // Horizontal counterpart of the vertical case: the right edge moves back by the
            // child's width to near its leading edge.
            tempRect.right -= child.getWidth();

            final int pos = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            final int dleft = tempRect.right + Math.round(child.getTranslationX());
            final Drawable divider = this.getDivider(pos, adapter);
            if (divider != null) {
                // The divider fills the gap to the left of the child.
                divider.setBounds(dleft - divider.getIntrinsicWidth(), top, dleft, bottom);
                divider.draw(c);
            }
        }

        if (childCount > 0 && this.footerDivider != null) {
            final View child = parent.getChildAt(childCount - 1);
            final int pos = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (pos == adapter.getItemCount() - 1) {
                getDecoratedBounds(child, tempRect);
                final int left = tempRect.right + Math.round(child.getTranslationX());
                final Drawable divider = this.footerDivider;
                divider.setBounds(left, top, left + divider.getIntrinsicWidth(), bottom);
                divider.draw(c);
            }

        }

        c.restore();
    }

    private boolean isHFAdapter(RecyclerView parent) {
        if(parent == null) {
            return false;
        }

        return parent.getAdapter() instanceof HFRecyclerAdapter;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if(!isHFAdapter(parent)) {
            super.onDraw(c, parent, state);
            return;
        }
        if(parent.getLayoutManager() == null) {
            return;
        }

        HFRecyclerAdapter hfRecyclerAdapter = ((HFRecyclerAdapter) parent.getAdapter());
        this.headerCount = hfRecyclerAdapter.getHeaderCount();

        final NestedAdapter adapter = getNestedAdapter(parent);
        if (adapter == null) {
            return;
        }

        if (this.orientation == VERTICAL) {
            drawVertical(c, parent, adapter);
        } else {
            drawHorizontal(c, parent, adapter);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(!isHFAdapter(parent)) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        HFRecyclerAdapter hfRecyclerAdapter = ((HFRecyclerAdapter) parent.getAdapter());
        this.headerCount = hfRecyclerAdapter.getHeaderCount();

        final int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        final NestedAdapter adapter = getNestedAdapter(parent);
        // Header rows, and every row when there is no nested adapter, get zero offsets.
        if ((headerCount != 0 && pos < headerCount) || adapter == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Example: one header and a nested adapter of five rows give count 4 and realCount 3, so
        // the row with rpos 3 gets the footer gap.
        final int count = adapter.getItemCount() - 1;

        final int realCount = count - this.headerCount;
        final int rpos = pos - this.headerCount;

        // The branches below mirror getDivider: the chosen drawable's intrinsic height (vertical)
        // or width (horizontal) becomes the top or left offset, or zero if that drawable is null.
        if (rpos == 0) {
            if (this.headerDivider == null) {
                setRectBounds(outRect, rpos, realCount, 0, 0, 0, 0);
            } else {
                if (this.orientation == VERTICAL) {
                    setRectBounds(outRect, rpos, realCount, 0, this.headerDivider.getIntrinsicHeight(),
                            0, 0);
                } else {
                    setRectBounds(outRect, rpos, realCount, this.headerDivider.getIntrinsicWidth(),
                            0, 0, 0);
                }
            }
        } else {
            final int gc = adapter.getGroupCount();
            int p = 0;

            for (int i = 0; i < gc; ++i) {
                if (p == rpos) {
                    if (this.groupDivider == null) {
                        setRectBounds(outRect, rpos, realCount, 0, 0, 0, 0);
                    } else {
                        if (this.orientation == VERTICAL) {
                            setRectBounds(outRect, rpos, realCount, 0,
                                    groupDivider.getIntrinsicHeight(), 0, 0);
                        } else {
                            setRectBounds(outRect, rpos, realCount, groupDivider.getIntrinsicWidth(),
                                    0, 0, 0);
                        }
                    }
                    return;
                }

                ++p;
                // nc is the index just past group i's last child; a smaller rpos falls inside this
                // group's children.
                final int nc = adapter.getChildCount(i) + p;

                if (nc > rpos) {
                    if (rpos - p == 0) {
                        if (this.lastChildDivider == null) {
                            setRectBounds(outRect, rpos, realCount, 0, 0, 0, 0);
                        } else {
                            if (this.orientation == VERTICAL) {
                                setRectBounds(outRect, rpos, realCount, 0,
                                        lastChildDivider.getIntrinsicHeight(), 0, 0);
                            } else {
                                setRectBounds(outRect, rpos, realCount, lastChildDivider.getIntrinsicWidth(),
                                        0, 0, 0);
                            }
                        }
                    } else {
                        if (this.childDivider == null) {
                            setRectBounds(outRect, rpos, realCount, 0, 0, 0, 0);
                        } else {
                            if (this.orientation == VERTICAL) {
                                setRectBounds(outRect, rpos, realCount, 0,
                                        childDivider.getIntrinsicHeight(), 0, 0);
                            } else {
                                setRectBounds(outRect, rpos, realCount, childDivider.getIntrinsicWidth(),
                                        0, 0, 0);
                            }
                        }
                    }
                    return;
                }

                p = nc;
            }
        }
    }



    /**
     * Returns this so setter calls can be chained.
     */
    public HFNestedAdapterDivider setGroupDivider(Drawable groupDivider) {
        this.groupDivider = groupDivider;
        return this;
    }
}
