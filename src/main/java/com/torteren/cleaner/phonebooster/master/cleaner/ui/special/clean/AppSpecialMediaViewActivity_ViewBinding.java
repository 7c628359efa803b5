/*
 * Connects the activity's views and click handlers by resource id. The constructor looks up each
 * required view, casts it to its field type and assigns it into the target, and routes the three
 * buttons to target.onClick through DebouncingOnClickListener. unbind clears the target's fields
 * and detaches the click listeners.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AppSpecialMediaViewActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  private AppSpecialMediaViewActivity target;

  /**
   * Clickable views are kept so unbind can remove their listeners.
   */
  private View collectView;

  private View funcView;

  private View deleteView;

  @UiThread
  public AppSpecialMediaViewActivity_ViewBinding(final AppSpecialMediaViewActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.image, "field 'ivPhoto'", ImageView.class);
    // findRequiredView fails with this description if the id is missing; the same view becomes the
    // field and gets the click listener.
    view = Utils.findRequiredView(source, R.id.btn_collect, "field 'tvLeftCalculate' and method 'onClick'");
    target.tvLeftCalculate = Utils.castView(view, R.id.btn_collect, "field 'tvLeftCalculate'", TextView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.funcBtn, "field 'ivVideoFunc' and method 'onClick'");
    target.ivVideoFunc = Utils.castView(view, R.id.funcBtn, "field 'ivVideoFunc'", ImageView.class);
    funcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two TextViews are bound as fields only, with no listener.
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.progressTime, "field 'videoTime'", TextView.class);
    target.videoTimeTotal = Utils.findRequiredViewAsType(source, R.id.progressTimeTotal, "field 'videoTimeTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialMediaViewActivity target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvLeftCalculate = null;
    target.ivVideoFunc = null;
    target.mBtnDelete = null;
    target.videoTime = null;
    target.videoTimeTotal = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    collectView.setOnClickListener(null);
    collectView = null;
    funcView.setOnClickListener(null);
    funcView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
