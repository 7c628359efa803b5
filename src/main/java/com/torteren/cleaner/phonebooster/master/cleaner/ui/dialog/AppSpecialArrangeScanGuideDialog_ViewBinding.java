/*
 * Connects AppSpecialArrangeScanGuideDialog to its layout. The constructor assigns the root
 * RelativeLayout, the step-one layout and the reveal view, and routes debounced clicks on
 * view_click_gotit to gotit. unbind clears those references and the listener, and throws if called
 * a second time.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GuideRevealView;

public class AppSpecialArrangeScanGuideDialog_ViewBinding implements Unbinder {
    private AppSpecialArrangeScanGuideDialog target;

    private View gotItView;

    @UiThread
    public AppSpecialArrangeScanGuideDialog_ViewBinding(AppSpecialArrangeScanGuideDialog target, View source) {
        this.target = target;

        target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_app_special_arrange_scan_guide_dialog, "field 'mRelativeLayout'", RelativeLayout.class);
        // Each of these lookups throws when its id is missing from source, so the dialog never
        // sees a null field after binding.
        target.mLayoutStep1 = Utils.findRequiredView(source, R.id.layout_step1, "field 'mLayoutStep1'");
        target.mStep1AniView = Utils.findRequiredViewAsType(source, R.id.view_ani_step1, "field 'mStep1AniView'", GuideRevealView.class);

        gotItView = Utils.findRequiredView(source, R.id.view_click_gotit, "method 'gotit'");
        gotItView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.gotit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AppSpecialArrangeScanGuideDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRelativeLayout = null;
        target.mLayoutStep1 = null;
        target.mStep1AniView = null;

        // The listener is detached before the reference is dropped, so the view stops calling
        // gotit on the released dialog.
        gotItView.setOnClickListener(null);
        gotItView = null;
    }
}
