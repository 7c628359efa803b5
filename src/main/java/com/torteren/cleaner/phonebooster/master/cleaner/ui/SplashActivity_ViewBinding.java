/*
 * Connects SplashActivity's annotated fields to views in the given source layout, and clears them
 * again on unbind. The constructor looks up the privacy stub and the two text views by id. unbind
 * nulls the same three fields and may be called only once.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, and the quoted field name appears in that error message.
    target.mPrivacyPolicyViewStub = Utils.findRequiredViewAsType(source, R.id.view_privacy_policy, "field 'mPrivacyPolicyViewStub'", ViewStub.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
    target.mTvSplashDesc = Utils.findRequiredViewAsType(source, R.id.tv_splash_desc, "field 'mTvSplashDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind finds target already null and throws. The target is cleared before the
    // fields so the state shows the bindings are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrivacyPolicyViewStub = null;
    target.mTvAppName = null;
    target.mTvSplashDesc = null;
  }
}
