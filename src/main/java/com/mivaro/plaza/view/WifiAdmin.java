/*
 * Thin helper over the system WifiManager: it enables Wi-Fi, starts scans and reads the current
 * SSID. CreateWifiInfo builds a WifiConfiguration for an open, WEP or WPA network, first removing
 * saved configurations with the same SSID. addNetwork then adds and enables that configuration, so
 * it is meant to receive what CreateWifiInfo returned, with its quoting already applied.
 */
package com.mivaro.plaza.view;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * WiFi管理: 打开WiFi, 扫描, 生成并连接网络配置
 */
public class WifiAdmin {

    /** CreateWifiInfo的加密类型: 无密码 */
    public static final int TYPE_NO_PASSWORD = 1;
    /** WEP */
    public static final int TYPE_WEP = 2;
    /** WPA/WPA2 */
    public static final int TYPE_WPA = 3;

    private final WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前连接的SSID(系统通常带双引号), 未连接时为null
     */
    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    /**
     * 打开WiFi, 返回WiFi是否已打开
     */
    public boolean openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // Re-reads the state instead of trusting setWifiEnabled; enabling is asynchronous, so this
        // can still be false right after the request.
        return mWifiManager.isWifiEnabled();
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    /**
     * 生成网络配置, 先移除同名的已存配置
     */
    public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // Saved configurations hold the SSID in double quotes, so the name is wrapped to compare
        // with them, e.g. Home becomes "Home".
        config.SSID = "\"" + ssid + "\"";
        List<WifiConfiguration> existing = mWifiManager.getConfiguredNetworks();
        if (existing != null) {
            for (WifiConfiguration c : existing) {
                // Every saved network with this quoted SSID is removed, duplicates included,
                // before the new configuration is built.
                if (config.SSID.equals(c.SSID)) {
                    mWifiManager.removeNetwork(c.networkId);
                }
            }
        }
        // Any type other than TYPE_WEP or TYPE_WPA, including TYPE_NO_PASSWORD, falls through to
        // the open-network branch.
        if (type == TYPE_WEP) {
            config.hiddenSSID = true;
            // The key is wrapped in quotes, the form the framework reads as an ASCII key rather
            // than hex.
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (type == TYPE_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /**
     * 添加并连接网络, 返回是否成功
     */
    public boolean addNetwork(WifiConfiguration config) {
        int netId = mWifiManager.addNetwork(config);
        // addNetwork returns -1 on failure, and the short-circuit then skips enableNetwork;
        // passing true asks the system to disable other networks and connect to this one.
        return netId != -1 && mWifiManager.enableNetwork(netId, true);
    }
}
