/*
 * Implements the provisioning steps with Android Wi-Fi helpers: scanning on a fixed interval and
 * forwarding hotspots whose name starts with the filter, joining the device hotspot until its SSID
 * is current and a route address exists, then joining the router until the router listener accepts
 * the result. Each connect step polls about once a second and reports numeric progress codes
 * through the AP listener (5, 6, 7 for the hotspot; 8 to 11 for the router). Two join methods are
 * alternated: one through WifiAutoConnectManager by cipher type, one through WifiUtils network
 * entries. scanResults is shared between the scan callback and the connect code, which builds
 * networks from it.
 */
package com.calsalio.ap.sdk.help;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.ap.sdk.util.WifiAutoConnectManager;
import com.calsalio.ap.sdk.util.WifiHelper;
import com.calsalio.ap.sdk.util.WifiIpUtils;
import com.calsalio.ap.sdk.util.WifiUtils;
import com.calsalio.bind.sdk.BindManager;
import com.calsalio.module.util.Logc;

import java.util.ArrayList;
import java.util.List;

public class ApHelperImpl extends ApHelper {

    /**
     * True only when both names are non-empty and equal ignoring case; no quotes are stripped, so
     * a quoted name does not match the bare one.
     */
    private boolean isSameSsid(String currentSSID, String targetSSID) {

        return !TextUtils.isEmpty(targetSSID) && !TextUtils.isEmpty(currentSSID) && targetSSID.equalsIgnoreCase(currentSSID);
    }

    /**
     * 根据扫描结果查找指定 SSID 的网络，找到后断开当前连接并启用该网络
     */
    private void connectNoPass(String pwd, String SSID) {
        // Builds a network entry from the latest scanResults; -1 means no entry was made, and then
        // the current connection is left alone. A null password skips everything, while an empty
        // one is still tried.
        WifiHelper mWifiUtils = wifiUtils.getWifiHelper();
        if (pwd != null) {
            int netId = mWifiUtils.addScannedNetwork(scanResults, SSID, pwd);
            Logc.d("uu== ====connNoPass:" + netId);
            if (netId != -1) {
                mWifiUtils.disconnect();
                mWifiUtils.enableNetwork(netId);
            }
        }
    }


    /**
     * Milliseconds scanLoop sleeps between scans; the longer value is used while scanning is
     * throttled. Both are public statics, so a change affects every instance.
     */
    public static int scanInterval = 3000;
    public static int longScanInterval = 10000;
    private WifiUtils wifiUtils;
    private WifiAutoConnectManager autoConnectManager;


    /**
     * Replaced wholesale by each scan callback and by connectToAp; because this initializer runs
     * after the superclass constructor has already called init, it resets the field to an empty
     * list at that point.
     */
    private List<ScanResult> scanResults = new ArrayList<>();

    /**
     * Set once the AP listener declines further tries; from then on checkReconnectAp skips
     * reconnects for the rest of this connectToAp call.
     */
    private boolean apConnTimeout;

    public ApHelperImpl(Context context) {
        super(context);
    }


    /**
     * Always returns true whatever connectNoPass achieved.
     */
    private boolean connectNoPassAp(String pSsid, String pwd) {
        Logc.d("uu== ====connNoPassAp:" + pSsid);
        connectNoPass(pwd, pSsid);
        return true;
    }

    private boolean isWifiEnabled() {
        return WifiUtils.isWifiEnabled();
    }

