/*
 * Wraps a WifiManager to switch Wi-Fi on and off, scan, build WifiConfiguration objects and
 * connect to networks by SSID, BSSID, list index or network id. The instance holds three caches
 * that its methods share. scanResults and configuredNetworks are filled by scanAndUpdate,
 * fetchConfiguredNetworks or addNetworkForSsid. wifiInfo is taken at construction and refreshed
 * only by getCurrentNetworkId and isConnectedTo. Getters that read these caches return stale or
 * null data until a loading call has run. connectToWifi and connectToScanResult are complete
 * connect paths, while the other methods expose single steps.
 */
package com.calsalio.ap.sdk.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiConnect;
import com.calsalio.module.util.Logc;

import java.net.Inet4Address;
import java.util.Iterator;
import java.util.List;

/**
 * Wi-Fi 辅助类
 */
public class WifiHelper {
    //扫描 AP 的结果信息
    private List<ScanResult> scanResults;
    //已配置的 AP 热点信息
    private List<WifiConfiguration> configuredNetworks;

    private WifiManager wifiManager;
    /**
     * Connection snapshot read by getBssid, getIpAddress, getMacAddress, getCachedNetworkId and
     * getConnectionInfoString; only getCurrentNetworkId and isConnectedTo replace it.
     */
    private WifiInfo wifiInfo;
    /**
     * Stays null until createWifiLock runs, so acquireWifiLock and renewWifiLock depend on that
     * call coming first.
     */
    WifiManager.WifiLock wifiLock;

    public WifiHelper(Context context) {
        this.wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        this.wifiInfo = this.wifiManager.getConnectionInfo();
    }

    public void acquireWifiLock() {
        this.wifiLock.acquire();
    }

    public int getWifiState() {
        return this.wifiManager.getWifiState();
    }

    /**
     * Returns false both when Wi-Fi was already off and when the system refuses the request, so
     * callers cannot tell those cases apart.
     */
    public boolean disableWifi() {
        if (this.wifiManager.isWifiEnabled()) {
            return this.wifiManager.setWifiEnabled(false);
        }
        return false;
    }

    public void createWifiLock() {
        this.wifiLock = this.wifiManager.createWifiLock("test");
    }

    public String getBssid() {
        return this.wifiInfo == null ? "NULL" : this.wifiInfo.getBSSID();
    }

    /**
     * When the system returns null or an empty list, the previously cached list is kept and
     * returned, which may itself be null.
     */
    public List<WifiConfiguration> fetchConfiguredNetworks() {
        List<WifiConfiguration> configuration = this.wifiManager
                .getConfiguredNetworks();
        if (configuration != null && configuration.size() > 0) {
            this.configuredNetworks = configuration;
            Logc.d("uu== ====getConfiguration:" + this.configuredNetworks.size());
        }
        return this.configuredNetworks;
    }

    /**
     * Refreshes the cached snapshot first, unlike getCachedNetworkId, which reads whatever
     * snapshot is already held.
     */
    public int getCurrentNetworkId() {
        this.wifiInfo = this.wifiManager.getConnectionInfo();
        return this.wifiInfo.getNetworkId();
    }

    public int getIpAddress() {
        return this.wifiInfo == null ? 0 : this.wifiInfo.getIpAddress();
    }

    public String getMacAddress() {
        return this.wifiInfo == null ? "NULL" : this.wifiInfo.getMacAddress();
    }

    public int getCachedNetworkId() {
        return this.wifiInfo == null ? 0 : this.wifiInfo.getNetworkId();
    }

    public String getConnectionInfoString() {
        return this.wifiInfo == null ? "NULL" : this.wifiInfo.toString();
    }

    public List<ScanResult> getScanResults() {
        return this.scanResults;
    }

    /**
     * Needs scanResults to be loaded by scanAndUpdate or addNetworkForSsid first; each entry
     * becomes a line such as "Index_1:<result>" with a 1-based index.
     */
    public StringBuffer scanResultsToString() {
        StringBuffer scanResultInfo = new StringBuffer();
        for (int i = 0; i < this.scanResults.size(); i++) {
            String index = "Index_"
                    + new Integer(i + 1).toString() + ":";
            scanResultInfo.append(index);
            ScanResult scanResult = this.scanResults.get(i);
            scanResultInfo.append(scanResult.toString());
            scanResultInfo.append("\n");
        }
        return scanResultInfo;
    }

