/*
 * Checks that EmptyRecyclerView swaps visibility with its empty view when the adapter's data goes
 * from no groups to one group with one child. The test makes no explicit refresh call, so the swap
 * must come from the adapter's change notifications.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.TrashWhiteListExpandAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EmptyRecyclerViewTest {

    @Test
    public void showsTheEmptyViewWhileTheListHasNoRows() {
        // setup() runs the activity through create, start and resume before views are built from
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyRecyclerView list = new EmptyRecyclerView(activity);
        View empty = new View(activity);
        TrashWhiteListExpandAdapter adapter = new TrashWhiteListExpandAdapter();
        // The empty group list is set before the adapter is attached, so the first checks see the
        // state worked out in setAdapter.
        adapter.setDataGroup(new ArrayList<>());
        list.setEmptyView(empty);
        list.setAdapter(adapter);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        TrashGroup group = new TrashGroup();
        group.setChildList(new ArrayList<>(Collections.singletonList(new TrashChild())));
        // Replacing the groups must notify the adapter's observers; the single child gives the
        // group a row to show.
        adapter.setDataGroup(new ArrayList<>(Collections.singletonList(group)));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
