/*
 * Connects AppManageFragment's annotated view fields to views in the inflated layout by id, and
 * routes clicks on the choose-all icon and the uninstall button to chooseAll and onUninstallClick.
 * The constructor must run after inflation, with source as the layout root. unbind later clears
 * those fields and listeners so the fragment no longer holds the views. The two click views are
 * kept in fields so that unbind can detach their listeners.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AppManageFragment_ViewBinding implements Unbinder {
  private AppManageFragment target;

  private View viewChooseAll;

  private View viewUninstall;

  @UiThread
  public AppManageFragment_ViewBinding(final AppManageFragment target, View source) {
    this.target = target;

    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mTvSize'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_all_choose, "field 'mIvChooseAll' and method 'chooseAll'");
    target.mIvChooseAll = Utils.castView(view, R.id.iv_all_choose, "field 'mIvChooseAll'", ImageView.class);
    viewChooseAll = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // does not run chooseAll twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseAll();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_uninstall, "field 'mBtnUninstall' and method 'onUninstallClick'");
    target.mBtnUninstall = Utils.castView(view, R.id.btn_uninstall, "field 'mBtnUninstall'", Button.class);
    viewUninstall = view;
    // Debounced the same way, so a double tap starts only one uninstall run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUninstallClick();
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
    AppManageFragment target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCount = null;
    target.mTvSize = null;
    target.mIvChooseAll = null;
    target.mRecyclerView = null;
    target.mBtnUninstall = null;
    target.mLayoutContent = null;
    target.mLayoutLoading = null;
    target.mLayoutEmpty = null;
    target.layoutAd = null;

    viewChooseAll.setOnClickListener(null);
    viewChooseAll = null;
    viewUninstall.setOnClickListener(null);
    viewUninstall = null;
  }
}
