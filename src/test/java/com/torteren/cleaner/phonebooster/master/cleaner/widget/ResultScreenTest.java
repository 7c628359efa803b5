/*
 * Robolectric tests for the junk-clean result screen. One test seeds today's cached promotion list
 * and a last-used day in SPHelper, then opens TrashCleanResultActivity with the Intent IntentUtil
 * starts. It lets the main looper's delayed work run, then checks which promotions are listed and
 * where a click leads. The other test sets GradeView's close count and close time in preferences
 * and reads the card's visibility. Values written to SPHelper stay in force for later checks in
 * the same test.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.Config;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.FunctionPromotionList;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.FunctionPromotionListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanResultActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The function promotion on the junk result screen, and when the rating card shows. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    /**
     * Builds a function-type promotion entry whose title repeats its id and whose rule string is
     * passed through unchanged.
     */
    private static FunctionPromotionList func(String id, String rule) {
        FunctionPromotionList item = new FunctionPromotionList();
        item.type = "func";
        item.function_id = id;
        item.rule = rule;
        item.title = id;
        return item;
    }

    @Test
    public void promotionListsUnusedFunctionsAndOpensHomeInTheirMode() {
        FunctionPromotionListModel model = new FunctionPromotionListModel();
        model.data = new ArrayList<>();
        // Three entries are stored, but the test expects two listed, with phonebooster dropped
        // once it is recorded as used today.
        model.data.add(func("junkfile", "0"));
        model.data.add(func("phonebooster", "2"));
        model.data.add(func("safetyscan", "1"));
        // The cache key ends with today's value, so the model is only found under the day it was
        // written.
        SPHelper.getInstance().putObject("function_promotion_listcleanup_result" + TimeUtil.getToday(), model);
        SPHelper.getInstance().put("last_phonebooster_day", TimeUtil.getToday());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper only starts an activity from the plain host; its Intent is captured and used
        // to build a real TrashCleanResultActivity with the same extras.
        IntentUtil.startTrashCleanResult(from, 0, 4096);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(TrashCleanResultActivity.class.getName(), open.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(TrashCleanResultActivity.class, open).setup().get();
        // Robolectric's main looper does not run posted work on its own; advancing it three
        // seconds runs the delayed work the promotion view needs before it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        FunctionPromotionView view = result.findViewById(R.id.fpv_function_promotion);
        assertEquals(View.VISIBLE, view.getVisibility());
        RecyclerView list = view.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView makes no child views until it is measured and laid out, so without these
        // two calls getChildAt(0) finds nothing to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).findViewById(R.id.layout_recommend).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The click on the first listed entry is expected to open home with mode 4.
        assertEquals(4, home.getIntExtra("intent_param_mode", 0));
    }

    /**
     * Stores a close count and close time, builds a new GradeView and returns its visibility after
     * updateVisibility(false). With no closes the time is -1. Otherwise it lies daysAgo days plus
     * one second in the past, so an age is never exactly on a day boundary. Example: 1 close, 3
     * days gives now minus 259,201,000 ms.
     */
    private static int gradeVisibility(int closes, long daysAgo) {
        SPHelper.getInstance().putInt("grade_close_count", closes);
        SPHelper.getInstance().putLong("grade_close_time", closes == 0 ? -1L
                : System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo) - 1000);
        GradeView grade = new GradeView(RuntimeEnvironment.getApplication());
        grade.updateVisibility(false);
        return grade.getVisibility();
    }

    @Test
    public void ratingCardBacksOffAfterEachClose() {
        Config config = new Config();
        // The switch is set to "1" and stored before any case, so each check below runs with the
        // score-feedback entry on.
        config.score_feedback_entry_switch = "1";
        SPHelper.getInstance().putObject("config", config);
        assertEquals(View.VISIBLE, gradeVisibility(0, 0));
        // The cases trace a back-off. After one close the card stays hidden at two days and
        // returns at three. After two closes it is hidden at six days and returns at seven. After
        // three closes it is still hidden at thirty days.
        assertEquals(View.GONE, gradeVisibility(1, 2));
        assertEquals(View.VISIBLE, gradeVisibility(1, 3));
        assertEquals(View.GONE, gradeVisibility(2, 6));
        assertEquals(View.VISIBLE, gradeVisibility(2, 7));
        assertEquals(View.GONE, gradeVisibility(3, 30));
        // Once grade_rating is true, the card stays hidden even with no closes recorded.
        SPHelper.getInstance().putBoolean("grade_rating", true);
        assertEquals(View.GONE, gradeVisibility(0, 0));
    }
}
