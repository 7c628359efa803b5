/*
 * Shows a confirmation dialog before large files are deleted. It has a two-part tip text whose
 * second part is coloured, a no-longer-remind toggle, and close and cancel buttons. Only the
 * cancel button calls the ConfirmListener, and it does so after dismissing; the close button only
 * dismisses. Whatever the toggle shows when the dialog is dismissed, by any route, is stored in
 * SPHelper under large_file_delete_no_longer_remain.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

public class LargeFileDeleteConfirmDialog implements View.OnClickListener {
    private Dialog dialog;
    private CommonDialog.ConfirmListener listener;
    private View remindLayout;
    private TextView remindText;
    private ImageView remindIcon;
    private Button cancelButton;
    private Button closeButton;

    public LargeFileDeleteConfirmDialog(Context context, CommonDialog.ConfirmListener listener) {
        this.listener = listener;
        // The view is inflated without a parent and later becomes the content of the BaseDialog.
        View view = LayoutInflater.from(context).inflate(androidx.appcompat.R.layout.dialog_delete_confirm, null);

        TextView contentText = view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.dialog_content);
        String content2 = context.getString(com.belmenix.android.battery.R.string.Largefile_tipscontent2);
        // The full text is the first tip followed by the second tip, so the span below colours the
        // second part.
        String content = context.getString(com.belmenix.android.battery.R.string.Largefile_tipscontent1) + content2;
        SpannableString spanContent = new SpannableString(content);
        // indexOf finds the first occurrence, which is normally at the end of the first part. For
        // example, a 10-character first part and a 6-character second part give a span from 10 to
        // 16.
        int index = content.indexOf(content2);
        if (index != -1) {
            int end = index + content2.length();
            spanContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.pelrivik.android.base.R.color.t3))
                    , index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentText.setText(spanContent);
        remindLayout = view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layout_no_longer_remind);
        remindLayout.setOnClickListener(this);
        remindIcon = remindLayout.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_no_longer_remind);
        remindText = remindLayout.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_no_longer_remind);
        cancelButton = view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        closeButton = view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_close);
        closeButton.setOnClickListener(this);
        // The layout's yes and no buttons are hidden; this dialog uses the cancel and close
        // buttons instead.
        view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.yesBtn).setVisibility(View.GONE);
        view.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.noBtn).setVisibility(View.GONE);
        dialog = new BaseDialog.Builder(context).setView(view).create();

        // Runs on every dismiss, whether from close, from cancel or from outside, and stores the
        // icon's selected state.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SPHelper.getInstance().putBoolean("large_file_delete_no_longer_remain",
                        remindIcon.isSelected());
            }
        });
    }

    /**
     * The toggle state lives only in the icon's selected flag until dismiss. The text is coloured
     * t2 when the toggle is selected and t4 when it is not.
     */
    private void toggleRemind() {
        if (remindIcon.isSelected()) {
            remindIcon.setSelected(false);
            remindText.setTextColor(dialog.getContext().getResources().getColor(com.pelrivik.android.base.R.color.t4));
        } else {
            remindIcon.setSelected(true);
            remindText.setTextColor(dialog.getContext().getResources().getColor(com.pelrivik.android.base.R.color.t2));
        }
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by identity against the three stored views.
        if (v == remindLayout) {
            toggleRemind();
        } else if (v == closeButton) {
            UpEventUtil
                    .onPageEvent("Largefile_ScanningResult_Clean_TipDialogeClose_Click"
                            , dialog.getContext());
            dialog.dismiss();
        } else if (v == cancelButton) {
            UpEventUtil
                    .onPageEvent("Largefile_ScanningResult_Clean_TipDialogeCancle_Click"
                            , dialog.getContext());
            // The dialog is dismissed, and the remind state saved, before the listener runs; the
            // listener receives the clicked button.
            dialog.dismiss();
            if (listener != null) {
                listener.call(v);
            }
        }
    }
}
