/*
 * Connects PermissionConfirmDialog to its layout. btn_confirm becomes the mConfirmBtn field, and
 * both it and btn_close get a debounced listener that calls the dialog's onClick, which tells the
 * two apart by view id. Both clickable views are held here so unbind() can remove their listeners
 * and release them. The dialog itself sees only mConfirmBtn.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class PermissionConfirmDialog_ViewBinding implements Unbinder {
    private PermissionConfirmDialog target;

    private View view2131361962;

    private View view2131361960;

    @UiThread
    public PermissionConfirmDialog_ViewBinding(PermissionConfirmDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmBtn' and method 'onClick'");
        // castView fails if btn_confirm in the layout is not a Button.
        target.mConfirmBtn = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmBtn'", Button.class);
        view2131361962 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p2131361962) {
                target.onClick(p2131361962);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
        view2131361960 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p2131361960) {
                target.onClick(p2131361960);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionConfirmDialog target = this.target;
        // A second unbind() throws, because the first set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConfirmBtn = null;

        view2131361962.setOnClickListener(null);
        view2131361962 = null;
        view2131361960.setOnClickListener(null);
        view2131361960 = null;
    }
}
