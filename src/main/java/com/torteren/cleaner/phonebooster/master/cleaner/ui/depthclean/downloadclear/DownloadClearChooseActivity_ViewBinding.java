/*
 * Binds DownloadClearChooseActivity's views from a layout root and connects its three action
 * buttons to the activity's onClick. The constructor looks up each required view, casts it into
 * the activity's fields and keeps the button views, so that unbind can later detach their
 * listeners and null every field. unbind may run only once; a second call throws.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class DownloadClearChooseActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks this binding as already released.
     */
    private DownloadClearChooseActivity target;

    /**
     * Held only so unbind can remove the click listeners it set.
     */
    private View btnCollectView;
    private View btnDeleteView;
    private View btnSelectAllView;

    @UiThread
    public DownloadClearChooseActivity_ViewBinding(final DownloadClearChooseActivity target, View source) {
        this.target = target;

        View view;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
        // A required lookup fails with a message naming the field when the view is missing from
        // the layout, so layout IDs and fields must stay in step.
        view = Utils.findRequiredView(source, R.id.btn_collect, "field 'tvBtnCollect' and method 'onClick'");
        target.tvBtnCollect = Utils.castView(view, R.id.btn_collect, "field 'tvBtnCollect'", TextView.class);
        btnCollectView = view;
        // Each button gets a debouncing listener on top of the activity's own fast-click check,
        // and all three forward to the same onClick, which tells them apart by view ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "field 'tvBtnDel' and method 'onClick'");
        target.tvBtnDel = Utils.castView(view, R.id.btn_delete, "field 'tvBtnDel'", TextView.class);
        btnDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.lyBottom = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'lyBottom'", ViewGroup.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
        // Select-all has no field in the activity; it is bound only for its click.
        view = Utils.findRequiredView(source, R.id.btn_select_all, "method 'onClick'");
        btnSelectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadClearChooseActivity target = this.target;
        // Releasing the same binding twice is treated as an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
        target.tvBtnCollect = null;
        target.tvBtnDel = null;
        target.lyBottom = null;
        target.emptyView = null;
        target.mLayoutContent = null;

        btnCollectView.setOnClickListener(null);
        btnCollectView = null;
        btnDeleteView.setOnClickListener(null);
        btnDeleteView = null;
        btnSelectAllView.setOnClickListener(null);
        btnSelectAllView = null;
    }
}
