/*
 * Connects the scan-result activity to its layout. The constructor looks up each view, stores it
 * in the activity's fields, and gives the four category layouts click listeners that forward to
 * target.onClick. The same view objects are assigned to both the activity field and a private
 * field. The activity's onClick compares identities against its fields, and unbind needs the
 * private copies to detach listeners after it has nulled the activity fields. unbind allows a
 * single call.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AppSpecialArrangeScanActivity_ViewBinding implements Unbinder {
  private AppSpecialArrangeScanActivity target;

  private View viewLayoutImage;

  private View viewLayoutVideo;

  private View viewLayoutFile;

  private View viewLayoutVoice;

  @UiThread
  public AppSpecialArrangeScanActivity_ViewBinding(final AppSpecialArrangeScanActivity target,
      View source) {
    this.target = target;

    View view;
    // The scan animation view must be an AppSpecialArrangeScanAniView. A missing or differently
    // typed view makes the lookup throw, and the message names the field.
    target.mScanAniView = Utils.findRequiredViewAsType(source, R.id.scan_ani_view, "field 'mScanAniView'", AppSpecialArrangeScanAniView.class);
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
    // This view is both a field and a click target, which is why the lookup message mentions both.
    view = Utils.findRequiredView(source, R.id.layout_image, "field 'mLayoutImage' and method 'onClick'");
    target.mLayoutImage = view;
    viewLayoutImage = view;
    // The debounced listener forwards the clicked view. The activity matches it against
    // mLayoutImage and the other layouts by reference, so the field and the listener must share
    // this same instance.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLayoutImageList = Utils.findRequiredViewAsType(source, R.id.layout_image_list, "field 'mLayoutImageList'", ViewGroup.class);
    target.mTvImageSize = Utils.findRequiredViewAsType(source, R.id.tv_image_size, "field 'mTvImageSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_video, "field 'mLayoutVideo' and method 'onClick'");
    target.mLayoutVideo = view;
    viewLayoutVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLayoutVideoList = Utils.findRequiredViewAsType(source, R.id.layout_video_list, "field 'mLayoutVideoList'", ViewGroup.class);
    target.mTvVideoSize = Utils.findRequiredViewAsType(source, R.id.tv_video_size, "field 'mTvVideoSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_file, "field 'mLayoutFile' and method 'onClick'");
    target.mLayoutFile = view;
    viewLayoutFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mTvFileSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_voice, "field 'mLayoutVoice' and method 'onClick'");
    target.mLayoutVoice = view;
    viewLayoutVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvVoiceSize = Utils.findRequiredViewAsType(source, R.id.tv_voice_size, "field 'mTvVoiceSize'", TextView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialArrangeScanActivity target = this.target;
    // A second call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field, so the activity no longer holds its views after unbinding.
    target.mScanAniView = null;
    target.mLayoutContent = null;
    target.mLayoutImage = null;
    target.mLayoutImageList = null;
    target.mTvImageSize = null;
    target.mLayoutVideo = null;
    target.mLayoutVideoList = null;
    target.mTvVideoSize = null;
    target.mLayoutFile = null;
    target.mTvFileSize = null;
    target.mLayoutVoice = null;
    target.mTvVoiceSize = null;
    target.mEmptyView = null;

    // Uses the private copies because the activity fields were just nulled. Removing the listeners
    // releases their references to the activity.
    viewLayoutImage.setOnClickListener(null);
    viewLayoutImage = null;
    viewLayoutVideo.setOnClickListener(null);
    viewLayoutVideo = null;
    viewLayoutFile.setOnClickListener(null);
    viewLayoutFile = null;
    viewLayoutVoice.setOnClickListener(null);
    viewLayoutVoice = null;
  }
}
