/*
 * Connects the reminder activity's views and clicks. The constructor finds required views in the
 * source view, assigns the activity's two fields, and attaches debouncing click listeners: the
 * main layout and close icon call close(), and the bottom area calls toOpenSetting(). It keeps
 * each clickable view so unbind can remove its listener. unbind may run once; a second call
 * throws.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.permission;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AutoStartPermissionRemindActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks this binding as already cleared.
     */
    private AutoStartPermissionRemindActivity target;

    private View remindBottomView;
    private View closeView;
    private View layoutMainView;

    /**
     * findRequiredView throws when an id is missing, so a layout lacking any of these five ids
     * fails here at bind time rather than with a null view later. The debouncing listeners drop a
     * tap that comes right after another one, so a quick double tap starts only one exit
     * animation.
     */
    @UiThread
    public AutoStartPermissionRemindActivity_ViewBinding(final AutoStartPermissionRemindActivity target, View source) {
        this.target = target;

        View view;
        target.mLayoutRemind = Utils.findRequiredView(source, R.id.layout_remind, "field 'mLayoutRemind'");
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_main, "method 'close'");
        layoutMainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_remind_bottom, "method 'toOpenSetting'");
        remindBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.toOpenSetting();
            }
        });
    }

    /**
     * Reads target and sets it to null before anything else, so the null check catches a repeat
     * call. It then clears the activity's fields and listeners so the views stop holding a
     * reference to the activity.
     */
    @Override
    @CallSuper
    public void unbind() {
        AutoStartPermissionRemindActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mLayoutRemind = null;
        target.mTvContent = null;

        layoutMainView.setOnClickListener(null);
        layoutMainView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        remindBottomView.setOnClickListener(null);
        remindBottomView = null;
    }
}
