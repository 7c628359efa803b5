/*
 * Checks whole strings against an e-mail pattern and a package-name pattern; null never matches.
 */
package com.pelrivik.android.base.utils;

import java.util.regex.Pattern;

/**
 * Validation of e-mail addresses and Java package names.
 */
public final class RegexUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Needs two or more dotted parts, each led by a letter: "com.app_1" matches, "app" and
     * "com.1app" do not.
     */
    private static final Pattern PACKAGE_NAME = Pattern.compile("^[a-zA-Z][\\w]*(\\.[a-zA-Z][\\w]*)+$");

    private RegexUtils() {
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && EMAIL.matcher(input).matches();
    }

    public static boolean isPackageName(String input) {
        return input != null && PACKAGE_NAME.matcher(input).matches();
    }
}
