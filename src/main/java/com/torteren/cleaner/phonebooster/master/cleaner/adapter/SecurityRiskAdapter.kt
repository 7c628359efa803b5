/*
 * Binds AppInfo entries into risk list rows. Each row shows the app name, an icon that
 * AppInstallReceiver looks up by package name, and a line naming where the app came from. convert
 * passes each holder and item, both nullable, straight to bindAppInfo.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenix.android.battery.R as BatteryR
import com.torteren.cleaner.phonebooster.master.cleaner.R as CleanerR
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver

class SecurityRiskAdapter :
    BaseQuickAdapter<AppInfo?, BaseViewHolder?>(R.layout.item_security_risk) {
    protected fun bindAppInfo(helper: BaseViewHolder?, appInfo: AppInfo?) {
        // If the holder or the item is null, nothing is set, and a recycled row keeps showing its
        // previous content.
        if (helper != null && appInfo != null) {
            helper.setText(BatteryR.id.tv_name, appInfo.appName)
            val tvFrom = helper.getView<TextView>(CleanerR.id.tv_from)
            val icon = helper.getView<ImageView>(CleanerR.id.iv_icon)
            icon.setImageDrawable(AppInstallReceiver.getAppIcon(appInfo.packageName))
            val fromName = appInfo.fromName
            val stringBuilder = StringBuilder()
            // The source line always starts with the same label. A null or blank fromName falls
            // back to the SystemApp_txt_FromGoogle string; otherwise fromName is appended as it
            // is.
            if (fromName.isNullOrBlank()) {
                stringBuilder.append(mContext.getText(BatteryR.string.safety_txt_Authorityrisk9))
                stringBuilder.append(mContext.getText(BatteryR.string.SystemApp_txt_FromGoogle))
            } else {
                stringBuilder.append(mContext.getText(BatteryR.string.safety_txt_Authorityrisk9))
                stringBuilder.append(appInfo.fromName)
            }
            tvFrom.text = stringBuilder.toString()
        }
    }

    override fun convert(helper: BaseViewHolder?, item: AppInfo?) {
        bindAppInfo(helper, item)
    }

}
