/*
 * Finds the fragment's views by id in the given layout, assigns them to its fields, and routes
 * clicks on the delete button to onDeleteClick through a debouncing listener. unbind undoes this:
 * it nulls the fields and detaches the listener, and throws if it is called twice.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class ApkManageFragment_ViewBinding implements Unbinder {
  private ApkManageFragment target;

  private View deleteButtonView;

  @UiThread
  public ApkManageFragment_ViewBinding(final ApkManageFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if an id is missing from the layout, so a layout without one
    // of these views fails at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onDeleteClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    // The button is kept so that unbind can remove its listener.
    deleteButtonView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not run onDeleteClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
    target.mLayoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'mLayoutLoading'");
    target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_empty, "field 'mLayoutEmpty'");
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApkManageFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBtnDelete = null;
    target.mLayoutContent = null;
    target.mLayoutLoading = null;
    target.mLayoutEmpty = null;
    target.layoutAd = null;

    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
