/*
 * Builds a delete confirmation dialog with a no-longer-remind toggle and routes its clicks. The
 * constructor inflates the content, wires the toggle and the yes/no buttons, hides two other
 * buttons, and records in SPHelper that the confirmation has been shown. The toggle starts from
 * the stored no-remind flag, which is true when nothing is stored. Its final state is written back
 * whenever the dialog is dismissed, whatever dismissed it. Only the confirm button reaches the
 * ConfirmListener; both buttons first send an analytics event and dismiss.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;

import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.coustom.dialog.BaseDialog;
import com.pelrivik.android.base.utils.SPHelper;

public class ApkDeleteConfirmDialog implements View.OnClickListener {
    /**
     * May be null; onClick checks it before calling.
     */
    private CommonDialog.ConfirmListener confirmListener;
    private Dialog dialog;
    private TextView noRemindText;
    private ImageView noRemindCheck;
    private View noRemindLayout;
    private Button confirmButton;
    private Button cancelButton;

    public ApkDeleteConfirmDialog(Context context, CommonDialog.ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_confirm, null);
        ((TextView) contentView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.dialog_content))
                .setText(com.belmenix.android.battery.R.string.Softwaremanagement_deletecheck);

        noRemindLayout = contentView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layout_no_longer_remind);
        noRemindLayout.setOnClickListener(this);
        noRemindCheck = (ImageView) noRemindLayout.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_no_longer_remind);

        // Written on every construction, before the dialog is shown.
        SPHelper.getInstance().putBoolean("uninstall_apk_delete_has_show_confirm", true);
        // Defaults to true, so on first use the check starts selected.
        boolean isNoRemind = SPHelper.getInstance().getBoolean("uninstall_apk_delete_no_longer_remind",
                true);
        noRemindCheck.setSelected(isNoRemind);
        noRemindText = (TextView) noRemindLayout.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_no_longer_remind);

        confirmButton = (Button) contentView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.yesBtn);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) contentView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.noBtn);
        cancelButton.setOnClickListener(this);
        // btn_cancel and btn_close are hidden, leaving yesBtn and noBtn as the buttons this class
        // handles.
        contentView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_cancel).setVisibility(View.GONE);
        contentView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_close).setVisibility(View.GONE);

        dialog = new BaseDialog.Builder(context).setView(contentView).create();
        // Saving in the dismiss listener rather than in onClick also covers dismissals not caused
        // by the two buttons.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SPHelper.getInstance().putBoolean("uninstall_apk_delete_no_longer_remind",
                        noRemindCheck.isSelected());
            }
        });
    }

    /**
     * Flips the check and recolours the label: t4 when it becomes unselected, t2 when it becomes
     * selected. The stored flag changes only when the dialog is dismissed.
     */
    private void toggleNoRemind() {
        if (noRemindCheck.isSelected()) {
            noRemindCheck.setSelected(false);
            noRemindText.setTextColor(dialog.getContext().getResources().getColor(com.pelrivik.android.base.R
                    .color.t4));
        } else {
            noRemindCheck.setSelected(true);
            noRemindText.setTextColor(dialog.getContext().getResources().getColor(com.pelrivik.android.base.R
                    .color.t2));
        }
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == noRemindLayout) {
            toggleNoRemind();
        } else if (v == cancelButton) {
            UpEventUtil.sendEvent("AppManage_ApkManagement_Delete_TipDialogeCancle_Click", dialog.getContext());
            dialog.dismiss();
        } else if (v == confirmButton) {
            UpEventUtil.sendEvent("AppManage_ApkManagement_Delete_TipDialogeConfirm_Click", dialog.getContext());
            dialog.dismiss();
            if (confirmListener != null) {
                confirmListener.call(v);
            }
        }
    }
}
