package com.torteren.cleaner.phonebooster.master.cleaner.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.AppSpecialTimeExpandItemInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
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
            child.setTrashType(2);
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
        assertEquals(5, rv.getChildCount());
        assertEquals(3, adapter.getGroupFlatPosition(1));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        layout(rv);
        assertEquals(3, adapter.getItemCount());

        adapter.selectAll(true);
        for (TrashGroup g : adapter.getDataGroup()) {
            assertEquals(2, g.getStatus());
            for (TrashChild c : g.getChildList()) {
                assertTrue(c.isSelect());
            }
        }
    }

    private static AppSpecialTimeExpandItemInfo timeGroup(int timeType, String... names) {
        AppSpecialTimeExpandItemInfo info = new AppSpecialTimeExpandItemInfo();
        info.setTimeType(timeType);
        info.setExpanded(true);
        List<Media> medias = new ArrayList<>();
        for (String name : names) {
            Media media = new Media();
            media.name = name;
            media.path = "/sdcard/Download/" + name;
            media.size = 1024;
            medias.add(media);
        }
        info.setChildItemList(medias);
        return info;
    }

    @Test
    public void downloadListOpensClosesGroupsAndChecksAWholeGroup() {
        List<Object> clicks = new ArrayList<>();
        DownloadClearFileExpandAdapter adapter = new DownloadClearFileExpandAdapter(
                Arrays.asList(timeGroup(1, "a.pdf", "b.zip"), timeGroup(2, "c.doc")), 0, 0);
        adapter.setItemClickListener((view, item, position) -> clicks.add(item + "@" + position));
        RecyclerView rv = show(adapter);
        assertEquals(5, rv.getChildCount());

        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.group_choose_all).performClick();
        assertEquals(Arrays.asList("true@2"), clicks);

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        layout(rv);
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.getData().get(1) instanceof AppSpecialTimeExpandItemInfo);
    }
}
