/*
 * Wraps Android's WifiManager and ConnectivityManager for checking and controlling Wi-Fi. An
 * instance keeps the WifiManager fetched in its constructor and uses it to switch Wi-Fi on or off
 * and to list scan results. The static helpers look up their own service from the Context they are
 * given. They read the current connection (SSID, BSSID, WifiInfo) or classify plain values such as
 * signal level and 2.4 GHz or 5 GHz frequency.
 */
package com.calsalio.bind.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {

    private WifiManager wifiManager;

    private static WifiUtil instance;

    /**
     * Only the instance methods use the manager stored here; the static methods fetch their own
     * from the Context passed to them.
     */
    public WifiUtil(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * @param context
     * @return 是否是wifi连接 true：是 false：不是
     */
    public static boolean isWifiConnected(Context context) {
        // Returns true only when the Wi-Fi network reports itself connected, not merely available
        // or connecting.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 关闭WiFi
     */
    public void disableWifi() {
        // The request is sent only when the state would actually change, and enableWifi uses the
        // same check.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public List<ScanResult> getScanResultList() {
        // The list is not sorted; it keeps scan order and only drops null
        // entries and entries whose SSID is null or empty.
        List<ScanResult> filteredScanResultList = new ArrayList<ScanResult>();
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        if (scanResultList != null && scanResultList.size() > 0) {
            for (int i = 0; i < scanResultList.size(); i++) {
                ScanResult scan = scanResultList.get(i);
                if (scan != null && !TextUtils.isEmpty(scan.SSID)) {
                    filteredScanResultList.add(scan);
                }
            }
        }
        return filteredScanResultList;
    }

    /**
     * 开启WiFi
     */
    public void enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * 获取已连接Wifi的BSSID，BSSID为空时返回本机Mac地址
     *
     * @param mContext
     * @return
     */
    public static String getConnectedBssid(Context mContext) {
        // Returns an empty string when the service or the connection info is missing. When the
        // connection info has no BSSID, the local adapter MAC from the same WifiInfo is returned
        // instead.
        WifiManager cm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String mac = "";
        if (cm != null) {
            WifiInfo info = cm.getConnectionInfo();
            if (info != null) {

                if (TextUtils.isEmpty(info.getBSSID())) {
                    mac = info.getMacAddress();
                } else {
                    mac = info.getBSSID();
                }
            }
        }
        return mac;
    }

    /**
     * 获取WiFi信号强度
     *
     * @param level
     * @return
     */
    public int getSignalLevel(int level) {
        // Integer.MAX_VALUE is treated as a no-signal marker and mapped to -1. Any other RSSI is
        // mapped by the platform onto 4 levels, so the result ranges from 0 to 3.
        if (level == Integer.MAX_VALUE) {
            return -1;
        } else {
            return WifiManager.calculateSignalLevel(level, 4);
        }
    }

    public static String getSsid(Context mContext) {
        String ssid;
        WifiManager cm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (cm == null) {
            return "";
        }
        WifiInfo info = cm.getConnectionInfo();
        if (info == null) {
            return "";
        }
        if (info.getSSID() == null) {
            return "";
        }
        ssid = info.getSSID() ;
        // On API levels above 16 the platform wraps UTF-8 SSIDs in double quotes, so the first and
        // last characters are dropped; for example, a quoted Home becomes Home.
        if(Build.VERSION.SDK_INT > 16 && !TextUtils.isEmpty(ssid)){
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static WifiInfo getConnectionInfo(Context context) {
        WifiManager cm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getConnectionInfo();
    }

    /**
     * 是否是2.4G 频段
     *
     * @param frequency 参数从{@link ScanResult}中拿
     * @return
     */
    public static boolean is24GhzChannel(int frequency) {
        // Both bounds are exclusive: 2412 MHz counts as 2.4 GHz, but exactly 2400 or 2500 does
        // not.
        return (frequency > 2400 && frequency < 2500);
    }

    /**
     * 是否是5G 频段
     *
     * @param frequency 参数从{@link ScanResult}中拿
     * @return
     */
    public static boolean is5GhzChannel(int frequency) {
        // Both bounds are exclusive here too: 5180 MHz counts as 5 GHz, but 4900 and 5900 do not.
        return (frequency > 4900 && frequency < 5900);
    }


}
