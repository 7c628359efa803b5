// Stand-in for AndroidUtilCode's ToastUtils (com.blankj:utilcode, not served): the four members the app calls.
package com.blankj.utilcode.util;

import android.widget.Toast;

import com.pelrivik.android.base.BaseApp;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(BaseApp.getInstance().getContext().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        show(BaseApp.getInstance().getContext().getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        BaseApp.runOnUiThread(() -> Toast.makeText(BaseApp.getInstance().getContext(), text, duration).show());
    }
}
