/*
 * Looks up the activity's bound views in the source view and connects the collect, play/pause and
 * delete buttons to its onClick method through debouncing click listeners. The three clickable
 * views are kept in fields so that unbind can detach their listeners after clearing the activity's
 * view fields. Each lookup throws if the id is missing or the view has another type.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class LargeFileVideoViewActivity_ViewBinding implements Unbinder {
  private LargeFileVideoViewActivity target;

  private View collectView;

  private View funcView;

  private View deleteView;

  @UiThread
  public LargeFileVideoViewActivity_ViewBinding(final LargeFileVideoViewActivity target,
      View source) {
    this.target = target;

    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.image, "field 'ivPhoto'", ImageView.class);
    View view;
    // The same view object is cast into the field, kept for unbind and given a listener. The other
    // two clickable views follow the same steps.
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
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.progressTime, "field 'videoTime'", TextView.class);
    target.videoTimeTotal = Utils.findRequiredViewAsType(source, R.id.progressTimeTotal, "field 'videoTimeTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeFileVideoViewActivity target = this.target;
    // Works once per binding. The target reference is nulled first, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvLeftCalculate = null;
    target.ivVideoFunc = null;
    target.mBtnDelete = null;
    target.videoTime = null;
    target.videoTimeTotal = null;

    // Detaching the listeners drops the views' references to the activity, which each listener
    // holds through target.
    collectView.setOnClickListener(null);
    collectView = null;
    funcView.setOnClickListener(null);
    funcView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
