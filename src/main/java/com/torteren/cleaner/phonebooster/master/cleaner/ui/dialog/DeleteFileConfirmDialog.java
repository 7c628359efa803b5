/*
 * Asks the user to confirm a deletion and reports the choice to an OnConfirmDelListener: the
 * confirm button calls onConfirm and the cancel button calls onCancel.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
import com.pelrivik.android.base.utils.CommonUtil;

/**
 * Delete confirmation. The listener is optional, and with none set the clicks only run dismiss().
 */
public class DeleteFileConfirmDialog extends BaseDialog {
    @BindView(R.id.dialog_title)
    TextView tvTitle;
    @BindView(R.id.dialog_title_desc)
    TextView tvSubTitle;

    private OnConfirmDelListener confirmListener;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_delete_file_confirm;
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

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The listener is read when a tap arrives, so it can be set after the dialog is shown.
     */
    public void setOnConfirmDelListener(OnConfirmDelListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @OnClick
    void onClick(View v) {
        switch (v.getId()) {
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_cancel:
                // Each callback fires only when a listener is set and CommonUtil.isFastDoubleClick() returns
                // false.
                if (confirmListener != null && !CommonUtil.isFastDoubleClick())
                    confirmListener.onCancel();
                break;
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_confirm:
                if (confirmListener != null && !CommonUtil.isFastDoubleClick())
                    confirmListener.onConfirm();
                break;
        }
        // Runs for every tap, including ones whose callback was skipped as a fast double tap, so
        // the dialog always closes.
        dismiss();
    }

    /**
     * Both callbacks run before the dialog dismisses.
     */
    public interface OnConfirmDelListener {
        void onConfirm();
        void onCancel();
    }
}
