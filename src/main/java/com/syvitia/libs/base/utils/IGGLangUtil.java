package com.syvitia.libs.base.utils;

import com.belmenix.android.language.LocalManageUtil;

/**
 * The app's language code as the libraries report it.
 */
public final class IGGLangUtil {

    private IGGLangUtil() {
    }

    public static String getAppLanguage() {
        return LocalManageUtil.getInstance().getLanguage();
    }
}
