/*
 * Single-method callback that a dialog invokes when its operation reports completion.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

public interface CompleteCallBack {

    public void onComplete();

}
