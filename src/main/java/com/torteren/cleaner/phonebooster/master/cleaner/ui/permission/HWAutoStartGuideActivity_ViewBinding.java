/*
 * Binds the guide activity's two tip text fields and routes the got-it button to onGotClick
 * through a debouncing listener. The button view is kept so unbind can detach its listener. unbind
 * may run once.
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

public class HWAutoStartGuideActivity_ViewBinding implements Unbinder {
    private HWAutoStartGuideActivity target;

    private View gotItView;

    /**
     * Each lookup is required, so a layout missing tv_tip1, tv_tip2 or btn_got throws here. A
     * rapid second tap on the button is dropped, which keeps the events from being reported twice.
     */
    @UiThread
    public HWAutoStartGuideActivity_ViewBinding(final HWAutoStartGuideActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'mTvTip1'", TextView.class);
        target.mTvTip2 = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'mTvTip2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_got, "method 'onGotClick'");
        gotItView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v
            ) {
                target.onGotClick();
            }
        });
    }

    /**
     * Setting target to null first makes a second call throw. Clearing the fields and the listener
     * stops the views from holding the activity.
     */
    @Override
    @CallSuper
    public void unbind() {
        HWAutoStartGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mTvTip1 = null;
        target.mTvTip2 = null;

        gotItView.setOnClickListener(null);
        gotItView = null;
    }
}
