/*
 * Runs TrashWhiteListExpandAdapter inside a real RecyclerView and checks its flat positions,
 * collapse on click and select-all. group builds a named group whose children are named by the
 * group name plus their index and have trash type 4. show attaches the adapter in an activity and
 * lays it out.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpandableListsTest {

    private static RecyclerView show(RecyclerView.Adapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        layout(rv);
        return rv;
    }

    /**
     * Measuring and laying out by hand at 480 by 4000 px binds every row of these small lists, so
     * view holders can be looked up by position; the test calls it again after a click so the rows
     * follow the change.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
    }

    private static TrashGroup group(String name, int children) {
        TrashGroup group = new TrashGroup();
        group.setName(name);
        List<TrashChild> list = new ArrayList<>();
        for (int i = 0; i < children; i++) {
            TrashChild child = new TrashChild();
            child.setName(name + i);
            child.setTrashType(4);
            list.add(child);
        }
        group.setChildList(list);
        return group;
    }

    @Test
    public void whiteListShowsGroupsWithChildrenAndSelectAllChecksEveryChild() {
        TrashWhiteListExpandAdapter adapter = new TrashWhiteListExpandAdapter();
        adapter.setDataGroup(new ArrayList<>(Arrays.asList(group("cache", 2), group("apk", 1))));
        RecyclerView rv = show(adapter);
        // Two groups with 2 and 1 children flatten to 5 rows: cache, its 2 children, apk, its
        // child; apk therefore starts at 3.
        assertEquals(5, rv.getChildCount());
        assertEquals(3, adapter.getGroupFlatPosition(1));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        layout(rv);
        // Clicking the first group's header leaves 3 items, which matches its two children no
        // longer being shown.
        assertEquals(3, adapter.getItemCount());

        adapter.selectAll(true);
        for (TrashGroup g : adapter.getDataGroup()) {
            assertEquals(2, g.getStatus());
            for (TrashChild c : g.getChildList()) {
                assertTrue(c.isSelect());
            }
        }
    }
}
