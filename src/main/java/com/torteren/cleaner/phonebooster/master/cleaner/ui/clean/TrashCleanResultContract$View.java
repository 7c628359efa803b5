package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import com.pelrivik.android.base.IBaseView;

/**
 * View contract for the result screen that adds nothing to IBaseView.
 */
public interface TrashCleanResultContract$View extends IBaseView {
}
