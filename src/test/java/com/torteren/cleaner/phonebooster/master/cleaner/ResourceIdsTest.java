package com.torteren.cleaner.phonebooster.master.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code names some resources by their numbers and reads some attributes by position. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void numbersInTheCodeNameTheResourcesTheyMean() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // ToastUtils inflates 2131558796 and fills tvMessage / ivTip in it
        View toast = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(2131558796, null);
        assertTrue(toast.findViewById(R.id.tvMessage) instanceof android.widget.TextView);
        assertTrue(toast.findViewById(R.id.ivTip) instanceof android.widget.ImageView);
        // PermissonSingleDialog looks for "%s" in 2131755671
        assertTrue(res.getString(2131755671).contains("%s"));
        // AppSpecialFileChildLinearView starts 2131231334 as an animation
        assertTrue(res.getDrawable(2131231334, null) instanceof AnimationDrawable);
        assertEquals("layout_ad", res.getResourceEntryName(2131362468));
        assertEquals("integer", res.getResourceTypeName(2131427349));
        assertEquals("style", res.getResourceTypeName(2131820821));
    }

    @Test
    public void customViewAttributesSitWhereTheViewsReadThem() {
        // EmptyView: 0 picture, 1 text; AppSpecialDeleteProgressView: 0 stroke, 1 background, 2 progress
        assertEquals(0, R.styleable.EmptyView_empty_pic);
        assertEquals(1, R.styleable.EmptyView_empty_text);
        assertEquals(0, R.styleable.ProgressBar_sdpv_stroke_width);
        assertEquals(1, R.styleable.ProgressBar_sdpv_background);
        assertEquals(2, R.styleable.ProgressBar_sdpv_progress);
    }
}
