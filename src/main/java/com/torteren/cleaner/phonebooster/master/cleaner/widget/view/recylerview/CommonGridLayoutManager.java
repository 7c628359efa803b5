/*
 * A GridLayoutManager with the given span count and the default vertical orientation; it adds no
 * behaviour of its own.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget.view.recylerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Vertical grid of the media lists.
 */
public class CommonGridLayoutManager extends GridLayoutManager {
    public CommonGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
