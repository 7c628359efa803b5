/*
 * Shows one app with sensitive permissions in a list row. setData draws the app icon, its name and
 * a count line into views that the matching _ViewBinding class must have bound first. The layout
 * id comes from getLayoutId.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.DangerousPermissionsApp;
import com.pelrivik.android.base.common.Constants;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.BitmapUtil;
import com.pelrivik.android.base.utils.GlideUtils;
import com.pelrivik.android.base.utils.ObjectUtils;

public class DangerousPermissionsViewHolder extends BaseHolder<DangerousPermissionsApp> {

    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    @BindView(R.id.tv_apk_name)
    TextView tv_apk_name;
    @BindView(R.id.tv_apk_size)
    TextView tv_apk_size;
    @BindView(R.id.tv_competition)
    TextView tv_competition;

    public DangerousPermissionsViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return androidx.appcompat.R.layout.item_dangerous_permissions;
    }

    @Override
    public void setData(DangerousPermissionsApp info) {
        if (ObjectUtils.isEmpty(info)) {
            return;
        }
        // The icon is turned into a bitmap of Constants.ICON_SIZE by ICON_SIZE, then handed to
        // GlideUtils to load into iv_pic.
        GlideUtils.loadImage(getContext(), BitmapUtil.toBitmap(info.getIcon(), Constants.ICON_SIZE, Constants.ICON_SIZE), iv_pic);
        tv_apk_name.setText(info.getName());
        // The count is converted to a String before formatting, so the resource's placeholder
        // receives text: 3 becomes "3".
        tv_apk_size.setText(getContext().getString(R.string.SensitivePermissions_Items2, String.valueOf(info.getCount())));
    }
}
