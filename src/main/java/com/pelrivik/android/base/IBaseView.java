package com.pelrivik.android.base;

import android.app.Activity;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * Base of the screens' MVP view contracts; T is the presenter type of the contract.
 */
public interface IBaseView<T> {

    Activity getActivity();

    <R> LifecycleTransformer<R> bindToLifecycle();
}
