package com.pelrivik.android.base.coustom.view.adapter.expandable;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Divider between every row of a NestedAdapter list, groups and children alike; the drawable is set
 * with setDrawable. HFNestedAdapterDivider is the variant that tells rows apart.
 */
public class NestedAdapterDivider extends DividerItemDecoration {
    public NestedAdapterDivider(Context context, int orientation) {
        super(context, orientation);
    }
}
