/*
 * Assigns the tv_content field of FeedbackViewHolder from the row view and throws if the id is
 * missing or is not a TextView. unbind nulls the field, and unbinding twice throws
 * IllegalStateException.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class FeedbackViewHolder_ViewBinding implements Unbinder {

    private FeedbackViewHolder target;

    @UiThread
    public FeedbackViewHolder_ViewBinding(FeedbackViewHolder target, View source) {
        this.target = target;
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        FeedbackViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_content = null;
    }
}
