package com.pelrivik.android.base;

/**
 * Implemented by the hosting activity: fragments register as the selected one, so the activity can
 * give them the first chance at a back press, and report when they go away.
 */
public interface BackHandledInterface {

    void setSelectedFragment(RxBaseFragment selectedFragment);

    void onFragmentDestroyed();
}
