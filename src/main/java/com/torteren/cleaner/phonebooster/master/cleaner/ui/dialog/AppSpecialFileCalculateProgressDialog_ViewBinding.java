/*
 * Binds the dialog's views for ButterKnife: the constructor looks up each required view by id in
 * the inflated layout, assigns it to the dialog's field and hooks the cancel view to the dialog's
 * onClick. unbind undoes this, clearing the fields and the listener, and works only once.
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

public class AppSpecialFileCalculateProgressDialog_ViewBinding implements Unbinder {
    private AppSpecialFileCalculateProgressDialog target;
    private View cancelView;

    @UiThread
    public AppSpecialFileCalculateProgressDialog_ViewBinding(AppSpecialFileCalculateProgressDialog target, View source) {
        this.target = target;
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", AppSpecialDeleteProgressView.class);
        target.tvDeleteNum = Utils.findRequiredViewAsType(source, R.id.delete_num, "field 'tvDeleteNum'", TextView.class);
        target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'tvTotalNum'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        // The debouncing listener drops further clicks until the first has been handled, so a
        // double tap on cancel reaches onClick once.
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
        AppSpecialFileCalculateProgressDialog target = this.target;
        // target is cleared below, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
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
