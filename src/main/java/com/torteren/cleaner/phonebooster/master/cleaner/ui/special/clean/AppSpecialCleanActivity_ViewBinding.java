/*
 * Looks up the clean screen's views in a source view, stores them in the activity's fields, and
 * sends clicks on eleven of those views to the activity's single onClick. The constructor does all
 * of this binding at once on the UI thread. Each view that gets a listener is also kept in a
 * private field of this object. unbind must be called at most once: it clears the activity's view
 * fields, detaches every listener and drops those private references, and a second call throws.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AppSpecialCleanActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value here marks the bindings as
   * already released.
   */
  private AppSpecialCleanActivity target;

  /**
   * Each of these fields keeps one view that received a click listener, so that unbind can detach
   * it later; several of these views have no matching field in the activity.
   */
  private View clearButton;

  private View imageLayoutButton;

  private View videoLayoutButton;

  private View audioLayoutButton;

  private View fileLayoutButton;

  private View uselessLayoutButton;

  private View whatsappImageButton;

  private View whatsappVideoButton;

  private View whatsappFileButton;

  private View whatsappVoiceButton;

  private View lookViewButton;

  /**
   * Every lookup here is required: a missing id, or a view of a different type than requested,
   * throws at once with the quoted field or method text in its message. The layout passed as
   * source must therefore contain all of these ids.
   */
  @UiThread
  public AppSpecialCleanActivity_ViewBinding(AppSpecialCleanActivity target, View source) {
    this.target = target;

    target.tvTrash = Utils.findRequiredViewAsType(source, R.id.trash_total_size, "field 'tvTrash'", TextView.class);
    target.tvTrashType = Utils.findRequiredViewAsType(source, R.id.trash_file_type, "field 'tvTrashType'", TextView.class);
    target.tvRamFreeSize = Utils.findRequiredViewAsType(source, R.id.trash_free_size, "field 'tvRamFreeSize'", TextView.class);
    target.tvTrashSize = Utils.findRequiredViewAsType(source, R.id.trash_file_size, "field 'tvTrashSize'", TextView.class);
    target.tvUselessSize = Utils.findRequiredViewAsType(source, R.id.item_file_size, "field 'tvUselessSize'", TextView.class);
    target.tvReceiveFace = Utils.findRequiredViewAsType(source, R.id.item_face_size, "field 'tvReceiveFace'", TextView.class);
    target.tvImgFileType = Utils.findRequiredViewAsType(source, R.id.type_pic_size, "field 'tvImgFileType'", TextView.class);
    target.tvVideoFileType = Utils.findRequiredViewAsType(source, R.id.type_video_size, "field 'tvVideoFileType'", TextView.class);
    target.tvOhterFileType = Utils.findRequiredViewAsType(source, R.id.type_file_size, "field 'tvOhterFileType'", TextView.class);
    target.tvAudioFileType = Utils.findRequiredViewAsType(source, R.id.type_voice_size, "field 'tvAudioFileType'", TextView.class);
    // Reused for each view that both fills a field and gets a listener: the found view is cast
    // into the activity's field and also kept for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'tvBtnClear' and method 'onClick'");
    target.tvBtnClear = Utils.castView(view, R.id.btn_clear, "field 'tvBtnClear'", TextView.class);
    clearButton = view;
    // The debouncing listener lets a burst of fast taps reach onClick only once. The anonymous
    // listener captures the constructor's target parameter rather than the field, so unbind must
    // remove it to release the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All eleven listeners call this same method with the clicked view, so the activity has to
        // tell the sources apart from that view.
        target.onClick(clickedView);
      }
    });
    target.ivUselessFileSelect = Utils.findRequiredViewAsType(source, R.id.uselessFileSelect, "field 'ivUselessFileSelect'", ImageView.class);
    // Bound as the screen's own scan view type, so a layout that puts another class at scan_view
    // fails the cast here.
    target.scanView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'scanView'", AppSpecialCleanScanView.class);
    target.vgResult = Utils.findRequiredViewAsType(source, R.id.vg_result, "field 'vgResult'", ScrollView.class);
    target.mLayoutUselessAppList = Utils.findRequiredViewAsType(source, R.id.layout_useless_app_list, "field 'mLayoutUselessAppList'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.type_pic_layout, "field 'lyImg' and method 'onClick'");
    target.lyImg = Utils.castView(view, R.id.type_pic_layout, "field 'lyImg'", ViewGroup.class);
    imageLayoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_video_layout, "field 'lyVideo' and method 'onClick'");
    target.lyVideo = Utils.castView(view, R.id.type_video_layout, "field 'lyVideo'", ViewGroup.class);
    videoLayoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_voice_layout, "field 'lyAudio' and method 'onClick'");
    target.lyAudio = Utils.castView(view, R.id.type_voice_layout, "field 'lyAudio'", ViewGroup.class);
    audioLayoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_file_layout, "field 'lyFile' and method 'onClick'");
    target.lyFile = Utils.castView(view, R.id.type_file_layout, "field 'lyFile'", ViewGroup.class);
    fileLayoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.vgClean = Utils.findRequiredViewAsType(source, R.id.ll_clean, "field 'vgClean'", ViewGroup.class);
    target.tvFreemorespace = Utils.findRequiredViewAsType(source, R.id.tv_freemorespace, "field 'tvFreemorespace'", TextView.class);
    // Stored as a plain View without a cast, so any view type at this id is accepted.
    view = Utils.findRequiredView(source, R.id.uselessFileLayout, "field 'uselessFileLayout' and method 'onClick'");
    target.uselessFileLayout = view;
    uselessLayoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These two lookups check only that the views exist, not their type, because the fields accept
    // any View.
    target.mViewArrangeTop = Utils.findRequiredView(source, R.id.view_arrange_top, "field 'mViewArrangeTop'");
    target.mLayoutArrange = Utils.findRequiredView(source, R.id.layout_arrange, "field 'mLayoutArrange'");
    target.mTvReddotImage = Utils.findRequiredViewAsType(source, R.id.tv_reddot_img, "field 'mTvReddotImage'", TextView.class);
    target.mTvReddotImageWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_img_wide, "field 'mTvReddotImageWide'", TextView.class);
    target.mTvReddotVideo = Utils.findRequiredViewAsType(source, R.id.tv_reddot_video, "field 'mTvReddotVideo'", TextView.class);
    target.mTvReddotVideoWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_video_wide, "field 'mTvReddotVideoWide'", TextView.class);
    target.mTvReddotFile = Utils.findRequiredViewAsType(source, R.id.tv_reddot_file, "field 'mTvReddotFile'", TextView.class);
    target.mTvReddotFileWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_file_wide, "field 'mTvReddotFileWide'", TextView.class);
    target.mTvReddotVoice = Utils.findRequiredViewAsType(source, R.id.tv_reddot_voice, "field 'mTvReddotVoice'", TextView.class);
    target.mTvReddotVoiceWide = Utils.findRequiredViewAsType(source, R.id.tv_reddot_voice_wide, "field 'mTvReddotVoiceWide'", TextView.class);
    // The four WhatsApp category views and look_view are bound only for clicks; the private fields
    // of this object are the only references kept to them.
    view = Utils.findRequiredView(source, R.id.whatsapp_img, "method 'onClick'");
    whatsappImageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp_video, "method 'onClick'");
    whatsappVideoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp_file, "method 'onClick'");
    whatsappFileButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp_voice, "method 'onClick'");
    whatsappVoiceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_view, "method 'onClick'");
    lookViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * A subclass that overrides unbind has to call this version, or the listeners and fields below
   * stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local and cleared before any other step, so the check on the next line catches a
    // second unbind even if a later step throws.
    AppSpecialCleanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field set in the constructor, so the activity holds no views after
    // unbinding.
    target.tvTrash = null;
    target.tvTrashType = null;
    target.tvRamFreeSize = null;
    target.tvTrashSize = null;
    target.tvUselessSize = null;
    target.tvReceiveFace = null;
    target.tvImgFileType = null;
    target.tvVideoFileType = null;
    target.tvOhterFileType = null;
    target.tvAudioFileType = null;
    target.tvBtnClear = null;
    target.ivUselessFileSelect = null;
    target.scanView = null;
    target.vgResult = null;
    target.mLayoutUselessAppList = null;
    target.lyImg = null;
    target.lyVideo = null;
    target.lyAudio = null;
    target.lyFile = null;
    target.vgClean = null;
    target.tvFreemorespace = null;
    target.uselessFileLayout = null;
    target.mViewArrangeTop = null;
    target.mLayoutArrange = null;
    target.mTvReddotImage = null;
    target.mTvReddotImageWide = null;
    target.mTvReddotVideo = null;
    target.mTvReddotVideoWide = null;
    target.mTvReddotFile = null;
    target.mTvReddotFileWide = null;
    target.mTvReddotVoice = null;
    target.mTvReddotVoiceWide = null;

    // Detaching each listener releases the activity it captured; each view field is nulled only
    // after its detach, because the detach needs it.
    clearButton.setOnClickListener(null);
    clearButton = null;
    imageLayoutButton.setOnClickListener(null);
    imageLayoutButton = null;
    videoLayoutButton.setOnClickListener(null);
    videoLayoutButton = null;
    audioLayoutButton.setOnClickListener(null);
    audioLayoutButton = null;
    fileLayoutButton.setOnClickListener(null);
    fileLayoutButton = null;
    uselessLayoutButton.setOnClickListener(null);
    uselessLayoutButton = null;
    whatsappImageButton.setOnClickListener(null);
    whatsappImageButton = null;
    whatsappVideoButton.setOnClickListener(null);
    whatsappVideoButton = null;
    whatsappFileButton.setOnClickListener(null);
    whatsappFileButton = null;
    whatsappVoiceButton.setOnClickListener(null);
    whatsappVoiceButton = null;
    lookViewButton.setOnClickListener(null);
    lookViewButton = null;
  }
}
