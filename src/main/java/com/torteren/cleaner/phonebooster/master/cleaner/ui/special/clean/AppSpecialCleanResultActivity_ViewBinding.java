/*
 * Wires the Activity's view fields from the inflated layout and clears them again. The constructor
 * looks up each id under the source view and casts it to the field's type. unbind nulls the same
 * twelve fields and marks itself used, so a second call fails.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AppSpecialCleanResultActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is how a repeated unbind is detected.
     */
    private AppSpecialCleanResultActivity target;

    @UiThread
    public AppSpecialCleanResultActivity_ViewBinding(AppSpecialCleanResultActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the message
        // names the field.
        target.vgClean = Utils.findRequiredViewAsType(source, R.id.vg_clean, "field 'vgClean'", ViewGroup.class);
        target.vgResult = Utils.findRequiredViewAsType(source, R.id.vg_result, "field 'vgResult'", ViewGroup.class);
        target.mFanView = Utils.findRequiredViewAsType(source, R.id.fan_view, "field 'mFanView'", ImageView.class);
        target.lyTrashSize = Utils.findRequiredViewAsType(source, R.id.trashSizeLayout, "field 'lyTrashSize'", ViewGroup.class);
        target.tvTrashSize = Utils.findRequiredViewAsType(source, R.id.trashSize, "field 'tvTrashSize'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'tvUnit'", TextView.class);
        target.ivCleanIcon = Utils.findRequiredViewAsType(source, R.id.cleanIcon, "field 'ivCleanIcon'", ImageView.class);
        target.tvCleanResult = Utils.findRequiredViewAsType(source, R.id.tv_cleanresult, "field 'tvCleanResult'", TextView.class);
        target.mFanLayout = Utils.findRequiredViewAsType(source, R.id.fanView, "field 'mFanLayout'", FrameLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
        // Declared as a plain View, so no type check is needed.
        target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
        target.lyAd = Utils.findRequiredViewAsType(source, R.id.lyAd, "field 'lyAd'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppSpecialCleanResultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared first so the binding no longer holds the Activity.
        this.target = null;

        // With these fields null, the Activity's own null checks, such as in showTrashSize and
        // onDestroy, treat the views as gone.
        target.vgClean = null;
        target.vgResult = null;
        target.mFanView = null;
        target.lyTrashSize = null;
        target.tvTrashSize = null;
        target.tvUnit = null;
        target.ivCleanIcon = null;
        target.tvCleanResult = null;
        target.mFanLayout = null;
        target.mScrollView = null;
        target.mLayoutContent = null;
        target.lyAd = null;
    }
}
