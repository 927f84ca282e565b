/*
 * Joins a Wi-Fi network by building a WifiConfiguration for open, WEP or WPA security and passing
 * it to WifiManager. connect() first turns Wi-Fi on and polls every 100 ms while the state is
 * ENABLING. It then removes any saved network with the same quoted SSID, adds the new
 * configuration and enables it without disabling other networks. It returns false when Wi-Fi
 * cannot be enabled or the type is WIFICIPHER_INVALID, and otherwise the result of enableNetwork.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiConnect
{
    // 定义几种加密方式，一种是WEP，一种是WPA，还有没有密码的情况
    public enum WifiCipherType
    {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }
    WifiManager wifiManager;

    // 构造函数
    public WifiConnect(WifiManager wifiManager)
    {
        this.wifiManager = wifiManager;
    }
    // 打开wifi功能
    private boolean ensureWifiEnabled()
    {

        if (wifiManager.isWifiEnabled() == false)
        {
            // Returns the result of the enable request, not proof that Wi-Fi is already on;
            // connect waits out the ENABLING state for that.
            return wifiManager.setWifiEnabled(true);
        }

        return true;
    }
    public boolean connect(String SSID, String password, WifiCipherType type)
    {
        if(ensureWifiEnabled())
        {
            // 等待WiFi打开完成
            while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
            {
                // An interrupt is swallowed, so polling continues until the state leaves ENABLING.
                try
                {
                    Thread.currentThread();
                    Thread.sleep(100);
                }
                catch (InterruptedException ie)
                {

                }
            }
            WifiConfiguration wifiConfig = buildConfiguration(SSID, password, type);
            if (wifiConfig == null)
            {
                return false;
            }
            // Removing the old entry first leaves a single saved network for the SSID, so the new
            // password and security replace the old ones.
            WifiConfiguration tempConfig = findConfiguredNetwork(SSID);
            if (tempConfig != null)
            {
                wifiManager.removeNetwork(tempConfig.networkId);
            }
            int netID = wifiManager.addNetwork(wifiConfig);
            // false as the second argument enables this network without disabling the others, so
            // the system may still pick another saved network.
            boolean enabled = wifiManager.enableNetwork(netID, false);
            return enabled;
        }
        return false;
    }

    private WifiConfiguration findConfiguredNetwork(String ssid)
    {
        List<WifiConfiguration> existingConfigs = wifiManager
                .getConfiguredNetworks();
        // getConfiguredNetworks can return null, for example while Wi-Fi is still starting.
        if (existingConfigs == null)
        {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs)
        {
            // Compares case-sensitively against the quoted form and returns only the first match.
            if (existingConfig.SSID.equals("\"" + ssid + "\""))
            {
                return existingConfig;
            }
        }

        return null;
    }
    private WifiConfiguration buildConfiguration(String SSID, String password, WifiCipherType type)
    {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        // Quoting makes Android read the SSID as plain text rather than hex.
        configuration.SSID = "\"" + SSID + "\"";

        if (type == WifiCipherType.WIFICIPHER_NOPASS)
        {
            // hiddenSSID is set for every supported type, so the network is probed for by name
            // even when it does not broadcast its SSID.
            configuration.hiddenSSID = true;
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        else if (type == WifiCipherType.WIFICIPHER_WEP)
        {
            // 连接被加密的路由器的方法
            configuration.wepKeys[0] = "\"" + password + "\"";
            configuration.hiddenSSID = true;
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            // A quoted wepKeys[0] is read as an ASCII key, and index 0 selects it for sending.
            configuration.wepTxKeyIndex = 0;
        }
        else if (type == WifiCipherType.WIFICIPHER_WPA)
        {
            // A quoted preSharedKey is read as an ASCII passphrase; allowing both WPA and RSN with
            // TKIP and CCMP covers WPA and WPA2 access points.
            configuration.preSharedKey = "\"" + password + "\"";
            configuration.hiddenSSID = true;
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            configuration.status = WifiConfiguration.Status.ENABLED;
        }
        else
        {
            // WIFICIPHER_INVALID, or a null type, yields null, which connect turns into false.
            return null;
        }
        return configuration;
    }
}
