/*
 * Binds the guide activity's tip text field and sends taps on btn_got to onGotClick through a
 * debouncing listener. The button view is kept so unbind can detach its listener. unbind may run
 * once.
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

public class OppoAutoStartGuideActivity_ViewBinding implements Unbinder {
    private OppoAutoStartGuideActivity target;

    private View gotItView;

    /**
     * Both lookups are required and throw when tv_tip1 or btn_got is missing. A quick repeat tap
     * is dropped, so the events are not reported twice.
     */
    @UiThread
    public OppoAutoStartGuideActivity_ViewBinding(final OppoAutoStartGuideActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'mTvTip1'", TextView.class);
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
     * Setting target to null first makes a repeat call throw. The field and listener are then
     * cleared so the views stop holding the activity.
     */
    @Override
    @CallSuper
    public void unbind() {
        OppoAutoStartGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mTvTip1 = null;

        gotItView.setOnClickListener(null);
        gotItView = null;
    }
}
