/*
 * Lays out the notification list vertically, like LinearLayoutManager. An
 * IndexOutOfBoundsException during child layout is caught and its stack trace printed, so the pass
 * returns without rethrowing.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that ignores IndexOutOfBoundsException
 * thrown while laying out children.
 */

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(
        Context context,
        AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler,
                                 RecyclerView.State state) {
        // When the exception is caught, the children placed so far stay as they are until the next
        // layout pass.
        try {
            super.onLayoutChildren(recycler, state);
        }catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }
}
