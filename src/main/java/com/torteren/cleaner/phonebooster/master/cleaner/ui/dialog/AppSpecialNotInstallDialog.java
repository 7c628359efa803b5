/*
 * Shows a fixed notice whose only action is a confirm tap that dismisses it; the static factory
 * dispatchDismiss just returns a new instance with no arguments.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.R;

import butterknife.OnClick;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;

public class AppSpecialNotInstallDialog extends BaseDialog {

    public static AppSpecialNotInstallDialog dispatchDismiss() {
        AppSpecialNotInstallDialog dialog = new AppSpecialNotInstallDialog();
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_app_special_not_install;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void bindViewEvents(View v) {
    }

    @OnClick
    void onClick(View v) {
        // Only the confirm id is handled; a tap from any other view routed here does nothing.
        switch (v.getId()) {
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_confirm:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Returning false leaves key events to default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
