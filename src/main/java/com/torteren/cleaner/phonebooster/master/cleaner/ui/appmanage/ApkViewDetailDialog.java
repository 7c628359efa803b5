/*
 * Shows one APK's version, size and path, plus an action button that is hidden when the APK is
 * already installed. Tapping the button runs the confirm listener, which the fragment uses to
 * start an install, and then closes the dialog. Tapping the root view just closes it, and key
 * events are left to default handling.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.R;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.pelrivik.android.base.BaseDialog;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

public class ApkViewDetailDialog extends BaseDialog implements View.OnClickListener {
    private CommonDialog.ConfirmListener confirmListener;

    private FrameLayout rootView;
    private Button viewButton;
    private TextView versionText;
    private TextView sizeText;
    private TextView pathText;


    private ApkInfo apkInfo;

    public ApkViewDetailDialog(ApkInfo apkInfo, CommonDialog.ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        this.apkInfo = apkInfo;
    }

    /** The system restores a shown dialog through this when its screen is recreated. */
    public ApkViewDetailDialog() {
    }

    @Override
    protected void onPrepare() {
        // That restored copy has no APK or listener, so it closes.
        if (apkInfo == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getThemeResId() {
        return R.layout.dialog_apk_view_detail;
    }

    @Override
    protected void initViews(View paramView) {
        // apkInfo must be non-null here, because all of the fields below read it without a check.
        rootView = paramView.findViewById(com.belmenix.android.battery.R.id.root);
        rootView.setOnClickListener(this);

        viewButton = paramView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_view);
        viewButton.setOnClickListener(this);
        // Installed APKs get no action button, so only not-installed ones can be installed from
        // here.
        if(apkInfo.isInstalled()){
            viewButton.setVisibility(View.GONE);
        }

        versionText = paramView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_version);
        versionText.setText(apkInfo.getAppVersionName());
        sizeText = paramView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_size);
        // The size uses the same number-plus-unit formatting as the fragment's delete button.
        StorageSize size = StorageUtil.convertSize(apkInfo.getSize());
        sizeText.setText(CleanUnitUtil.formatStorageSize(size) + size.unit);
        pathText = paramView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_path);
        pathText.setText(apkInfo.getPath());

    }

    @Override
    public void onClick(View view) {
        // The button with a listener runs it and then dismisses. The button without a listener
        // returns without dismissing. The root dismisses, and any other view is ignored.
        if (view == viewButton) {
            if (confirmListener == null) {
                return;
            }
            confirmListener.call(view);
        } else if (view != rootView) {
            return;
        }
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning false consumes no key, so Back keeps its default behaviour.
        return false;
    }

    @Override
    protected void onCancelled() {

    }

}
