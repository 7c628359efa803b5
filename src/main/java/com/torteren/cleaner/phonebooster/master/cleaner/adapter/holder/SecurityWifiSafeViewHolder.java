/*
 * Row holder that shows the name of the currently connected Wi-Fi network, read through WifiAdmin,
 * in the item_security_wifi_safe layout; the bound Security item only decides whether anything is
 * drawn, and none of its fields are read.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.WifiAdmin;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.ObjectUtils;

public class SecurityWifiSafeViewHolder extends BaseHolder<Security> {

    @BindView(R.id.tv_bom)
    TextView tv_bom;

    public SecurityWifiSafeViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_security_wifi_safe;
    }

    @Override
    public void bindData(Security s) {
        // An empty item returns before any text is set, so a reused row keeps the text from its
        // previous binding.
        if (ObjectUtils.isEmpty(s))
            return;
        String ssid =  new WifiAdmin(getContext()).getSsid();
        tv_bom.setText(getContext().getString(R.string.Safety_Connected,ssid));
    }
}
