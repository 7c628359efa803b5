/*
 * Connects the dialog's annotated fields to views in its layout and routes taps on tv_cancel to
 * the dialog's onClick. The constructor fills each field from the source view, and unbind reverses
 * this by nulling the fields and detaching the click listener. A second unbind throws
 * IllegalStateException, because target is already null by then.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.AppSpecialDeleteProgressView;

public class TrashWhiteListDeleteDialog_ViewBinding implements Unbinder {
    private TrashWhiteListDeleteDialog target;

    private View cancelView;

    @UiThread
    public TrashWhiteListDeleteDialog_ViewBinding(TrashWhiteListDeleteDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the view is missing or has another type, and the message names the
        // field.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", AppSpecialDeleteProgressView.class);
        target.tvDeleteNum = Utils.findRequiredViewAsType(source, R.id.delete_num, "field 'tvDeleteNum'", TextView.class);
        target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'tvTotalNum'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        // One lookup serves both the tvCancel field and the click listener; the view is kept in
        // cancelView so unbind can remove that listener.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        // Butter Knife's debouncing listener drops a click that comes right after another, so a
        // quick double tap does not run cancel twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashWhiteListDeleteDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.tvDeleteNum = null;
        target.tvTotalNum = null;
        target.tvDesc = null;
        target.tvCancel = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
