package com.torteren.cleaner.phonebooster.master.cleaner.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.torteren.cleaner.phonebooster.master.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GradeViewTest {

    private GradeView rate(float stars) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GradeView grade = new GradeView(activity);
        activity.setContentView(grade);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ((SimpleRatingBar) grade.findViewById(R.id.ratingbar)).setRating(stars);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return grade;
    }

    @Test
    public void lowRatingOpensTheFeedbackBox() {
        GradeView grade = rate(2f);
        assertEquals(View.GONE, grade.findViewById(R.id.rl_ratingbar).getVisibility());
        assertEquals(View.VISIBLE, grade.findViewById(R.id.rl_edt).getVisibility());
        assertEquals(grade.getContext().getString(R.string.Rate_Me_Feedback), ((TextView) grade.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void fiveStarsOpenTheStorePrompt() {
        GradeView grade = rate(5f);
        assertEquals(View.VISIBLE, grade.findViewById(R.id.rl_gp).getVisibility());
        assertEquals(View.GONE, grade.findViewById(R.id.rl_ratingbar).getVisibility());
    }
}
