/*
 * Holder of a nested list's child row, taking a ready view or inflating layoutRes into the parent
 * unattached.
 */
package com.pelrivik.android.base.coustom.view.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

/**
 * Child row of a nested list.
 */
public class ChildVH extends NestedVH {
    public ChildVH(View itemView) {
        super(itemView);
    }

    public ChildVH(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }
}
