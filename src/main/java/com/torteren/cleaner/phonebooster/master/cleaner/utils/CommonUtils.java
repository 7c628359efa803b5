/*
 * Builds the JSON metadata describing this device, the app build, the system and app languages,
 * the user session, the advertising id and the time zone. The values are gathered into a MetaData
 * object and serialized with Gson. The user model is read from SPHelper; when none is saved, a new
 * UserModel supplies its default userid, token and snid. The timezone field is "GMT" followed by
 * CleanTimeUtil's offset text.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.text.TextUtils;

import com.belmenix.android.language.LocalManageUtil;
import com.google.gson.Gson;
import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.MetaData;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.ApkUtil;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

public class CommonUtils {
    public static String buildMetaData() {
        String dev_id = SPHelper.getInstance().getString("device_id_key", "");
        // A new id is computed only when the stored one is empty, and it is saved so that later
        // calls reuse the same value.
        if (TextUtils.isEmpty(dev_id)) {
            dev_id = DeviceUtils.getDeviceId(BaseApp.getInstance().getContext());
            SPHelper.getInstance().putString("device_id_key", dev_id);
        }
        L.log("MD5后 dev_id = " + dev_id);
        UserModel userBean = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        if (userBean == null) {
            userBean = new UserModel();
        }
        MetaData metaData = new MetaData();
        metaData.deviceId = dev_id;
        metaData.deviceModel = DeviceUtils.getBrandAndModel();
        metaData.appVersion =  ApkUtil.getAppVersion(BaseApp.getInstance().getContext());
        metaData.outerVersion =    ApkUtil.getOuterVersion(BaseApp.getInstance().getContext());
        metaData.sysVersion = DeviceUtils.getOsVersion();
        metaData.down  = ApkUtil.getDown();
        metaData.sysLang = LocalManageUtil.getSystemLocale().getLanguage();
        metaData.lang = LocalManageUtil.getAppLanguage(BaseApp.getInstance().getContext());
        metaData.userid = userBean.userid;
        metaData.token = userBean.token;
        metaData.snId = userBean.snid;
        metaData.guid = IGGAgent.getAdvertisingId(BaseApp.getInstance().getContext());
        metaData.timezone = "GMT" + CleanTimeUtil.Companion.getTimeZoneOffset();
        Gson gson = new Gson();
        String data = gson.toJson(metaData);
        return data;
    }
}
