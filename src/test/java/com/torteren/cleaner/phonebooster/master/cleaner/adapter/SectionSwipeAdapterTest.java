/*
 * Uses a minimal subclass of BaseSecAndSwipeAdapter to check binding, clicks and swipes on a
 * sectioned list. Row wraps a string as either a header or an item; RowAdapter binds both kinds
 * into the same layout. list lays the adapter out in an activity at 480 by 1600 px so every row
 * has a view holder. Both tests use a header "Today" followed by items "a" and "b", at adapter
 * positions 0, 1 and 2.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseSecAndSwipeAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage.ItemSecAndSwipeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A sectioned list (the notification list's adapter base): rows bind, clicks and swipes land on the right item. */
@RunWith(RobolectricTestRunner.class)
public class SectionSwipeAdapterTest {

    static class Row extends SectionEntity<String> {
        Row(boolean header, String text) {
            super(header, text);
        }

        Row(String text) {
            super(text);
        }
    }

    /**
     * Header and item rows use the same layout, so text can read tv_language from either. The
     * first test expects the header to show "# Today", so bindItem binds header rows from their
     * header text and convert binds item rows from t.
     */
    static class RowAdapter extends BaseSecAndSwipeAdapter<Row, BaseViewHolder> {
        RowAdapter(List<Row> data) {
            super(R.layout.item_language, R.layout.item_language, data);
        }

        @Override
        protected void bindItem(BaseViewHolder helper, Row item) {
            helper.setText(R.id.tv_language, "# " + item.header);
        }

        @Override
        protected void convert(BaseViewHolder helper, Row item) {
            helper.setText(R.id.tv_language, item.t);
        }
    }

    private RecyclerView list(RowAdapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    private static String text(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_language)).getText().toString();
    }

    @Test
    public void bindsRowsAndReportsClickedPosition() {
        RowAdapter adapter = new RowAdapter(new ArrayList<>(Arrays.asList(new Row(true, "Today"), new Row("a"), new Row("b"))));
        List<Integer> clicked = new ArrayList<>();
        // Positions reported to the listener count the header row, so the second item arrives as
        // 2, not 1.
        adapter.setOnItemClickListener((a, view, position) -> clicked.add(position));
        RecyclerView rv = list(adapter);

        assertEquals("# Today", text(rv, 0));
        assertEquals("b", text(rv, 2));
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList(2), clicked);
        assertEquals("b", adapter.getItem(clicked.get(0)).t);
    }

    @Test
    public void swipeRemovesTheRowAndTellsTheListener() {
        RowAdapter adapter = new RowAdapter(new ArrayList<>(Arrays.asList(new Row(true, "Today"), new Row("a"), new Row("b"))));
        List<String> swiped = new ArrayList<>();
        // Only onItemSwiped records anything; it reads the item at pos, which is still in the data
        // when the listener runs, as the expected "a" shows.
        adapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                swiped.add(adapter.getItem(pos).t);
            }

            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
            }
        });
        adapter.enableSwipe();
        RecyclerView rv = list(adapter);
        ItemSecAndSwipeCallback callback = new ItemSecAndSwipeCallback(adapter);

        // Header rows get no movement flags, so they can be neither dragged nor swiped.
        assertEquals(0, callback.getMovementFlags(rv, rv.findViewHolderForAdapterPosition(0)));
        // Swiping the item at position 1 ("a") reports it to the listener and removes it, leaving
        // the header and "b".
        callback.onSwiped(rv.findViewHolderForAdapterPosition(1), 0);

        assertEquals(Arrays.asList("a"), swiped);
        assertEquals(2, adapter.getData().size());
        assertEquals("b", adapter.getData().get(1).t);
    }
}
