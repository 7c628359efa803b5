package com.pelrivik.android.base;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * MVP presenter base: holds the context and a weak reference to its view, so a presenter outliving
 * its screen does not keep it alive.
 */
public abstract class BasePresenter<V> {

    protected Context context;
    protected WeakReference<V> viewRef;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
    }
}
