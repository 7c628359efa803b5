package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;

/**
 * The lint check is suppressed because this dialog takes its listener through a constructor
 * argument.
 */
@SuppressLint("ValidFragment")
public class PermissionConfirmDialog extends BaseDialog {
    @BindView(R.id.btn_confirm)
    Button mConfirmBtn;
    ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onCall(View view);
    }

    public PermissionConfirmDialog(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /** The system restores a shown dialog through this when its screen is recreated. */
    public PermissionConfirmDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // That restored copy has no listener, so it closes.
        if (confirmListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        // The listener is dropped before super.onDestroy() so the dialog no longer refers to its caller.
        confirmListener = null;
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_permission_confirm;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindViewEvents(View view) {

    }

    @OnClick
    public void onClick(View v) {
        // Every click, including close, ends with dismiss(). Only btn_confirm reaches the listener, and
        // only while it is still set.
        switch (v.getId()) {
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_confirm:
                if (confirmListener != null) {
                    confirmListener.onCall(v);
                }
                break;
            default:
        }
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
