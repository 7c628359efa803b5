/*
 * Connects AppSpecialArrangeGuideDialog to its inflated layout. The constructor looks up the eight
 * red-dot TextViews and assigns them to the dialog's fields. It then attaches debouncing click
 * listeners to layout_main and layout_arrange, which call onMainClick and onArrangeClick. unbind
 * reverses all of this and may be called only once.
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

public class AppSpecialArrangeGuideDialog_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null here marks the bindings as already
     * released.
     */
    private AppSpecialArrangeGuideDialog target;

    private View mainLayout;
    private View arrangeLayout;

    @UiThread
    public AppSpecialArrangeGuideDialog_ViewBinding(AppSpecialArrangeGuideDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from source or has another view type,
        // so a layout mismatch fails at bind time rather than at first use.
        target.mTvReddotImage = Utils.findRequiredViewAsType(source, R.id.tv_reddot_img, "field 'mTvReddotImage'", TextView.class);
        target.mTvReddotImageWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_img_wide, "field 'mTvReddotImageWide'", TextView.class);
        target.mTvReddotVideo = Utils.findRequiredViewAsType(source, R.id.tv_reddot_video, "field 'mTvReddotVideo'", TextView.class);
        target.mTvReddotVideoWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_video_wide, "field 'mTvReddotVideoWide'", TextView.class);
        target.mTvReddotFile = Utils.findRequiredViewAsType(source, R.id.tv_reddot_file, "field 'mTvReddotFile'", TextView.class);
        target.mTvReddotFileWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_file_wide, "field 'mTvReddotFileWide'", TextView.class);
        target.mTvReddotVoice = Utils.findRequiredViewAsType(source, R.id.tv_reddot_voice, "field 'mTvReddotVoice'", TextView.class);
        target.mTvReddotVoiceWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_voice_wide, "field 'mTvReddotVoiceWide'", TextView.class);

        mainLayout = Utils.findRequiredView(source, R.id.layout_main, "method 'onMainClick'");
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls
        // onMainClick once.
        mainLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMainClick();
            }
        });

        arrangeLayout = Utils.findRequiredView(source, R.id.layout_arrange, "method 'onArrangeClick'");
        arrangeLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onArrangeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local before clearing the field lets the rest of the method release
        // the dialog's views, while any second call throws.
        AppSpecialArrangeGuideDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvReddotImage = null;
        target.mTvReddotImageWide = null;
        target.mTvReddotVideo = null;
        target.mTvReddotVideoWide = null;
        target.mTvReddotFile = null;
        target.mTvReddotFileWide = null;
        target.mTvReddotVoice = null;
        target.mTvReddotVoiceWide = null;

        // Listeners are removed as well as references, so the layouts stop calling into the dialog
        // after unbinding.
        mainLayout.setOnClickListener(null);
        mainLayout = null;
        arrangeLayout.setOnClickListener(null);
        arrangeLayout = null;
    }
}
