/*
 * Binds NotificationListActivity's recycler view, empty layout and content layout from the
 * inflated view, and routes clean-button clicks to onCleanClick. unbind() reverses this, clearing
 * the fields and the listener.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmenix.android.battery.R;

public class NotificationListActivity_ViewBinding implements Unbinder {
    private NotificationListActivity target;

    private View cleanView;

    @UiThread
    public NotificationListActivity_ViewBinding(NotificationListActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout, naming the field or method in
        // the message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_empty, "field 'mLayoutEmpty'");
        target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
        View view;
        view = Utils.findRequiredView(source, R.id.clean, "method 'onCleanClick'");
        cleanView = view;
        // The debouncing listener drops clicks that follow too quickly, so a fast double tap
        // cannot start two cleans.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCleanClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationListActivity target = this.target;
        if (target == null){
            // A second unbind is an error, because the target was cleared by the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mLayoutEmpty = null;
        target.mLayoutContent = null;

        cleanView.setOnClickListener(null);
        cleanView = null;

    }
}
