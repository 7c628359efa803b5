/*
 * Connects the views of TrashCleanResultADActivity to its fields and click handler, and undoes
 * that on unbind. The constructor looks up each id under the given root view, casts it to the
 * field's type and assigns the activity field directly, so those fields must not be private. Both
 * clickable rows call onClickView through a DebouncingOnClickListener. Their views are kept so
 * unbind can detach those listeners. unbind may run only once, and a second call throws.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GradeView;

public class TrashCleanResultADActivity_ViewBinding implements Unbinder {
    private TrashCleanResultADActivity target;
    private View viewPictureClean;
    private View viewLargeFile;

    @UiThread
    public TrashCleanResultADActivity_ViewBinding(final TrashCleanResultADActivity activity, View view) {
        this.target = activity;
        // findRequiredViewAsType throws an exception naming the field if the id is missing from
        // the layout or the view has a different type.
        activity.mTvTrashSize = Utils.findRequiredViewAsType(view, R.id.tv_trash_size, "field 'mTvTrashSize'", TextView.class);
        activity.mTvTrashSizeSuffix = Utils.findRequiredViewAsType(view, R.id.tv_trash_size_suffix, "field 'mTvTrashSizeSuffix'", TextView.class);
        activity.unifiedNativeAdView = Utils.findRequiredViewAsType(view, R.id.ad_view, "field 'unifiedNativeAdView'", UnifiedNativeAdView.class);
        activity.layoutAd = Utils.findRequiredViewAsType(view, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
        activity.gradeView = Utils.findRequiredViewAsType(view, R.id.grade_view, "field 'gradeView'", GradeView.class);
        View pictureCleanView = Utils.findRequiredView(view, R.id.layout_picture_clean, "method 'onClickView'");
        this.viewPictureClean = pictureCleanView;
        // DebouncingOnClickListener ignores further clicks posted in quick succession, so a double
        // tap reaches onClickView once.
        pictureCleanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                activity.onClickView(clicked);
            }
        });
        View largeFileView = Utils.findRequiredView(view, R.id.layout_large_file, "method 'onClickView'");
        this.viewLargeFile = largeFileView;
        largeFileView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                activity.onClickView(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashCleanResultADActivity trashCleanResultADActivity = this.target;
        // A null target marks bindings that are already cleared. Nulling the fields and click
        // listeners leaves the views holding no reference to the activity.
        if (trashCleanResultADActivity != null) {
            this.target = null;
            trashCleanResultADActivity.mTvTrashSize = null;
            trashCleanResultADActivity.mTvTrashSizeSuffix = null;
            trashCleanResultADActivity.unifiedNativeAdView = null;
            trashCleanResultADActivity.layoutAd = null;
            trashCleanResultADActivity.gradeView = null;
            this.viewPictureClean.setOnClickListener(null);
            this.viewPictureClean = null;
            this.viewLargeFile.setOnClickListener(null);
            this.viewLargeFile = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