    /**
     * Returns true at once when Wi-Fi is already on; otherwise it returns whether the enable
     * request was accepted, not whether Wi-Fi has finished turning on.
     */
    public boolean enableWifi() {
        boolean enabled = false;
        if (!this.wifiManager.isWifiEnabled()) {
            enabled = this.wifiManager.setWifiEnabled(true);
        } else
            enabled = true;
        return enabled;
    }

    /**
     * Acquires again only when the lock is already held, so it never takes a lock that is
     * currently released.
     */
    public void renewWifiLock() {
        if (this.wifiLock.isHeld())
            this.wifiLock.acquire();
    }

    /**
     * startScan only starts a scan, so getScanResults returns the results the system holds at that
     * moment, which may come from an earlier scan.
     */
    public void scanAndUpdate() {
        this.wifiManager.startScan();
        this.scanResults = this.wifiManager.getScanResults();
        this.configuredNetworks = this.wifiManager.getConfiguredNetworks();
    }

    /**
     * 根据信号强度的不同，显示不同的文字
     *
     * @param strength 信号强度
     * @return "极强" 、 "较强" 、 "强"、"弱" or "无信号"
     */
    public static String getSignalStrengthText(int strength) {
        String signalStrength = "强";
        // The absolute value is used, so -65 and 65 both give "强". Bands: above 100 gives "无信号",
        // 81–100 gives "弱", 61–80 gives "强", 51–60 gives "较强", and 50 or less gives "极强".
        if (Math.abs(strength) > 100) {
            signalStrength = "无信号";
        } else if (Math.abs(strength) > 80) {
            signalStrength = "弱";
        } else if (Math.abs(strength) > 70) {
            signalStrength = "强";
        } else if (Math.abs(strength) > 60) {
            signalStrength = "强";
        } else if (Math.abs(strength) > 50) {
            signalStrength = "较强";
        } else {
            signalStrength = "极强";
        }
        return signalStrength;
    }

    public void addAndEnableNetwork(WifiConfiguration configuration) {
        int netId = this.wifiManager.addNetwork(configuration);
        this.wifiManager.enableNetwork(netId, true);
    }

    /**
     * netId here is a position in configuredNetworks, not a system network id. The list must be
     * loaded first; only the upper bound is checked.
     */
    public void enableConfiguredNetwork(int netId) {
        if (netId >= this.configuredNetworks.size()) {
            return;
        }
        WifiConfiguration wifiConf = this.configuredNetworks
                .get(netId);
        this.wifiManager.enableNetwork(wifiConf.networkId, true);
    }

