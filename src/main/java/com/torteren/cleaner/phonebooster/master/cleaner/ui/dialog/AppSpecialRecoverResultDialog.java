/*
 * Confirms a successful export by showing the destination path and reporting a category-specific
 * show event. newInstance puts the path and a category code into the arguments. onViewCreated
 * formats the path into the description and calls dispatchDismiss to send the event. The confirm
 * tap closes the dialog and posts two commands on RxBus for its subscribers.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.command.DelayDismissCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.ShowResultDialogCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.RxBus;

import java.util.Locale;

public class AppSpecialRecoverResultDialog extends BaseDialog {

    @BindView(R.id.tv_desc)
    TextView tvDesc;
    /**
     * Category code from the "type" argument: 1 to 4 pick an event in dispatchDismiss, and any
     * other value sends none.
     */
    private int resultType;

    public static AppSpecialRecoverResultDialog newInstance(String path, int type) {
        AppSpecialRecoverResultDialog dialog = new AppSpecialRecoverResultDialog();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return androidx.appcompat.R.layout.dialog_app_special_recover_result;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the description keeps its layout text and no event is sent.
        if (bundle != null) {
            String path = bundle.getString("path");
            resultType = bundle.getInt("type");
            // The path is the only argument given to the export-success format string.
            tvDesc.setText(String.format(Locale.ENGLISH, getString(R.string.WhatsAppArrangement_ExportSuccess), path));
            dispatchDismiss();
        }
    }

    private void dispatchDismiss() {
        String event;
        switch (resultType) {
            case 1:
                event = "WhatsAppArrangement_Picture_ExportSuccess_Show";
                break;
            case 2:
                event = "WhatsAppArrangement_Video_ExportSuccess_Show";
                break;
            case 3:
                event = "WhatsAppArrangement_Files_ExportSuccess_Show";
                break;
            case 4:
                event = "WhatsAppArrangement_Vioce_ExportSuccess_Show";
                break;
            default:
                return;
        }
        // Sent through UpEventUtil.onPageEvent, not sendEvent.
        UpEventUtil.onPageEvent(event, getActivity());
    }

    @Override
    protected void bindViewEvents(View v) {
    }

    @OnClick
    void onClick(View v) {
        switch (v.getId()) {
            case com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_confirm:
                // On every confirm, dismiss() runs first, then the two RxBus commands are posted in this
                // order.
                dismiss();
                RxBus.getInstance().post(new DelayDismissCommand());
                RxBus.getInstance().post(new ShowResultDialogCommand(false));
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