    @Override
    protected void connectToAp(final String ssid, final String password) throws InterruptedException {

        // Number of checks before the failure callback fires, unless the AP listener supplies its
        // own count.
        int connApCount = 15;
        if (apConnectListener != null) {
            String message = "ready to connect ssid:" + ssid + "," + password;    //准备连上热点
            Logc.d("ready to connect ssid:" + ssid);
            apConnectListener.onApConnState(5, message);
            connApCount = apConnectListener.getApConnectCount();
        }
        int connCount = 0;
        boolean connAp;
        int checkCount = 0;
        String currentSSID;

        // The first attempt depends on retryCount: 0 uses the cipher-based join, any other value
        // the direct join.
        if (retryCount == 0) {
            connectByCipher(ssid, password);  // 通过 AutoWIFi 尝试进行连接
        } else {
            connectWifi(ssid, password);    //连接WIFI
        }


        // Reset per call so a decline during an earlier attempt does not block reconnects now.
        apConnTimeout = false;
        String[] ips = null;
        // Exits only when the connected SSID matches and route addresses exist; otherwise it keeps
        // polling, roughly once a second plus reconnect pauses, with no limit, until an interrupt
        // ends it.
        while (true) {
            currentSSID = WifiUtils.getConnectedSsid(context);
            connAp = isSameSsid(currentSSID, ssid);
            ips = WifiIpUtils.getRouteAddresses(context);
            if (connAp && ips != null) {
                break;
            }

            // 如果AP已经配置上，则没必要在去连接WIFi
            if (BindManager.getInstance().isApFitSet()) {

                // While the bind manager reports the AP as already fitted, no reconnects are made
                // and checkCount does not advance.
                Logc.info("AP fit is set, just wait for user to connect to AP.");
                Thread.sleep(1 * 1000);
            } else {
                //每7次重连一次热点
                if (checkReconnectAp(++checkCount, connApCount, ssid, password, apConnTimeout, connCount)) {
                    // checkReconnectAp returns true on every seventh check, so connCount counts
                    // reconnect rounds and its parity picks the next join method.
                    connCount++;
                }
            }
            Logc.print(" uu== 未连上设备热点，当前连接WiFi:" + currentSSID
                    + " 设备热点:" + ssid + " ip:" + (ips != null && ips.length > 0 ? ips[0] : "")
                    + " connCount:" + connCount + " checkCount:" + checkCount + ",apConnTimeout:" + apConnTimeout);

            if (wifiUtils != null) {
                wifiUtils.startScan();
                wifiUtils.updateScanResults(false);
            }
            Thread.sleep(1000L);
            boolean hasDeviceSSID = false;
            List<ScanResult> mListScanResults = null;
            // The fresh list also replaces scanResults, which connectWifi and connectNoPass use to
            // build networks.
            scanResults = mListScanResults = wifiUtils.getScanResults();  // 可以看到有 热点 SSID：既是wifi名称

            int i;
            // Presence of the hotspot is only logged; a missing hotspot does not stop the loop.
            if (mListScanResults != null) {

                // 判断 mListScanResults 中 当前SSID是否存在
                for (i = mListScanResults.size() - 1; i >= 0; --i) {
                    ScanResult scanResult = scanResults.get(i);

                    // 当WiFi热点名称不为空，且当前SSID等于目标SSID
                    if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID) && scanResult.SSID.replace("\"", "").equalsIgnoreCase(ssid)) {
                        hasDeviceSSID = true;
                    }
                }
            }

