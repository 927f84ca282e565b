/*
 * Drives a device-pairing flow over Wi-Fi. It scans repeatedly for access points whose SSID
 * contains a prefix and reports each one as a cloned DeviceProductBean. It then joins a chosen
 * hotspot, POSTs the home router's SSID and credentials to the device, and switches back to the
 * router. Call the setters and start() before startScan() or connectHotspot(), because start()
 * creates wifiHelper and registers WifiReceiver. The receiver restarts scanning on every broadcast
 * while busyState is 0; connectHotspot sets it to 1 to stop that, and reconnectRouter resets it.
 * Scan, connect and main-thread callbacks all read and write scanResults, targetSsid and
 * connectThread.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.modules.ap.api.ApiService;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.DeviceFoundListener;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class WiFiTools {

    private Context                   context;
    /**
     * Matched ignoring case as a substring anywhere in an SSID, not only at its start; setting it
     * to null through setSsidPrefix makes every scanned network match.
     */
    private String                    ssidPrefix        = "LSConfigure_";
    private String                    routerSsid;
    private String                    routerPassword;
    private WifiReceiver              wifiReceiver      = new WifiReceiver();
    private boolean                   receiverRegistered= false;
    /**
     * Replaced only by a non-empty scan list, so an empty scan keeps the previous results;
     * findScanResult and addNetwork read it.
     */
    private List<ScanResult>          scanResults       = new ArrayList<>();
    /**
     * Holds the single retry thread from connectWifi; a new call interrupts the old thread before
     * replacing it.
     */
    private Thread                    connectThread     = null;
    /**
     * 0 lets startScan run; connectHotspot sets 1 so broadcasts stop starting scans during the
     * device exchange, and reconnectRouter sets it back to 0.
     */
    private int                       busyState         = 0;
    /**
     * Scan entry whose SSID equals routerSsid ignoring case; postRepeaterConfig takes the SSID and
     * security type from it.
     */
    private ScanResult                routerScanResult;
    private ScanResult                prefixScanResult;
    /**
     * Hotspot SSID that WifiReceiver waits for; it is cleared once the phone reports a connection
     * to it, so the config is posted once per connectHotspot.
     */
    private String                    targetSsid;
    private ApWifiUtils               wifiHelper;
    private DeviceFoundListener<DeviceProductBean> listener;
    private DeviceProductBean         productBean;

    /**
     * Runs on the main looper; message 1111 carries a parameter map queued by onPostError, and
     * cancelConnect removes any that are still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1111) {
                if (msg.obj != null && msg.obj instanceof Map) {
                    Map postMap = (Map) msg.obj;
                    postConfig(postMap);
                }
            }
            super.handleMessage(msg);
        }
    };


    public WiFiTools(Context context) {
        this.context = context;
    }

    /**
     * 开始扫描
     */
    public void start() {
        // Resets busyState so this scan and the scans triggered by later broadcasts are allowed to
        // run.
        busyState = 0;
        wifiHelper = new ApWifiUtils(context);
        registerWifiReceiver(context);
        startScan();
    }

    public void setProductBean(DeviceProductBean productBean) {
        this.productBean = productBean;
    }

    /**
     * 注册广播
     */
    private void registerWifiReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.conn.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.STATE_CHANGE");
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(wifiReceiver, intentFilter);
        receiverRegistered = true;
    }

    private void unregisterWifiReceiver(Context context) {
        if (wifiReceiver != null && context != null && receiverRegistered) {
            context.unregisterReceiver(wifiReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 停止扫描 或连接
     */
    public void stop() {
        // cancelConnect drops pending POST retries and starts a reconnect thread to the router, so
        // the interrupt below ends that thread at its next sleep; tryConnect may still run once
        // before that.
        cancelConnect();
        unregisterWifiReceiver(context);
        if(connectThread != null){
            connectThread.interrupt();
            connectThread = null;
        }
    }

    /**
     * 开始扫描Wifi
     */
    public void startScan() {
        // Skipped while busyState is 1, that is between connectHotspot and reconnectRouter.
        if (busyState <= 0) {
            Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "==== start scan...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    wifiHelper.openWifi();
                    wifiHelper.startScan();
                    try {
                        // Fixed 3-second wait for the scan before results are read; an interrupt
                        // is only printed and the scan continues.
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 获得扫描结果
                    List<ScanResult> tmpList = wifiHelper.getScanResults();
                    if (tmpList != null && tmpList.size() > 0) {
                        scanResults = tmpList;
                    }
                    wifiHelper.refreshConfigurations();

                    if (scanResults != null && scanResults.size() > 0) {
                        // Walks the list from the end, so the router and prefix fields end up
                        // holding the lowest-index match. The listener fires once per matching
                        // entry and again on every later scan, so it can see the same access point
                        // many times.
                        for (int i = scanResults.size() - 1; i >= 0; i--) {
                            ScanResult result = scanResults.get(i);
                            if (result != null && !TextUtils.isEmpty(result.SSID)) {
                                if (!TextUtils.isEmpty(routerSsid)//自动获取到真实路由器配置
                                        && routerSsid.equalsIgnoreCase(result.SSID)) {
                                    routerScanResult = result;
                                }

                                String tmpSsid = result.SSID;//待配置
                                if (ssidPrefix == null || tmpSsid.toUpperCase().contains(ssidPrefix.toUpperCase())) {//名称包含前缀的WiFi
                                    prefixScanResult = result;
                                    if (listener != null && productBean != null) {//监听获取到的ap
                                        // Each report gets its own clone of the bean from
                                        // setProductBean; nothing is reported until both that bean
                                        // and a listener are set.
                                        DeviceProductBean deviceBean = productBean.clone();
                                        deviceBean.setScanResult(result);
                                        // For example BSSID aa:bb:cc:dd:ee:ff becomes
                                        // aabbccddeeff, which is also copied into the product code
                                        // below.
                                        deviceBean.setDeviceMacAddr(result.BSSID.replaceAll(":",""));//BSSID去掉冒号作为mac
                                        deviceBean.setProductName(result.SSID);
                                        deviceBean.setProductCode(deviceBean.getDeviceMacAddr());//产品code设为mac
                                        listener.onDeviceFound(deviceBean);
                                    }
                                }


                            }
                        }
                    }

                }
            }).start();
        }
    }



    public class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // Every registered broadcast, not only scan results, falls through to startScan below,
            // which keeps scanning going until busyState becomes 1.
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {//扫描设备结果回调监听
                List<ScanResult> tmpList = wifiHelper.getScanResults();
                if (tmpList != null && tmpList.size() > 0) {
                    scanResults = tmpList;
                }
            }

            startScan();

            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {//当与AP建立连接时会调用该方法；当与AP断开连接时也会调用该方法
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only CONNECTED is handled; disconnects and intermediate states are ignored.
                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    String currWifi = ApWifiUtils.getCurrentSsid(WiFiTools.this.context);
                    Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "======当前连接WiFi:" + currWifi + " 目标WIFI:" + targetSsid);
                    if (!TextUtils.isEmpty(targetSsid) && !TextUtils.isEmpty(currWifi) && targetSsid.equalsIgnoreCase(currWifi)) {
                        String ssid = targetSsid;
                        Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "======成功连接热点 " + targetSsid);
                        // Clearing targetSsid and unregistering before posting keeps later
                        // CONNECTED broadcasts from scheduling a second postConfigDelayed.
                        targetSsid = null;
                        unregisterWifiReceiver(WiFiTools.this.context);
                        // 已连上热点时可能没有启动连接线程
                        if (connectThread != null) {
                            connectThread.interrupt();
                            connectThread = null;
                        }
                        postConfigDelayed(ssid);
                    }
                }
            }
        }
    }


    public void connectHotspot(String ssid, String password) {
        targetSsid = ssid;
        Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "======开始连接设备热点 " + ssid);
        // If the phone is already on the hotspot, no CONNECTED broadcast will follow, so the
        // config post is scheduled here directly and no connect thread starts.
        if (ApWifiUtils.getCurrentSsid(context).equalsIgnoreCase(ssid)){
            postConfigDelayed(ssid);
        }else {
            connectWifi(ssid, password);
        }
        // From here on, broadcasts no longer restart scanning until reconnectRouter resets
        // busyState.
        busyState = 1;
    }

    /**
     * 连接指定WiFi，失败时每5秒重试
     */
    public void connectWifi(final String ssid, final String password) {
        // An empty ssid, such as an unset routerSsid, starts no thread.
        if (!TextUtils.isEmpty(ssid)) {
            if (connectThread != null) {
                // The old thread is interrupted but not joined, so it may finish its current
                // tryConnect before it stops.
                connectThread.interrupt();
            }
            connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Retries every 5 seconds until tryConnect returns true; an interrupt
                        // during the sleep ends the loop.
                        while (!tryConnect(ssid, password)) {
                            Thread.sleep(5 * 1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if (e != null) {
                            System.err.println("====== connect InterruptedException " + e.getMessage());
                        }
                    }
                }
            });
            connectThread.setName("connectWiFi");
            connectThread.start();
        } else {
            System.err.println("====== connect ssid is null");
        }
    }

    /**
     * 尝试连接指定WiFi
     */
    private boolean tryConnect(String ssid, String password) {
        boolean flag = false;
        Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "====当前WIFI信息,SSID:" + ssid);
        // Saved Android configurations store SSIDs in double quotes, so MyWifi is looked up as
        // "MyWifi"; -1 means no saved configuration exists.
        int wifiId = wifiHelper.getNetworkId("\"" + ssid + "\"");
        // With no password, this branch returns true once a connect is started; otherwise the loop
        // keeps retrying until an interrupt ends it.
        if (TextUtils.isEmpty(password)) {// 无密码
            if (wifiId != -1) {
                if (wifiHelper.connectNetwork(wifiId)) {
                    Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "=====正在连接指定WIFI:" + ssid);
                    flag = true;
                } else {
                    Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "=====else 正在连接指定WIFI失败...:" + ssid);
                }
            } else {
                // Uses the scan result whose SSID matches ssid.
                ScanResult ssidScanResult = findScanResult(ssid);
                if (ssidScanResult != null && wifiHelper.connectScanResult(ssidScanResult)) {
                    Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "=====经判断,已经连接WIFI:" + ssid);
                    flag = true;
                } else {
                    Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "=====else 正在连接指定WIFI失..wifiItemId.:" + ssid);
                }
            }
        } else {
            if (!TextUtils.isEmpty(password)) {// 有密码
                //连接指定wifi
                int netId = wifiHelper.addNetwork(scanResults, ssid, password);
                if (netId == -1) {
                    Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "====有密码WIFI连接失败:" + ssid);
                    return flag;
                }
                wifiHelper.refreshConfigurations();
                if (wifiHelper.connectNetwork(netId)) {
                    Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "====正在连接有密码WIFI:" + ssid);
                }
            } else {// 密码为空
                Logc.error(Logc.HetLogRecordTag.WIFI_EX_LOG, "====WIFI密码不能为空:" + ssid + " " + password);
            }
            flag = true;
        }
        return flag;
    }

    private ScanResult findScanResult(String ssid) {
        // Reads the field once, so the receiver replacing scanResults mid-loop does not change the
        // list being searched; ssid is non-empty because connectWifi checks it.
        List<ScanResult> results = scanResults;
        if (results != null) {
            for (ScanResult result : results) {
                if (result != null && ssid.equalsIgnoreCase(result.SSID)) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * 获取wifi加密类型
     *
     * @param capabilities ScanResult 属性
     */
    public int getSecurityType(String capabilities) {
        // Defaults to 4, which callers treat as WPA2. For example "[WPA2-PSK-CCMP]" and
        // "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" stay 4, "[WPA-PSK-TKIP]" gives 2, "[WEP]" gives 1, and
        // "[ESS]" or null gives 0.
        int securityType = 4;
        if (capabilities != null) {
            if (capabilities.toUpperCase().contains("WEP")) {
                securityType = 1;// AuthAlgoShared
            } else if (capabilities.toUpperCase().contains("WPA")) {
                if (!capabilities.toUpperCase().contains("WPA2")) {
                    securityType = 2;// WPA1
                }
            } else {
                if (!capabilities.toUpperCase().contains("WPA2")) {
                    securityType = 0;
                }
            }
        } else {
            securityType = 0;
        }
        return securityType;
    }

    private void putCipherParams(Map<String, String> postMap, String password, int secType) {
        // Only WPA (2) and WPA2 (4) with a non-empty password get cipher fields; WEP (1), open (0)
        // or an empty password add nothing.
        if (secType != 1) {
            if (secType == 2 || secType == 4) {// 2 wpa, 4 wpa2
                if (!TextUtils.isEmpty(password)) {
                    postMap.put("WifiRepeater_ciphersuite", "2");
                    postMap.put("WifiRepeater_format", "0");
                    postMap.put("WifiRepeater_key", password);
                }
            }
        }
    }


    /**
     * 向设备发送中继模式的路由器配置
     */
    private void postRepeaterConfig(String ssid) {
        // LinkedHashMap keeps the keys in insertion order for both the request and the log line.
        Map<String, String> postMap = new LinkedHashMap<>();

        // routerScanResult is set only when a scan saw routerSsid. If no scan did, routerSsid is
        // sent and the router taken as WPA2 (4), getSecurityType's default.
        int secType = routerScanResult != null ? getSecurityType(routerScanResult.capabilities) : 4;
        postMap.put("Setting_value", "4");
        postMap.put("WifiRepeater_WANAcceesType", "1");
        postMap.put("WifiRepeater_ssid", routerScanResult != null ? routerScanResult.SSID : routerSsid);
        // An empty router password sends method 0 whatever the scanned security is, e.g. a WPA2
        // router with no password given still posts 0.
        postMap.put("WifiRepeater_Encryptionmethod", TextUtils.isEmpty(routerPassword) ? "0" : String.valueOf(secType));
        putCipherParams(postMap, routerPassword, secType);
        postMap.put("garbage", "fuck must satisfy 100 bytes,come on baby.hit you,beat you wahahahahah...go fake off........");//填充字段
        // 日志中隐藏密码
        Map<String, String> logMap = new LinkedHashMap<>(postMap);
        if (logMap.containsKey("WifiRepeater_key")) {
            logMap.put("WifiRepeater_key", "***");
        }
        Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "======-----开始doPost: " + logMap.toString());
        postConfig(postMap);
    }

    /**
     * POST
     */
    private void postConfig(final Map<String, String> param) {
        // A failure re-posts the same map 1 second later through the handler, with no limit on
        // attempts until cancelConnect removes the queued message.
        ApiService.getInstance().post(param).subscribe(response -> onPostSuccess(response),
                throwable -> onPostError(param, throwable));
    }

    /**
     * 成功 切换回原有WIFI
     */
    private void onPostSuccess(ResponseBody response) {
        try {
            // response.string() consumes the body, so it can be read only once.
            Logc.e("======HTTP POST 请求成功: " + response.string());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After a successful POST the phone is switched back to the router.
        reconnectRouter();
    }

    /**
     * 失败 1秒后重发
     */
    private void onPostError(Map postMap, Throwable throwable) {
        Logc.e("======-----请求返回失败,返回码:" + throwable.getMessage());
        Message message = Message.obtain();
        message.obj = postMap;//重新加载参数
        message.what = 1111;
        handler.sendMessageDelayed(message, 1 * 1000);
    }

    /**
     * 重连路由
     */
    private void reconnectRouter() {
        Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "======切换回路由器 " + routerSsid);
        // Starts the router connect thread, which interrupts any hotspot connect thread still
        // running, and then re-enables scanning.
        connectWifi(routerSsid, routerPassword);
        busyState = 0;
    }

    private void cancelConnect() {
        // Dropping queued retries first keeps a pending POST from firing after the switch back to
        // the router.
        handler.removeMessages(1111);
        reconnectRouter();
    }


    public void setRouterSsid(String routerSsid) {
        this.routerSsid = routerSsid;
    }

    public void setRouterPassword(String routerPassword) {
        this.routerPassword = routerPassword;
    }

    public void setListener(DeviceFoundListener<DeviceProductBean> listener) {
        this.listener = listener;
    }

    public void setSsidPrefix(String ssidPrefix) {
        this.ssidPrefix = ssidPrefix;
    }

    /**
     * 延时发送中继配置
     */
    private void postConfigDelayed(final String ssid) {
        // new Handler() binds to the calling thread's Looper, so callers must be on a looper
        // thread; the POST runs 3000 ms later on that thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                postRepeaterConfig(ssid);
            }
        }, 3000);

    }
}
