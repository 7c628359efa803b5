package com.pelrivik.android.base;

/**
 * View contract of a fragment-hosted screen: it also hands out the activity that hosts it.
 */
public interface IBaseFragmentView<T> extends IBaseView<T> {

    <A extends RxBaseActivity> A getBaseActivity();
}
