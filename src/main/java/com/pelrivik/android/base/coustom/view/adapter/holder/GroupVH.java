/*
 * Holder of a nested list's group row, taking a ready view or inflating layoutRes into the parent
 * unattached.
 */
package com.pelrivik.android.base.coustom.view.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

/**
 * Group row of a nested list.
 */
public class GroupVH extends NestedVH {
    public GroupVH(View itemView) {
        super(itemView);
    }

    public GroupVH(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }
}
