package com.pelrivik.android.base.coustom.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

/**
 * A list row that is its own view: it inflates getLayoutId() into itself, binds its views, and
 * shows the item passed to setData.
 */
public abstract class BaseHolder<T> extends RelativeLayout {
    protected T data;

    public BaseHolder(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ButterKnife.bind(this);
    }

    protected abstract int getLayoutId();

    public void setData(T data) {
        this.data = data;
        bindData(data);
    }

    public void bindData(T data) {
    }
}
