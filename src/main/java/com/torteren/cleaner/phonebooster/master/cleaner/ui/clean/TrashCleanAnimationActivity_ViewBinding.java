/*
 * Looks up the activity's three bound views by id when constructed and clears them on unbind. The
 * findRequired lookups fail with the field name in the message if a view is missing or has the
 * wrong type.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class TrashCleanAnimationActivity_ViewBinding implements Unbinder {
  private TrashCleanAnimationActivity target;

  @UiThread
  public TrashCleanAnimationActivity_ViewBinding(TrashCleanAnimationActivity target, View source) {
    this.target = target;

    target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.tv_cleaned_size, "field 'tvCleanedSize'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'tvUnit'", TextView.class);
    target.mLayoutMain = Utils.findRequiredView(source, R.id.layout_main, "field 'mLayoutMain'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TrashCleanAnimationActivity target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCleanedSize = null;
    target.tvUnit = null;
    target.mLayoutMain = null;
  }
}