            if (!hasDeviceSSID) {
                Logc.print("uu== 设备热点已经不存在");
            }

        }

        // ips[0] is the first route address once the break condition holds; it goes to the
        // listener as the connected address.
        String message = "uu== 已经连上热点:" + currentSSID + ",Ip地址:" + ips[0];
        Logc.info(message);
        if (apConnectListener != null) {

            apConnectListener.onApConnState(7, message);
            apConnectListener.onApConnected(ips[0]);
        }


    }


    @Override
    public String getIpAddress() {
        String[] ipStrings = WifiIpUtils.getRouteAddresses(context);
        if (ipStrings != null && (!TextUtils.isEmpty(ipStrings[0]))) {
            return ipStrings[0];
        }
        return null;
    }

    @Override
    void init() {

        // Runs from the ApHelper constructor, before this class's field initializers, so these two
        // fields have no initializers of their own that would overwrite them.
        wifiUtils = new WifiUtils(context);
        autoConnectManager = new WifiAutoConnectManager(context);

        wifiUtils.setOnWiFiListListener(new WifiUtils.OnWiFiListListener() {
            @Override
            public void onWiFiList(List<ScanResult> wifiList) {

                // Each delivered list replaces scanResults. Walking from the end, any entry whose
                // SSID equals routerSsid ignoring case becomes routerScanResult, so with
                // duplicates the one nearest the front wins. Hotspots are reported by a
                // case-insensitive prefix test: an empty filter reports every named network, a
                // null filter none; e.g. filter "ap_" reports "AP_12".
                scanResults = wifiList;
                if (scanResults != null) {
                    for (int i = scanResults.size() - 1; i >= 0; i--) {
                        ScanResult scanResult = scanResults.get(i);
                        if (null != scanResult && !TextUtils.isEmpty(scanResult.SSID)) {

                            String scanSSID = scanResult.SSID;
                            if (!TextUtils.isEmpty(routerSsid) && !TextUtils.isEmpty(scanSSID) && routerSsid.equalsIgnoreCase(scanSSID)) {

                                routerScanResult = scanResult;
                            }

                            Logc.d("uu====扫描到设备 filter:" + filter + " scanResult.SSID:" + scanResult.SSID);
                            if (filter != null && scanSSID.toUpperCase().startsWith(filter.toUpperCase())) {
                                if (null != apScanListener) {
                                    apScanListener.onApFound(scanResult);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean isConnected() {

        // Checks the device hotspot (apSsid), not the router: true only when it is the current
        // network and route addresses exist.
        String ssId = WifiUtils.getConnectedSsid(context);
        boolean isSSIDSame = isSameSsid(ssId, apSsid);
        String[] stringIps = WifiIpUtils.getRouteAddresses(context);
        return isSSIDSame && stringIps != null;
    }


    @Override
    protected void connectRouterLoop() throws InterruptedException {
        // ready to connect router
        if (apConnectListener != null) {
            String message = "ready to connect router:" + routerSsid + "," + routerPassword;
            apConnectListener.onApConnState(8, message);
        }

        // Type 0 accepts any route address as online, 1 also requires the router SSID, and any
        // other value never counts as online; -1 returns at once, leaving step at CONNROUTER so
        // the worker calls this method again.
        int connectType = 0;
        //获取连接类型
        if (routerConnectListener != null) {
            connectType = routerConnectListener.getRouterConnectType();

            if (connectType == -1) {
                return;
            }
        }

        Logc.print("connect router:" + routerSsid);

        connectWifi(routerSsid, routerPassword);
        int loopCount = 0;
        //不停检测路由器是否配置成功
        while (true) {
            String[] ips = WifiIpUtils.getRouteAddresses(context);
            if (ips != null) {
                if (apConnectListener != null) {
                    String message = "connect router sucess,ip:" + ips[0];
                    apConnectListener.onApConnState(9, message);
                }

                //判断当前是否联网
                String ssid = WifiUtils.getConnectedSsid(context);
                boolean isSSIDSame = isSameSsid(ssid, routerSsid);
                boolean internet = connectType == 0 || (connectType == 1 && isSSIDSame);

                // Success also needs a router listener whose onRouterConnected returns true; a
                // false return, or no listener, keeps polling.
                if (internet) {
                    Logc.d("uu==WiFi网畅通==当前WiFi:" + ssid + " 路由器WiFi:" + routerSsid + " IP:" + ips[0] + " internet:" + internet);

                    //连接成功
                    if (routerConnectListener != null && routerConnectListener.onRouterConnected(context, ips[0], internet)) {
                        // router config finish...
                        if (apConnectListener != null) {
                            apConnectListener.onApConnState(10, "internet is good");
                        }

                        // Parks the worker and then stops it; release clears running and the break
                        // leaves this loop, so the worker exits once this method returns.
                        enterWait();
                        release();
                        break;
                    }
                }
            }

            loopCount++;
            // About every ten passes (ten seconds of sleep), e.g. passes 10, 20 and 30, progress
            // code 11 is reported and the router join is retried.
            if (loopCount % 10 == 0) {
                if (apConnectListener != null)
                    apConnectListener.onApConnState(11, "reconnect router");

                //> 10秒
                connectWifi(routerSsid, routerPassword);

            }

            Thread.sleep(1000);// 间隔1秒
        }
    }


    @Override
    protected void scanLoop() throws InterruptedException {

        // Performs one scan pass; the worker calls it again while step stays SCANNING, and an
        // interrupt during the sleep ends the pass early.
        wifiUtils.startScan();
        wifiUtils.updateScanResults(true);
        if (WifiIpUtils.isScanThrottled()) {
            Thread.sleep(longScanInterval);
        } else {
            Thread.sleep(scanInterval);
        }
    }



    // 暂停操作
    @Override
    public void pause() {
        // WAIT is requested before the scan stops; the worker notices only after the current
        // scanLoop pass finishes its sleep.
        super.pause();
        Logc.print("uu##clife ApHelperImpl.stopScan ..." + step.name());

        if (wifiUtils != null) {
            wifiUtils.stopScan();
        }
    }

    @Override
    protected void setRouterInfo(String ssid, String password) {
        this.routerSsid = ssid;
        this.routerPassword = password;
    }


    /**
     * Returns true when already on ssId (case-insensitive compare), otherwise reports how far the
     * attempt got; callers here ignore the result. An empty password takes the open-network path:
     * disconnect, then reuse a saved entry found by the quoted SSID, or build one from scan
     * results. A non-empty password builds an entry from scanResults and enables it, returning
     * false when no entry could be made.
     */
    private boolean connectWifi(String ssId, String pwd) {
        boolean connNoPassAp = false;
        String nowWifiSSID = WifiUtils.getConnectedSsid(context);
        Logc.print("uu== ====connectWiFi 当前WIFI信息:" + nowWifiSSID + " 目标热点:" + ssId + " PASS:" + (TextUtils.isEmpty(pwd) ? pwd : "******"));
        if (ssId != null && nowWifiSSID != null && nowWifiSSID.equalsIgnoreCase(ssId)) {
            //SSID相同
            return true;
        } else {
            if (TextUtils.isEmpty(pwd)) {
                //无密码的
                wifiUtils.disconnect();
                // Saved networks are looked up by the SSID wrapped in double quotes.
                int i = wifiUtils.getNetworkId("\"" + ssId + "\"");
                Logc.d("uu== ====connectWiFi wifiItemId:" + i);
                if (i != -1) {
                    wifiUtils.addNetwork(ssId, pwd);
                    if (wifiUtils.enableNetwork(i)) {
                        Logc.d("uu=====connectWiFi 正在连接指定WIFI:" + ssId + " wifiItemId:" + i);
                    } else {
                        Logc.d("uu=====connectWiFi 正在连接指定WIFI失败...:" + ssId + " wifiItemId:" + i);
                    }
                } else {
                    if (connectNoPassAp(ssId, "")) {
                        Logc.d("uu=====connectWiFi 经判断,已经连接WIFI:" + ssId);
                        return true;
                    } else {
                        Logc.d("uu=====connectWiFi 正在连接的指定WIFI失败:" + ssId + " wifiItemId:" + i);
                        wifiUtils.removeNetwork(wifiUtils.findNetwork("\"" + ssId + "\""));
                        wifiUtils.addNetwork(ssId, pwd);
                    }
                }
                // Reached in the saved-entry case, where it returns false even if enabling
                // succeeded.
                return connNoPassAp;
            } else {
                //有密码的
                if (!TextUtils.isEmpty(pwd)) {
                    int netId = wifiUtils.addScannedNetwork(scanResults, ssId, pwd);

                    if (netId == -1) {
                        Logc.d("uu====connectWiFi有密码WIFI连接失败:" + ssId);
                        return connNoPassAp;
                    }

                    wifiUtils.disconnect();
                    if (wifiUtils.enableNetwork(netId)) {
                        Logc.d("uu====connectWiFi正在连接有密码WIFI:" + ssId);
                    }
                } else {
                    Logc.d("uu====connectWiFi WIFI密码不能为空:" + ssId + " " + pwd);
                }
            }
            return true;
        }


    }

    /**
     * Picks WPA whenever a password is given, open otherwise; any exception from the manager is
     * swallowed and the result is always false, so success shows only by polling the connected
     * SSID.
     */
    private boolean connectByCipher(String SSID, String password) {
        WifiAutoConnectManager.WifiCipherType type = TextUtils.isEmpty(password) ? WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS : WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
        try {
            autoConnectManager.connect(SSID, password, type);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Called once per poll with the already incremented check number. Once checkCount reaches
     * connApCount, each call asks onApConnectFailed until it returns false, which sets
     * apConnTimeout and halts further reconnects. Every seventh check reconnects (unless timed
     * out) and returns true so the caller advances connCount. Example with connApCount 15: check 7
     * joins by cipher, check 14 joins directly, check 15 asks the listener, and if it declines,
     * check 21 only returns true.
     */
    private boolean checkReconnectAp(int checkCount, int connApCount, String ssid, String password,
                                     boolean isApConnTimeout, int connCount) {


        if (apConnectListener != null) {
            Logc.verbose("uu== connApCount:" + checkCount + " ApCountTrigger:" + connApCount);
            if (checkCount >= connApCount && !isApConnTimeout) {

                apConnTimeout = isApConnTimeout = !apConnectListener.onApConnectFailed(context, ssid, password);
            }
        }

        if (checkCount % 7 == 0) {

            if (!isApConnTimeout) {

                Logc.d("==uu===重新连接热点 ");
                if (apConnectListener != null) {
                    apConnectListener.onApConnState(6, "reconnect ap");  //连接 Ap 热点
                }

                //切换另外连接方式，
                if (connCount % 2 == 0) {
                    connectByCipher(ssid, password);
                } else {
                    connectWifi(ssid, password);
                }

                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                    // Restores the interrupt flag, so the caller's next sleep throws and ends the
                    // connect step.
                    Thread.currentThread().interrupt();
                }

            }
            return true;
        }
        return false;
    }

    private boolean connectByCipherForced(String SSID, String password) {
        WifiAutoConnectManager.WifiCipherType type = TextUtils.isEmpty(password) ? WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS : WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
        try {
            autoConnectManager.connectNetwork(SSID, password, type, true);
        } catch (Exception e) {
        }
        return false;
    }

}
