/*
 * Reads Android system properties through the SystemProperties helper, passing null as the default
 * value. RomName has source retention, so it is discarded at compile time.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import com.pelrivik.android.base.utils.SystemProperties;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class RomUtils {

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD})
    public @interface RomName {
    }

    public static String getSystemProperty(String name) {
        return SystemProperties.get(name, null);
    }

}
