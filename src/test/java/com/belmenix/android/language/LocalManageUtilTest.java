/*
 * Robolectric test of LocalManageUtil on a device set to US English: with nothing saved the
 * language is "en" with id 0; saving id 8 makes attachLocale, the instance and the selection model
 * all report French, and saving id 2 makes wrapContext give a context whose locale country is CN.
 */
package com.belmenix.android.language;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocalManageUtilTest {

    @Test
    @Config(qualifiers = "en-rUS")
    public void appliesTheStoredLanguageToAContext() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("en", LocalManageUtil.getLanguage(app));
        assertEquals(0, LocalManageUtil.getSelectedLanguage().getId());

        LocalManageUtil.saveLanguage(app, 8);
        Context wrapped = LocalManageUtil.attachLocale(app);
        assertEquals("fr", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", LocalManageUtil.getInstance().getLanguage());
        assertEquals("Français", LocalManageUtil.getSelectLanguageModel().getName());

        LocalManageUtil.saveLanguage(app, 2);
        // Only the country is checked here, and through the older Configuration.locale field
        // rather than the locale list.
        assertEquals("CN", LocalManageUtil.wrapContext(app).getResources().getConfiguration().locale.getCountry());
    }
}