    public String intToIp(int i) {
        try {
            return Inet4Address.getByAddress(
                    new byte[]{(byte) (i & 0xFF), (byte) ((i & 0xFF00) >> 8),
                            (byte) ((i & 0xFF0000) >> 16),
                            (byte) ((i & 0xFF000000) >> 24)}).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public void disableNetwork(int netId) {
        this.wifiManager.disableNetwork(netId);
        this.wifiManager.disconnect();
    }

    /**
     * Returns null unless cipherType is open, WEP or WPA. SSID and key are wrapped in quotes as
     * WifiConfiguration expects.
     */
    private WifiConfiguration createWifiConfiguration(String SSID,
                                                      String password,
                                                      WifiConnect.WifiCipherType cipherType) {
        WifiConfiguration cfg = new WifiConfiguration();
        cfg.allowedAuthAlgorithms.clear();
        cfg.allowedGroupCiphers.clear();
        cfg.allowedKeyManagement.clear();
        cfg.allowedPairwiseCiphers.clear();
        cfg.allowedProtocols.clear();

        // The system expects a quoted SSID, so "Home" is stored as "\"Home\"".
        // getExistingConfiguration matches against the same form.
        cfg.SSID = ("\"" + SSID + "\"");
        // This runs for any cipher type whenever the password is empty, so a WEP or WPA request
        // with an empty password also gets these open-network settings before its own block adds
        // more.
        if (cipherType == WifiConnect.WifiCipherType.WIFICIPHER_NOPASS
                || TextUtils.isEmpty(password)) {
            cfg.wepKeys[0] = "";
            cfg.allowedKeyManagement.set(0);
            cfg.wepTxKeyIndex = 0;
        }
        if (cipherType == WifiConnect.WifiCipherType.WIFICIPHER_WEP) {
            cfg.preSharedKey = ("\"" + password + "\"");
            cfg.hiddenSSID = true;
            cfg.allowedAuthAlgorithms.set(1);
            cfg.allowedGroupCiphers.set(3);
            cfg.allowedGroupCiphers.set(2);
            cfg.allowedGroupCiphers.set(0);
            cfg.allowedGroupCiphers.set(1);
            cfg.allowedKeyManagement.set(0);
            cfg.wepTxKeyIndex = 0;
        }
        // The WPA branch returns here. The check below then returns the config only for the open
        // and WEP types; any other cipher type falls through to null.
        if (cipherType == WifiConnect.WifiCipherType.WIFICIPHER_WPA) {
            cfg.preSharedKey = ("\"" + password + "\"");
            cfg.hiddenSSID = true;
            cfg.allowedAuthAlgorithms.set(0);
            cfg.allowedGroupCiphers.set(2);
            cfg.allowedKeyManagement.set(1);
            cfg.allowedPairwiseCiphers.set(1);
            cfg.allowedGroupCiphers.set(3);
            cfg.allowedPairwiseCiphers.set(2);

            return cfg;
        }
        if (cipherType == WifiConnect.WifiCipherType.WIFICIPHER_NOPASS
                || cipherType == WifiConnect.WifiCipherType.WIFICIPHER_WEP) {
            return cfg;
        }

        return null;
    }

    public boolean connectToWifi(String routerRrouSSID, String routerPassword,
                                 WifiConnect.WifiCipherType cipherType) {

        boolean flag = enableWifi();
        if (!flag) {
            return false;
        }
        // 等待 Wi-Fi 开启完成
        while (this.wifiManager.getWifiState() == 2) {
            try {
                Thread.currentThread();
                Thread.sleep(100L);
            } catch (InterruptedException ie) {
            }
        }


        WifiConfiguration tempConfig = createWifiConfiguration(routerRrouSSID, routerPassword, cipherType);
        if (tempConfig == null)
            return false;

        WifiConfiguration existingConfig = getExistingConfiguration(routerRrouSSID);
        int netId = tempConfig.networkId;

        // Any saved network with the same quoted SSID is removed, so the freshly built config,
        // with the new password and cipher, is the only one for that SSID.
        if (existingConfig != null) {
            netId = existingConfig.networkId;

            this.wifiManager.removeNetwork(netId);
        }


        int newNetId = this.wifiManager.addNetwork(tempConfig);
        Logc.d("uu ====connect netID" + newNetId);

        // The order is disconnect, then enable the new id with the others disabled, then
        // reconnect. The return value is only the result of enableNetwork.
        this.wifiManager.disconnect();
        boolean enabled = this.wifiManager.enableNetwork(newNetId, true);
        this.wifiManager.reconnect();


        return enabled;
    }

    private WifiConfiguration getExistingConfiguration(String SSID) {
        // Requires getConfiguredNetworks to return a list; the first entry whose SSID equals the
        // quoted name wins.
        List configs = this.wifiManager.getConfiguredNetworks();
        for (Iterator iter = configs.iterator(); iter.hasNext(); ) {
            WifiConfiguration config = (WifiConfiguration) iter.next();
            if (config.SSID.equals("\"" + SSID + "\""))
                return config;
        }
        return null;
    }

    public boolean connectToScanResult(ScanResult wifiInfo) {
        boolean flag = false;
        List<WifiConfiguration> wifiConfig = this.wifiManager.getConfiguredNetworks();
        // Disconnects before matching, so the current link is dropped even when no network can be
        // enabled afterwards.
        this.wifiManager.disconnect();
        boolean hasWifiConfig = false;
        for (WifiConfiguration config : wifiConfig) {
            // Saved networks are matched by BSSID, not SSID. Entries without a BSSID are skipped,
            // and only the first match is enabled.
            if ((null != config.BSSID) && config.BSSID.equals(wifiInfo.BSSID)) {
                hasWifiConfig = true;
                flag = this.wifiManager.enableNetwork(config.networkId, true);
                break;
            }
        }
        Logc.d("uu== connectSpecificAP:" + hasWifiConfig);

        if (!hasWifiConfig) {
            // With no saved match, a config is built from the scan result with an empty password,
            // then added, enabled and saved.
            WifiConfiguration wifiCong = createConfigurationForResult(wifiInfo, "");
            boolean crf = addNetworkAndSave(wifiCong);
            flag = crf;
        }
        return flag;
    }

    public WifiConfiguration createConfigurationForResult(ScanResult result, String password) {
        WifiConfiguration wifiConfig = new WifiConfiguration();

        wifiConfig.hiddenSSID = false;
        wifiConfig.status = 2;

        // The config is allocated before these null checks, but a null result or null capabilities
        // still returns null.
        if (result == null) {
            return null;
        }
        if (result.capabilities == null) {
            return null;
        }
        // Branches are tried in the order WEP, PSK, EAP, open. A capabilities string such as
        // "[WPA2-PSK-CCMP][ESS]" takes the PSK branch, and one holding both PSK and EAP also takes
        // PSK.
        if (result.capabilities.contains("WEP")) {
            wifiConfig.allowedKeyManagement.set(0);
            wifiConfig.allowedAuthAlgorithms.set(0);
            wifiConfig.allowedGroupCiphers.set(1);
            wifiConfig.SSID = ("\"" + result.SSID + "\"");
            wifiConfig.wepTxKeyIndex = 0;
            wifiConfig.wepKeys[0] = password;
        } else if (result.capabilities.contains("PSK")) {
            wifiConfig.SSID = ("\"" + result.SSID + "\"");
            wifiConfig.preSharedKey = ("\"" + password + "\"");
        } else if (result.capabilities.contains("EAP")) {
            wifiConfig.allowedKeyManagement.set(2);
            wifiConfig.allowedAuthAlgorithms.set(0);
            wifiConfig.allowedPairwiseCiphers.set(1);
            wifiConfig.allowedProtocols.set(0);
            wifiConfig.SSID = ("\"" + result.SSID + "\"");
            wifiConfig.preSharedKey = ("\"" + password + "\"");
        } else {
            wifiConfig.allowedKeyManagement.set(0);
            wifiConfig.SSID = ("\"" + result.SSID + "\"");
            wifiConfig.preSharedKey = null;
        }
        return wifiConfig;
    }

    public boolean isConnectedTo(ScanResult reachableAP) {
        if (reachableAP == null) {
            return false;
        }
        // Refreshes the cached snapshot as a side effect. The quoted SSID must end the reported
        // SSID, so "\"Home\"" matches a scan result named Home.
        this.wifiInfo = this.wifiManager.getConnectionInfo();
        String SSID = "\"" + reachableAP.SSID + "\"";
        if ((this.wifiInfo.getSSID() != null) && (this.wifiInfo.getSSID().endsWith(SSID))) {
            return true;
        }
        return false;
    }

    public boolean addNetworkAndSave(WifiConfiguration wifiConfig) {
        if (wifiConfig == null) {
            return false;
        }
        int addNet = this.wifiManager.addNetwork(wifiConfig);
        boolean res = this.wifiManager.enableNetwork(addNet, true);

        // saveConfiguration runs even when enableNetwork fails, so the added network stays saved
        // either way.
        this.wifiManager.saveConfiguration();
        System.out.println("===uuu==addNetwork= " + res);
        return res;
    }

    /**
     * configuredNetworks must be loaded first. enableNetwork is tried once, and its result returned.
     */
    public boolean connectToNetworkId(int networkId) {
        boolean flag = false;
        Logc.d("===uuuu++ConnectWifi++ " + (this.configuredNetworks == null ? "bull" : configuredNetworks.size()));
        // Needs configuredNetworks to be loaded by fetchConfiguredNetworks or scanAndUpdate. If no
        // cached entry has networkId, the result stays false and nothing is enabled.
        for (int i = 0; i < this.configuredNetworks.size(); i++) {
            if (this.configuredNetworks.get(i).networkId == networkId) {
                // 尝试启用一次，失败时返回 false
                flag = this.wifiManager.enableNetwork(networkId, true);
                if (!flag) {
                    Logc.d(this.configuredNetworks.get(i).status + "");
                }
                break;
            }
        }
        return flag;
    }

    /**
     * Replaces the cached scanResults with the list passed in. Each result whose SSID matches gets
     * a PSK-style config. The first id other than -1 is returned; if nothing matches or every add
     * fails, the result is -1.
     */
    public int addNetworkForSsid(List<ScanResult> results, String ssid, String password) {
        int netId = -1;
        this.scanResults = results;
        for (int x = 0; x < this.scanResults.size(); x++) {
            ScanResult result = this.scanResults.get(x);
            if (result.SSID.equals(ssid)) {
                WifiConfiguration wifiCong = new WifiConfiguration();

                wifiCong.SSID = ("\"" + result.SSID + "\"");
                wifiCong.preSharedKey = ("\"" + password + "\"");
                wifiCong.hiddenSSID = false;
                wifiCong.status = 2;

                netId = this.wifiManager.addNetwork(wifiCong);
                if (netId != -1) {
                    return netId;
                }
            }
        }
        return netId;
    }

    public int addScannedNetwork(List<ScanResult> results, String ssid, String password) {
        return addNetworkForSsid(results, ssid, password);
    }

    public boolean disconnect() {
        return this.wifiManager.disconnect();
    }

    public boolean enableNetwork(int netId) {
        return this.wifiManager.enableNetwork(netId, true);
    }
}
