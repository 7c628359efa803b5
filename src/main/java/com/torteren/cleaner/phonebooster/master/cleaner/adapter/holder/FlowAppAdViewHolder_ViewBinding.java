/*
 * Assigns the layoutAd field of FlowAppAdViewHolder from the row view, and throws if the id is
 * missing or is not a RelativeLayout.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class FlowAppAdViewHolder_ViewBinding implements Unbinder {

    private FlowAppAdViewHolder target;

    @UiThread
    public FlowAppAdViewHolder_ViewBinding(FlowAppAdViewHolder target, View source) {
        this.target = target;
        target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
    }

    @Override
    public void unbind() {

    }

}
