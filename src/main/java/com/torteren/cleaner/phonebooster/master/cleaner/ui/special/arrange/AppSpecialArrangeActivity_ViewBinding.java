/*
 * Connects the arrangement activity to its layout. The constructor fills the activity's view
 * fields and attaches a click listener to each of the four category shortcuts, and every listener
 * forwards to target.onClick. unbind undoes the setup: it nulls the fields, detaches the listeners
 * and allows a single call only. The shortcut views are kept in private fields only so that unbind
 * can remove their listeners.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AppSpecialArrangeActivity_ViewBinding implements Unbinder {
  private AppSpecialArrangeActivity target;

  private View viewWhatsappImg;

  private View viewWhatsappVideo;

  private View viewWhatsappFile;

  private View viewWhatsappVoice;

  @UiThread
  public AppSpecialArrangeActivity_ViewBinding(final AppSpecialArrangeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required. A view missing from the layout makes the lookup throw, and the
    // message names the field.
    target.lyChildFunc = Utils.findRequiredViewAsType(source, R.id.whatsappChildLayout, "field 'lyChildFunc'", ViewGroup.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.tvRecentTitle = Utils.findRequiredViewAsType(source, R.id.recentTitle, "field 'tvRecentTitle'", TextView.class);
    // Looks up the recycler by the id from the base library's R class, not the app's own R.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.pelrivik.android.base.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.whatsapp_img, "method 'onClick'");
    viewWhatsappImg = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards the view to
    // the activity's onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp_video, "method 'onClick'");
    viewWhatsappVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp_file, "method 'onClick'");
    viewWhatsappFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp_voice, "method 'onClick'");
    viewWhatsappVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialArrangeActivity target = this.target;
    // A second unbind call fails fast: target has already been set to null, so the call throws
    // instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyChildFunc = null;
    target.line1 = null;
    target.line2 = null;
    target.tvRecentTitle = null;
    target.recyclerView = null;
    target.emptyView = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so the views
    // no longer keep it reachable.
    viewWhatsappImg.setOnClickListener(null);
    viewWhatsappImg = null;
    viewWhatsappVideo.setOnClickListener(null);
    viewWhatsappVideo = null;
    viewWhatsappFile.setOnClickListener(null);
    viewWhatsappFile = null;
    viewWhatsappVoice.setOnClickListener(null);
    viewWhatsappVoice = null;
  }
}
