/*
 * Wires a DeleteFileConfirmDialog to its inflated layout with ButterKnife. The constructor looks
 * up the title and subtitle text views and attaches debounced click listeners to the confirm and
 * cancel buttons, both forwarding to the dialog's onClick. The two clickable views are kept in
 * fields so unbind() can detach their listeners. unbind() may run only once, and it also clears
 * the dialog's view fields.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class DeleteFileConfirmDialog_ViewBinding implements Unbinder {
    private DeleteFileConfirmDialog target;

    /**
     * Confirm button, held only so unbind() can remove its listener.
     */
    private View view2131361962;

    private View view2131361957;

    @UiThread
    public DeleteFileConfirmDialog_ViewBinding(DeleteFileConfirmDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing from the layout or the view has
        // another type, so the layout must contain both title views.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'tvTitle'", TextView.class);
        target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title_desc, "field 'tvSubTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
        view2131361962 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p2131361962) {
                target.onClick(p2131361962);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        view2131361957 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p2131361957) {
                target.onClick(p2131361957);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteFileConfirmDialog target = this.target;
        // A second unbind() call throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvSubTitle = null;

        view2131361962.setOnClickListener(null);
        view2131361962 = null;
        view2131361957.setOnClickListener(null);
        view2131361957 = null;
    }
}
