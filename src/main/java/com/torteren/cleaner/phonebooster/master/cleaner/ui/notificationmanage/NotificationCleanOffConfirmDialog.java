/*
 * A confirmation dialog shown before turning notification cleanup off. The constructor inflates
 * the content view, sets its message text, and registers this object as the click listener for
 * both buttons. It then builds the dialog, which appears only once show() is called. A click on
 * either button reports its own event and dismisses the dialog. Only the confirm button goes on to
 * notify the caller's listener.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.R;

import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.coustom.dialog.BaseDialog;

public class NotificationCleanOffConfirmDialog implements View.OnClickListener {
    private Button confirmButton;
    private Button cancelButton;

    private Dialog dialog;
    private CommonDialog.ConfirmListener confirmListener;

    public NotificationCleanOffConfirmDialog(Context context, final CommonDialog.ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        View detailView = LayoutInflater.from(context).inflate(R.layout.dialog_notification_clean_off_confirm, null);
        TextView tvBatterSave = (TextView) detailView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.dialog_content);
        tvBatterSave.setText(com.belmenix.android.battery.R.string.Notificationbarcleanup_CloseNotice);
        confirmButton = (Button) detailView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.face_btn);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) detailView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        // The dialog is created once in the constructor, so each show() call reuses the same view
        // and buttons.
        dialog = new BaseDialog.Builder(context).setView(detailView).create();
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the two stored buttons. Clicks from any
        // other view do nothing.
        if (v == cancelButton) {
            UpEventUtil.onPageEvent("Notificationbarcleanup_cleanup_CloseTipCancle_Click", dialog.getContext());
            dialog.dismiss();
        } else if (v == confirmButton) {
            // The event is reported through the dialog's context, which stays available after
            // dismiss.
            UpEventUtil.onPageEvent("Notificationbarcleanup_cleanup_CloseTipClose_Click", dialog.getContext());
            dialog.dismiss();

            // The listener is called after dismiss and receives the confirm button as its view. A
            // null listener makes confirm behave like a plain close.
            if (confirmListener != null) {
                confirmListener.call(v);
            }
        }
    }

}
