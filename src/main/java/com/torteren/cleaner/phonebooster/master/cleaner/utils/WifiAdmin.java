/*
 * Wraps the system WifiManager to read the current connection, look up saved network
 * configurations by SSID, and classify a configuration's security type. The constructor fetches
 * the manager and a first connection info; later reads query the manager again rather than relying
 * on the cached value.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pelrivik.android.base.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiAdmin {

    /**
     * 获取WIFI加密方式 1:OPEN 2:WEP 3:WPA/WPA2 4:WPA-Enterprise
     */
    public static int getSecurityType(WifiConfiguration config) {
        // Checks run in order, so a configuration allowing both WPA_PSK and WPA_EAP is reported as
        // 3; only when no WPA key management is allowed does the first WEP key slot decide between
        // 2 and 1.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 3;
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return 4;
        }
        return (config.wepKeys [0] != null) ? 2 : 1;
    }

    private WifiManager wifiManager;
    private WifiInfo connectionInfo;

    private List<ScanResult> scanResults = new ArrayList<>();
    private List<ScanResult> previousScanResults = new ArrayList<>();

    //构造器
    public WifiAdmin(Context context){
        // Any exception here is only printed, leaving wifiManager null; isWifiEnabled handles that
        // by reporting false.
        try {
            //获取WifiManager
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            connectionInfo = wifiManager.getConnectionInfo();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 查询是否有已存储的配置
     *
     * @param ssid wifi ssid
     * @return null 未找到，Others: 返回已存在配置
     */
    public WifiConfiguration findConfiguration(final String ssid) {
        if (ObjectUtils.isEmpty(ssid)) {
            return null;
        }
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            String modifySsid;
            // Saved configurations store the SSID wrapped in double quotes, so a bare name such as
            // MyNet is compared in quotes; an already quoted value is used as is.
            if (ssid.startsWith("\"")) {
                modifySsid = ssid;
            } else {
                modifySsid = "\"" + ssid + "\"";
            }
            // Returns the first saved configuration whose SSID matches exactly; null when none
            // matches or the list is unavailable.
            for (WifiConfiguration configuration : configurations) {
                if (configuration.SSID != null && configuration.SSID.equals(modifySsid)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    public boolean isWifiEnabled() {
        return wifiManager == null ? false : wifiManager.isWifiEnabled();
    }

    public WifiInfo refreshConnectionInfo(){
        connectionInfo = wifiManager.getConnectionInfo();
        return connectionInfo;
    }

    /**
     * Strips every double quote from the connected SSID; returns an empty string when there is no
     * connection info.
     */
    public String getSsid() {
        // 得到连接的wifi网络
        return refreshConnectionInfo() != null ? refreshConnectionInfo().getSSID().replaceAll("\"", "") : "";
    }
}
