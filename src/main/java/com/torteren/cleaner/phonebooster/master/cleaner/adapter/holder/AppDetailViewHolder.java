/*
 * Fills one list row for a permission entry. setData asks PermissionUtilKt.getPermissionStringRes
 * for text tied to the entry's permission type, once with true for tv_title and once with false
 * for tv_bom. The matching _ViewBinding class assigns both views.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.PermissionsApp;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.PermissionUtilKt;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.ObjectUtils;

/**
 * App详情
 */
public class AppDetailViewHolder extends BaseHolder<PermissionsApp> {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_bom)
    TextView tv_bom;

    public AppDetailViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_app_detail;
    }

    @Override
    public void setData(PermissionsApp permissionsApp) {
        // An empty entry returns before any text is set, so both views keep whatever they showed
        // before.
        if (ObjectUtils.isEmpty(permissionsApp)) {
            return;
        }
        tv_title.setText(PermissionUtilKt.getPermissionStringRes(permissionsApp.getPermissionType(), true));
        tv_bom.setText(PermissionUtilKt.getPermissionStringRes(permissionsApp.getPermissionType(), false));
    }
}
