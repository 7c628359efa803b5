/*
 * Writes one value of each supported kind through the SPHelper singleton and reads each back with
 * its typed getter. Models are stored as JSON strings, so the same key reads back both as an
 * object and as raw text. After a key is removed its getter returns the default, and a missing
 * object key gives null.
 */
package com.pelrivik.android.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrivik.android.base.common.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SPHelperTest {

    @Test
    public void keepsEachKindOfValueAndObjectsAsJson() {
        SPHelper sp = SPHelper.getInstance();
        sp.putBoolean("b", true);
        sp.putInt("i", 7);
        // 1L << 40 is beyond int range, so a long stored as a truncated int would fail here.
        sp.putLong("l", 1L << 40);
        sp.putString("s", "text");
        sp.putStringSet("set", new HashSet<>(Arrays.asList("x", "y")));
        // The untyped put of an Integer must be stored as an int, since getInt reads it back.
        sp.put("any", 3);
        UserModel user = new UserModel();
        user.snid = "sn-1";
        sp.putModel("user_bean_key", user);

        assertTrue(sp.getBoolean("b", false));
        assertEquals(7, sp.getInt("i", 0));
        assertEquals(1L << 40, sp.getLong("l", 0));
        assertEquals("text", sp.getString("s", null));
        assertEquals(new HashSet<>(Arrays.asList("x", "y")), sp.getStringSet("set"));
        assertEquals(3, sp.getInt("any", 0));
        assertEquals("sn-1", sp.getObject("user_bean_key", UserModel.class).snid);
        // Only snid appears in the JSON, so the serializer writes no other field of this new
        // UserModel.
        assertEquals("{\"snid\":\"sn-1\"}", sp.getString("user_bean_key", null));

        sp.remove("b");
        assertFalse(sp.getBoolean("b", false));
        assertNull(sp.getObject("missing", UserModel.class));
    }
}
