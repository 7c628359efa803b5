/*
 * Keeps a list of strings and an index into it. onDraw paints the selected item with two
 * neighbours on each side, and onTouchEvent moves the index while a finger drags. The drag offset
 * shifts the drawn rows between steps. On lift the offset is reset, so the wheel settles on the
 * current row before the listener is told of any change.
 */
package com.belmenix.android.battery.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the middle row is the selection, dragging moves it one row per
 * row height, and the listener hears the new item when the finger lifts.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ROWS = 5;

    public interface OnWheelChangeListener {
        void onWheelSelected(Object data, int position);
    }

    private final List<String> dataList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each row is 40dp, so with five visible rows the default height is 200dp.
     */
    private final float rowHeight;
    private OnWheelChangeListener listener;
    private int currentPosition;
    /**
     * The index at touch down, compared on lift so that the listener hears only real changes.
     */
    private int downPosition;
    private float downY;
    /**
     * Pixel shift of the drawn rows during a drag. The move loops keep it within half a row,
     * except at the first or last item, where it can keep growing.
     */
    private float offset;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
    }

    public void setDataList(List<String> data) {
        dataList.clear();
        dataList.addAll(data);
        setCurrentPosition(currentPosition);
    }

    public void setCurrentPosition(int position) {
        // Keeps the index in range, so 99 on 24 items becomes 23, and an empty list gives 0.
        currentPosition = Math.max(0, Math.min(position, dataList.size() - 1));
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int row = -VISIBLE_ROWS / 2; row <= VISIBLE_ROWS / 2; row++) {
            int index = currentPosition + row;
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the text vertically on its row
            // instead of resting it on the baseline.
            float y = centerY + row * rowHeight + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(dataList.get(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = currentPosition;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example with 100px rows: a 130px drag down passes half a row, so the index drops
                // by one, downY moves by 100px and the offset left is 30px.
                offset = event.getY() - downY;
                // Each full row dragged moves the selection one item, down the list when dragged up.
                while (offset > rowHeight / 2 && currentPosition > 0) {
                    currentPosition--;
                    downY += rowHeight;
                    offset -= rowHeight;
                }
                while (offset < -rowHeight / 2 && currentPosition < dataList.size() - 1) {
                    currentPosition++;
                    downY -= rowHeight;
                    offset += rowHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                // The item string is passed as the Object argument. A drag that ends on its
                // starting item calls nothing.
                if (currentPosition != downPosition && listener != null) {
                    listener.onWheelSelected(dataList.get(currentPosition), currentPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
