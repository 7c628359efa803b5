package com.pelrivik.android.base.coustom.view;

/**
 * Callbacks of the title bar the base activity and fragment draw (PTitleBarView).
 */
public interface ITitleBar {

    void onTitleBarBackClick();

    void onTitleBarRightClick();

    void onTitleBarCenterClick();

    void onTitleBarRightTextClick();

    void onTitleBarExtraClick();

    void onTitleBarVisibilityChanged(boolean visible);
}
