package com.calsalio.ap.sdk.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 按加密方式连接指定WiFi：先删掉同名的已保存网络，再保存并启用
 */
@SuppressWarnings("deprecation")
public class WifiAutoConnectManager {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    private final WifiManager wifiManager;

    public WifiAutoConnectManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean connect(String ssid, String password, WifiCipherType type) {
        return connectNetwork(ssid, password, type, false);
    }

    /**
     * forced 为true时先断开当前网络
     */
    public boolean connectNetwork(String ssid, String password, WifiCipherType type, boolean forced) {
        if (wifiManager == null || ssid == null) {
            return false;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        removeExisting(ssid);
        WifiConfiguration configuration = createConfiguration(ssid, password, type);
        int netId = wifiManager.addNetwork(configuration);
        if (netId == -1) {
            return false;
        }
        if (forced) {
            wifiManager.disconnect();
        }
        boolean enabled = wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        return enabled;
    }

    private void removeExisting(String ssid) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return;
        }
        for (WifiConfiguration configuration : configurations) {
            if (("\"" + ssid + "\"").equals(configuration.SSID)) {
                wifiManager.removeNetwork(configuration.networkId);
            }
        }
    }

    private WifiConfiguration createConfiguration(String ssid, String password, WifiCipherType type) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_WEP:
                configuration.hiddenSSID = true;
                configuration.wepKeys[0] = "\"" + password + "\"";
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.wepTxKeyIndex = 0;
                break;
            case WIFICIPHER_WPA:
                configuration.preSharedKey = "\"" + password + "\"";
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return configuration;
    }
}
