/*
 * Dialog asking the user to confirm whether they granted the permission, with the guide image
 * chosen from two boolean arguments. The caller passes three optional callbacks through
 * setListeners. Every way out of the dialog (yes, no, close icon or first Back press) calls its
 * callback if one is set, then dismisses. onDismiss then asks FloatWindow to remove its auto-start
 * permission view.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.permission;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow;
import com.pelrivik.android.base.common.dialog.CommonDialog;

public class PermissionUserCheckDialog extends BaseDialog {

    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layout_guide)
    LinearLayout layoutGuide;

    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_guide)
    ImageView mIvGuide;

    /**
     * Read from the "extra_is_hw" argument in onCreate.
     */
    private boolean isHuawei = false;
    private boolean isOppo = false;
    /**
     * True when neither flag is set, which includes the case where no arguments bundle was given.
     */
    private boolean isOtherRom = false;
    /**
     * Each listener may stay null, and every click handler skips a null one.
     */
    private CommonDialog.ConfirmListener confirmListener;
    private CommonDialog.CancleListener cancelListener;
    private CommonDialog.OnKeyListener keyListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FloatWindow.INSTANCE.dismissOtherAutoStartPermissionView(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A missing bundle or missing key leaves both flags false. If both flags are true,
     * bindViewEvents shows the first image.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            isHuawei = bundle.getBoolean("extra_is_hw");
            isOppo = bundle.getBoolean("extra_is_oppo");
        }
        isOtherRom = !isHuawei && !isOppo;
    }

    /**
     * Only listeners stored before a click are used, and each handler reads its field at the
     * moment of the click.
     */
    public void setListeners(CommonDialog.ConfirmListener confirmListener, CommonDialog.CancleListener cancelListener, CommonDialog.OnKeyListener keyListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.keyListener = keyListener;
    }

    @Override
    protected void loadData() {

    }
    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_permission_user_check;
    }
    @Override
    protected void initViews() {

    }
    /**
     * The first image is used when the first flag is set, otherwise the second image when the
     * second flag is set. When neither is set, the image is hidden and the text guide layout is
     * shown instead.
     */
    @Override
    protected void bindViewEvents(View view) {
        if (isHuawei) {
            mIvGuide.setImageResource(2131231115);
        } else if(isOppo) {
            mIvGuide.setImageResource(2131231163);
        }else{
            mIvGuide.setVisibility(View.GONE);
            layoutGuide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes null to the listener and always dismisses, even when no listener is set.
     */
    @OnClick
    public void onConfirmClick() {
        if (null != confirmListener) {
            confirmListener.call(null);
        }
        dismiss();
    }

    @OnClick
    public void onCancelClick() {
        if (cancelListener!=null){
            cancelListener.call(null);
        }
        dismiss();
    }

    /**
     * Uses the key listener, the same one as the Back key, so to the caller the close icon and
     * Back look the same.
     */
    @OnClick
    public void onCloseClick(){
        if (keyListener!=null){
            keyListener.call();
        }
        dismiss();
    }

    /**
     * Acts only on the first down event of Back. Returning true consumes it, so the default cancel
     * does not also run. Key repeats, up events and other keys return false and get the default
     * handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (keyListener!=null){
                keyListener.call();
            }
            dismiss();
            return true;
        }
        return false;
    }
}
