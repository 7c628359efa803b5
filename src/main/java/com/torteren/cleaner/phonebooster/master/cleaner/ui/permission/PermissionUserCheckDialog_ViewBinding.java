/*
 * Binds the dialog's guide image and guide layout, and wires the yes, no and close views to
 * onConfirmClick, onCancelClick and onCloseClick through debouncing listeners. The three clickable
 * views are kept so unbind can detach their listeners. unbind may run only once, and afterwards
 * the dialog's bound fields are null.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.permission;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class PermissionUserCheckDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks this binding as already cleared.
     */
    private PermissionUserCheckDialog target;

    private View yesView;
    private View noView;
    private View closeView;

    /**
     * Each lookup is required, so a layout missing any of the five ids throws at bind time. The
     * debouncing listeners drop an immediate second tap, so one fast double tap cannot call a
     * listener twice before dismissal.
     */
    @UiThread
    public PermissionUserCheckDialog_ViewBinding(final PermissionUserCheckDialog target, View source) {
        this.target = target;

        View view;
        target.mIvGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mIvGuide'", ImageView.class);
        target.layoutGuide = Utils.findRequiredViewAsType(source, R.id.layout_guide, "field 'layoutGuide'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_yes, "method 'onConfirmClick'");
        yesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.onConfirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_no, "method 'onCancelClick'");
        noView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.onCloseClick();
            }
        });
    }

    /**
     * Clearing target first makes a repeat call throw. Removing the three listeners and the two
     * fields stops the views from holding a reference to the dialog.
     */
    @Override
    @CallSuper
    public void unbind() {
        PermissionUserCheckDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mIvGuide = null;
        target.layoutGuide = null;

        yesView.setOnClickListener(null);
        yesView = null;
        noView.setOnClickListener(null);
        noView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
