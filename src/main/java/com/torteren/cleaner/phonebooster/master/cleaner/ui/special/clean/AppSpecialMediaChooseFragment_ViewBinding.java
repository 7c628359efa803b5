/*
 * Binds the fragment's fileRecyclerView from the inflated view when constructed and sets it back
 * to null in unbind, which may run only once.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AppSpecialMediaChooseFragment_ViewBinding implements Unbinder {
  private AppSpecialMediaChooseFragment target;

  @UiThread
  public AppSpecialMediaChooseFragment_ViewBinding(AppSpecialMediaChooseFragment target,
      View source) {
    this.target = target;

    // ButterKnife throws if no view with this id exists in source or if it is not a RecyclerView.
    target.fileRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_recycler_view, "field 'fileRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialMediaChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field makes a second unbind call hit the IllegalStateException
    // above.
    this.target = null;

    target.fileRecyclerView = null;
  }
}
