/*
 * Builds the signed parameters for an ad request: a compact JSON description of the device and
 * app, a millisecond timestamp, a random 10-character nonce, and an uppercase MD5 signature. The
 * signature covers base, nonce and timestamp together with the secret key. All of this work
 * happens once, in the constructor; the getters then return the results. The setters replace
 * individual fields afterwards but never recompute the signature.
 */
package com.syvitia.android.ad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.android.ad.common.NetWorkTypeUtils;
import com.syvitia.common.AppUtil;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.Utils;
import com.syvitia.libs.base.utils.IGGLibUtils;
import com.syvitia.libs.statistics.IGGAgent;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class ADHttpBuild {
    private static final String TAG = "ADHttpBuild";

    private String base;

    private String nonce;

    private String sign;

    private long timestamp;

    /**
     * Any exception is caught and printed, and the fields assigned before it keep their values.
     * For example, if Utils.md5 throws, base, timestamp and nonce are already set but sign stays
     * null.
     */
    public ADHttpBuild(Context context, String secretKey, String show_lang, String app_id, String ad_app_id) {
        try {
            JSONObject jsonBase = new JSONObject();
            jsonBase.put("os", 1);
            jsonBase.put("device_id", DeviceUtil.getDeviceId(context));
            jsonBase.put("guid", IGGAgent.getAdvertisingId(context));
            jsonBase.put("device_model", DeviceUtil.getDeviceModel());
            jsonBase.put("app_lang", show_lang);
            jsonBase.put("sys_lang", DeviceUtil.getSystemLanguage());
            jsonBase.put("app_version", "12000002");
            jsonBase.put("sys_version", Build.VERSION.RELEASE);
            jsonBase.put("channel", "");
            jsonBase.put("version_name", AppUtil.getVersionName(context));
            jsonBase.put("i_sys_version", String.valueOf(Build.VERSION.SDK_INT));
            jsonBase.put("app_id",app_id);
            jsonBase.put("ad_app_id",ad_app_id);
            jsonBase.put("network_type", NetWorkTypeUtils.getNetWorkType());
            jsonBase.put("screen_width", DisplayUtil.getScreenWidth());
            jsonBase.put("screen_height", DisplayUtil.getScreenHeight());
            // The same string is stored in base and signed, so it must go out unchanged. If it is
            // rebuilt or re-serialized, the server's signature check no longer matches.
            this.base = jsonBase.toString();
            this.timestamp = System.currentTimeMillis();
            this.nonce = IGGLibUtils.getRandomString(10);

            // TreeMap orders the keys alphabetically (base, nonce, timestamp), and that order
            // fixes the exact text being signed.
            TreeMap<String,Object> map = new TreeMap<>();
            map.put("base",this.base);
            map.put("nonce",this.nonce);
            map.put("timestamp",this.timestamp);

            StringBuffer temp = new StringBuffer();
            Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                if (!TextUtils.isEmpty(key) && key.equals("content"))
                    continue;
                // Each pair ends with "&", so the text looks like
                // "base={...}&nonce=abc1234567&timestamp=1700000000000&" before the key is added.
                temp.append(key).append("=").append(val).append("&");
            }
            // 日志中不输出key
            String unsignedText = temp.toString();
            // The secret goes after the trailing "&" of the last pair, giving
            // "...&timestamp=1700000000000&key=<secret>". unsignedText was copied before this
            // append, so it never contains the secret.
            temp.append("key").append("=").append(secretKey);

            // 计算签名并转成大写
            this.sign = Utils.md5(temp.toString()).toUpperCase();

            // 打印验证log
            Log.e(TAG, "setSign sign = " + unsignedText + "key=***");
            Log.e(TAG, "setSign MD5 = " + this.sign);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getBase() {
        return base;
    }

    public String getNonce() {
        return nonce;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The setters only overwrite one field; sign still covers the values that were computed in the
     * constructor.
     */
    public void setBase(String base) {
        this.base = base;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
