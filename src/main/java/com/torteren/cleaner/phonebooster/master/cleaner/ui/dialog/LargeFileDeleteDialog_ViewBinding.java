/*
 * Binds LargeFileDeleteDialog's progress view, its two counter text views, its description and its
 * cancel button from the inflated layout. Debounced cancel clicks are routed to the dialog's
 * onClick. The cancel view is both assigned to the tvCancel field and kept here, so unbind() can
 * detach its listener. unbind() may be called once; it nulls the dialog's five view fields so they
 * no longer point at the layout.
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
import com.torteren.cleaner.phonebooster.master.cleaner.widget.AppSpecialDeleteProgressView;

public class LargeFileDeleteDialog_ViewBinding implements Unbinder {
    private LargeFileDeleteDialog target;

    private View view2131361957;

    @UiThread
    public LargeFileDeleteDialog_ViewBinding(LargeFileDeleteDialog target, View source) {
        this.target = target;

        View view;
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", AppSpecialDeleteProgressView.class);
        target.tvDeleteNum = Utils.findRequiredViewAsType(source, R.id.delete_num, "field 'tvDeleteNum'", TextView.class);
        target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'tvTotalNum'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        // One lookup serves both the field and the click handler, and castView checks that
        // btn_cancel is a TextView.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.btn_cancel, "field 'tvCancel'", TextView.class);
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
        LargeFileDeleteDialog target = this.target;
        // Throws on a second call, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.tvDeleteNum = null;
        target.tvTotalNum = null;
        target.tvDesc = null;
        target.tvCancel = null;

        view2131361957.setOnClickListener(null);
        view2131361957 = null;
    }
}
