// Stand-in for SettingsCompat's RomUtil (ezy.assist.compat, not served): the ROM checks the app calls.
package ezy.assist.compat;

import android.text.TextUtils;

import com.pelrivik.android.base.utils.SystemProperties;

public final class RomUtil {

    private RomUtil() {
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name", null));
    }
}
