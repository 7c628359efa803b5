/*
 * A confirm dialog whose message, button texts, listeners and cancelable flag are passed in
 * through its constructors. onCreateView inflates p_dialog_common, fills in the texts, and wires
 * both buttons. Values are held only in fields and not in fragment arguments, so an instance the
 * system recreates through the empty constructor has no message, texts or listeners.
 */
package com.pelrivik.android.base.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelrivik.android.base.R;

/**
 * The base library's confirm dialog: a message with a confirm button and, when a cancel text is
 * given, a cancel button. Each button runs its listener and closes the dialog.
 */
public class CommonDialog extends DialogFragment {

    public interface ConfirmListener {
        void call(View view);
    }

    public interface CancleListener {
        void call(View view);
    }

    public interface OnKeyListener {
        void call();
    }

    private String content;
    private String confirmText;
    private String cancelText;
    private ConfirmListener confirmListener;
    private CancleListener cancleListener;

    /**
     * The empty constructor lets the fragment framework recreate the dialog; every field is then
     * null.
     */
    public CommonDialog() {
    }

    public CommonDialog(String content, ConfirmListener confirmListener) {
        // Null button texts keep the confirm text from the layout and hide the cancel button.
        this(content, null, null, confirmListener, null, true);
    }

    public CommonDialog(String content, String confirmText, ConfirmListener confirmListener, boolean cancelable) {
        this(content, confirmText, null, confirmListener, null, cancelable);
    }

    public CommonDialog(String content, String confirmText, String cancelText, ConfirmListener confirmListener) {
        this(content, confirmText, cancelText, confirmListener, null, true);
    }

    public CommonDialog(String content, String confirmText, String cancelText, ConfirmListener confirmListener,
                        CancleListener cancleListener) {
        this(content, confirmText, cancelText, confirmListener, cancleListener, true);
    }

    /**
     * Every other constructor leads here. Those without a cancelable argument pass true.
     */
    public CommonDialog(String content, String confirmText, String cancelText, ConfirmListener confirmListener,
                        CancleListener cancleListener, boolean cancelable) {
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.confirmListener = confirmListener;
        this.cancleListener = cancleListener;
        // setCancelable stores DialogFragment's flag; it takes effect when the dialog is created.
        setCancelable(cancelable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_dialog_common, container, false);
        ((TextView) view.findViewById(R.id.p_common_dialog_content)).setText(content);
        TextView confirm = view.findViewById(R.id.p_common_dialog_confirm);
        // When confirmText is null, the confirm button keeps the text from the layout.
        if (confirmText != null) {
            confirm.setText(confirmText);
        }
        confirm.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs. Allowing state loss means a click
            // after the host has saved its state does not throw.
            dismissAllowingStateLoss();
            if (confirmListener != null) {
                confirmListener.call(v);
            }
        });
        TextView cancel = view.findViewById(R.id.p_common_dialog_cancel);
        // A null cancelText hides the cancel button, so a cancel listener can only fire when a
        // cancel text was given.
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
        }
        // The cancel click follows the same order as confirm: dismiss first, then the listener if
        // one is set.
        cancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (cancleListener != null) {
                cancleListener.call(v);
            }
        });
        return view;
    }

    public boolean isShowing() {
        // getDialog() is null before the dialog is created and after it is destroyed, and either
        // case counts as not showing.
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Shows the dialog unless it is already shown.
     */
    public void showDialog(FragmentManager manager, String tag) {
        // isAdded() is false before the first show and after dismissal, so a dismissed dialog can
        // be shown again.
        if (!isAdded()) {
            show(manager, tag);
        }
    }
}
