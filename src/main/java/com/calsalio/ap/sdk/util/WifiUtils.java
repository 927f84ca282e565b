package com.calsalio.ap.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi扫描与连接：扫描结果通过监听回调，已保存网络的增删与启用
 */
@SuppressWarnings("deprecation")
public class WifiUtils {

    public interface OnWiFiListListener {
        void onWiFiList(List<ScanResult> wifiList);
    }

    public interface OnScanResultsListener {
        void onScanResults(List<ScanResult> scanResults);
    }

    private static Context appContext;

    private final Context context;
    private final WifiManager wifiManager;
    private final WifiHelper wifiHelper;
    private List<ScanResult> scanResults = new ArrayList<>();
    private OnWiFiListListener onWiFiListListener;
    private OnScanResultsListener onScanResultsListener;
    private boolean receiverRegistered;
    private boolean continuous;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateScanResults(continuous);
        }
    };

    public WifiUtils(Context context) {
        this.context = context.getApplicationContext();
        appContext = this.context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        wifiHelper = new WifiHelper(this.context);
    }

    public WifiHelper getWifiHelper() {
        return wifiHelper;
    }

    public static boolean isWifiEnabled() {
        if (appContext == null) {
            return false;
        }
        WifiManager manager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    /**
     * 当前连接的WiFi名（不带引号），未连接时为null
     */
    public static String getConnectedSsid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return null;
        }
        WifiInfo info = manager.getConnectionInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public void setOnWiFiListListener(OnWiFiListListener onWiFiListListener) {
        this.onWiFiListListener = onWiFiListListener;
    }

    public void setOnScanResultsListener(OnScanResultsListener onScanResultsListener) {
        this.onScanResultsListener = onScanResultsListener;
    }

    public void startScan() {
        startScan(false);
    }

    /**
     * 开始扫描；continuous 为true时每次结果返回后接着扫
     */
    public void startScan(boolean continuous) {
        this.continuous = continuous;
        if (!receiverRegistered) {
            context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            receiverRegistered = true;
        }
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    public void stopScan() {
        continuous = false;
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(scanReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            receiverRegistered = false;
        }
    }

    /**
     * 取最新扫描结果并回调；rescan 为true时再发起一次扫描
     */
    public void updateScanResults(boolean rescan) {
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        scanResults = results == null ? new ArrayList<ScanResult>() : results;
        if (onWiFiListListener != null) {
            onWiFiListListener.onWiFiList(scanResults);
        }
        if (onScanResultsListener != null) {
            onScanResultsListener.onScanResults(scanResults);
        }
        if (rescan && receiverRegistered && wifiManager != null) {
            wifiManager.startScan();
        }
    }

    public List<ScanResult> getScanResults() {
        return scanResults;
    }

    public boolean disconnect() {
        return wifiManager != null && wifiManager.disconnect();
    }

    /**
     * 已保存网络中SSID（带引号）对应的ID，没有时为-1
     */
    public int getNetworkId(String quotedSsid) {
        return findNetwork(quotedSsid);
    }

    public int findNetwork(String quotedSsid) {
        if (wifiManager == null || quotedSsid == null) {
            return -1;
        }
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return -1;
        }
        for (WifiConfiguration configuration : configurations) {
            if (quotedSsid.equals(configuration.SSID)) {
                return configuration.networkId;
            }
        }
        return -1;
    }

    /**
     * 保存一个WPA（密码为空时为开放）网络，返回网络ID
     */
    public int addNetwork(String ssid, String password) {
        if (wifiManager == null) {
            return -1;
        }
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        if (password == null || password.isEmpty()) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            configuration.preSharedKey = "\"" + password + "\"";
        }
        return wifiManager.addNetwork(configuration);
    }

    public int addScannedNetwork(List<ScanResult> results, String ssid, String password) {
        return wifiHelper.addScannedNetwork(results, ssid, password);
    }

    public boolean enableNetwork(int netId) {
        return netId != -1 && wifiManager != null && wifiManager.enableNetwork(netId, true);
    }

    public boolean removeNetwork(int netId) {
        return netId != -1 && wifiManager != null && wifiManager.removeNetwork(netId);
    }

    public void release() {
        stopScan();
        onWiFiListListener = null;
        onScanResultsListener = null;
    }
}
