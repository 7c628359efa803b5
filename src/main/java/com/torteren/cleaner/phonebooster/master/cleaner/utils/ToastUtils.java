/*
 * Shows toasts with custom layouts. Plain messages go through showToast, which keeps the last
 * toast in a shared static field and cancels it before building the next, so a new message
 * replaces the one on screen; it inflates the common layout with the text from the application
 * context. The submit result toasts use the caller's context and a centered layout with an icon,
 * and are not tracked, so showToast never cancels them.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.L;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtils {

    /**
     * Last toast from showToast; only that method reads or writes it.
     */
    private static ToastCompat currentToast;

    private static View createToastView(Context context, CharSequence text) {
        // 获取LayoutInflater对象
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 由layout文件创建一个View对象
        View layout = inflater.inflate(R.layout.toast_common, null);
        TextView message = (TextView) layout.findViewById(R.id.p_view_toast_message);
        message.setText(text);
        return layout;
    }

    public static void showStringRes(int stringRes) {
        // getString turns the resource into a plain String, so any styling in it is dropped,
        // unlike showLongStringRes which uses getText.
        String msg = BaseApp.getInstance().getContext().getResources().getString(stringRes);
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showSubmitSuccessToast(Context toastContext) {
        Toast toast = ToastCompat.makeText(toastContext, "", Toast.LENGTH_SHORT);
        View toastView = ((LayoutInflater) toastContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_submit_result, null);
        TextView tvMessage = (TextView) toastView
                .findViewById(R.id.tvMessage);
        ImageView ivTip = (ImageView) toastView.findViewById(R.id.ivTip);
        // The message comes from another module's R class, while the icon comes from this app's
        // resources.
        tvMessage.setText(com.belmenix.android.battery.R.string.Sidebar_Feedback_SubmitSuccess);
        ivTip.setImageResource(R.drawable.ic_toast_success);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        toast.show();
    }

    private static void logToastError(Toast toast) {
        L.d("add Toast err : " + toast.toString());
    }

    private static void showToast(CharSequence text, final int duration) {
        if (null != currentToast) {
            currentToast.cancel();
        }

        // ToastCompat calls the bad token listener when the toast window cannot be added; here it
        // only logs.
        currentToast = ToastCompat.makeText(BaseApp.getInstance().getContext(), text, duration)
                .setBadTokenListener(toast -> logToastError(toast));
        // The text passed to makeText is set again in the custom view, which is what the user
        // sees.
        currentToast.setView(createToastView(BaseApp.getInstance().getContext(), text));
        currentToast.show();
    }

    public static void showTextToast(String str) {
        showToast(str, Toast.LENGTH_SHORT);
    }

    public static void showLongStringRes(int stringRes) {
        // getText keeps styled spans from the resource, and LENGTH_LONG keeps it on screen longer
        // than the short variants.
        showToast(BaseApp.getInstance().getContext().getResources().getText(stringRes), Toast.LENGTH_LONG);
    }

    public static void showSubmitFailureToast(Context toastContext) {
        Toast toast = ToastCompat.makeText(toastContext, "", Toast.LENGTH_SHORT);
        View toastView = ((LayoutInflater) toastContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_submit_result, null);
        TextView tvMessage = (TextView) toastView
                .findViewById(R.id.tvMessage);
        ImageView ivTip = (ImageView) toastView.findViewById(R.id.ivTip);
        tvMessage.setText(com.belmenix.android.battery.R.string.Sidebar_Feedback_SubmitFailure);
        ivTip.setImageResource(R.drawable.ic_toast_fail);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        toast.show();
    }

}
