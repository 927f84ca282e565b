/*
 * Runs device provisioning in AP mode on a set of worker threads. start() creates the Wi-Fi helper
 * and registers a receiver. startScan() then polls scan results and reports matching hotspots to
 * the listener. connectHotspot() stops scanning and starts a connect loop that joins the hotspot
 * and keeps sending the bind command to the derived gateway. onReply8200() stops the command and
 * connect threads and starts a thread that rejoins the router and polls for internet until it can
 * call onNetworkReady(). stop() interrupts every thread and unregisters the receiver; the threads
 * share the scan, SSID and thread fields, and the static active flag ends the scan and connect
 * loops.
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
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.BindManager;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.DeviceFoundListener;
import com.calsalio.bind.logic.BindController;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.BindUtil;
import com.calsalio.bind.logic.utils.NetworkUtil2;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.utils.Utils;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:AP模式连接Wifi线程</p>
 */
public class ApConnUtil {
    /**
     * Used to register the receiver and to read the current SSID; the stop and receiver code use
     * it as well.
     */
    private Context context;
    private ApWifiUtils wifiHelper;
    /**
     * Router SSID and password come from setSsid/setPassword and are packed into the bind command;
     * stop() and the notify thread rejoin this network. connectSsid is the hotspot being joined,
     * and the receiver sets it to null once that network reports CONNECTED.
     */
    private String ssid;
    private String connectSsid;
    private String connectPassword;
    private String password;

    /**
     * A null filter lets every non-empty SSID through the scan match.
     */
    private String filterSsid = null;
    private WifiReceiver wifiReceiver = new WifiReceiver();
    /**
     * Keeps stop() from unregistering the receiver when it was never registered or was already
     * removed.
     */
    private boolean receiverRegistered = false;
    /**
     * Replaced on each pass by both the scan loop and the connect loop; tryConnectWifi hands the
     * latest list to addPasswordNetwork.
     */
    private List<ScanResult> scanResults = new ArrayList<ScanResult>();
    /**
     * Each thread field is interrupted and nulled before being replaced; the notify loop stops
     * when its field becomes null.
     */
    private Thread scanThread = null;
    private Thread connectThread = null;
    private Thread commandThread = null;
    private Thread notifyThread = null;//轮询互联网
    private DeviceProductBean deviceProduct;
    /**
     * The last scan entry that passed the prefix filter; tryConnectWifi checks it with
     * isConnectedTo when no saved configuration exists.
     */
    private ScanResult scanResult;
    private DeviceFoundListener<DeviceProductBean> listener;

    /**
     * Static, so every instance shares it; stop() clearing it ends the scan and connect loops of
     * all instances at their next check.
     */
    private static boolean active = true;
    /**
     * Makes onReply8200 act only on the first reply after start() or stop().
     */
    private boolean commandReplied = false;
    /**
     * Passed to BindUtil.buildBindCommand together with the router credentials.
     */
    private String deviceId = null;

    /**
     * Hotspot name saved by connectHotspot; reconnectHotspot, isDifferentSsid and isValidTarget
     * compare against it.
     */
    private String lastSsid;

    /**
     * 当前配网的步骤, =0为搜索热点
     * =1为已开始连接热点
     * =2为正在发送设置指令
     */
    private int bindStep=0;//默认未开始

    /**
     * Only stores the context; start() must run before any scan or connect call, because
     * wifiHelper is created there.
     */
    public ApConnUtil(Context context) {
        this.context = context;
    }

    public void setDeviceProduct(DeviceProductBean deviceProduct) {
        this.deviceProduct = deviceProduct;
    }

    //1、启动，注册WiFi状态监听器
    public void start() {
        // Resets the reply flag and step so that a new session can scan again and can accept one
        // reply.
        commandReplied = false;//标识是否收到过8200的返回；默认false
        bindStep=0;//起始化状态
        wifiHelper = new ApWifiUtils(context);//wifi设置类
        registerWifiReceiver(context);//注册wifi广播
        active = true;
    }

    //构建wifi广播过滤器并标记为已注册
    private void registerWifiReceiver(Context context) {
        // Several actions are subscribed, but WifiReceiver only reacts to
        // NETWORK_STATE_CHANGED_ACTION.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//添加action
        intentFilter.addAction("android.net.conn.WIFI_STATE_CHANGED");//添加action
        intentFilter.addAction("android.net.conn.STATE_CHANGE");//添加action
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//添加action
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//添加action
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);//添加action
        context.registerReceiver(wifiReceiver, intentFilter);
        receiverRegistered = true;
    }

    //取消wifi监听
    private void unregisterWifiReceiver(Context context) {
        // Unregistering a receiver that is not registered throws, so the flag is checked and then
        // cleared.
        if (wifiReceiver != null && context != null && receiverRegistered) {
            context.unregisterReceiver(wifiReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Interrupting wakes the scan loop out of its sleep, and the loop exits through its
     * InterruptedException handler.
     */
    public void stopScan(){
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
    }

    public void stop() {
        // Cleared first so that loops which are not sleeping also leave at their next active
        // check.
        active = false;
        stopScan();
        //取消监听
        unregisterWifiReceiver(context);

        if (connectThread != null) {
            connectThread.interrupt();
            connectThread = null;
        }
        if (notifyThread != null) {
            notifyThread.interrupt();
            notifyThread = null;
        }
        stopCommandThread();
        //当前连接的wifi
        String lastSsid = ApWifiUtils.getCurrentSsid(context);
        // If the phone is still on another network, such as the hotspot, it is asked to rejoin the
        // router; ssid is null if setSsid was never called.
        if (!TextUtils.isEmpty(lastSsid) && !lastSsid.equalsIgnoreCase(ssid)) {
            String deviceMode = BindUtil.getDeviceModel();
            Logc.e("uu== @@@@@@@@@@ " + deviceMode);
            // The rejoin is skipped when BindUtil.getDeviceModel() returns the listed model
            // string.
            if (!deviceMode.equalsIgnoreCase("Letv X600...")) {
                tryConnectWifi(ssid, password);
            }
        }
        Logc.e("uu== ########################## release isRecv8200:" + commandReplied);
        // Reset after the log line so that the next session starts from scanning with no reply
        // seen.
        commandReplied = false;
        bindStep=0;
    }

    /**========================================发送指令设置=====================================*/

    private void stopCommandThread() {
        System.out.println("==########################## interupt0100thread");
        // Interrupting ends the command loop, since its while(true) exits only through
        // InterruptedException.
        if(commandThread != null){
            commandThread.interrupt();
            commandThread = null;
        }
    }

    //收到指令返回
    public void onReply8200(UdpDeviceDataBean deviceDataBean) {
        //收到返回
        if(!commandReplied){
            // On the first reply the connect loop is stopped so that it no longer sends the
            // command or forces hotspot reconnects.
            if (connectThread != null) {
                connectThread.interrupt();
                connectThread = null;
            }
            commandReplied = true;
            // Copies the reported MAC onto BindManager's current device, but only when both the
            // MAC and that device exist.
            if (deviceDataBean != null && !TextUtils.isEmpty(deviceDataBean.getDeviceMac())
                    && BindManager.getInstance().getDevice() != null) {
                BindManager.getInstance().getDevice().setDeviceMacAddr(deviceDataBean.getDeviceMac());
            }
            Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu== ======\u6210\u529f\u6536\u5230\u8bbe\u59078200\u6307\u4ee4 ");
            //终止循环设置指令
            stopCommandThread();
            //读取WiFi检查互联网情况
            startNotifyThread();
        }
    }

    /**
     * True only when success is set and the SSID differs from the saved hotspot name, ignoring
     * case.
     */
    private boolean isDifferentSsid(boolean success, String currentSsid) {
        return success && !currentSsid.equalsIgnoreCase(this.lastSsid);
    }

    /**
     * Also rejects the literal "unknown ssid", which is checked case-insensitively.
     */
    private boolean isValidTarget(boolean success, String ssid) {
        return success && !ssid.equalsIgnoreCase("unknown ssid") && !(ssid.equalsIgnoreCase(lastSsid));
    }

    private boolean checkInternet() {
        return isInternetReachable();
    }

    /**
     * 检查互联网通断
     */
    public static boolean isInternetReachable() {
        // Makes one GET with one-second connect and read timeouts and does not follow redirects,
        // so only a direct 200 counts as online. A 3xx response, a timeout or any exception gives
        // false. It blocks, so callers run it on worker threads.
        HttpURLConnection httpURLConnection = null;
        boolean successfully = false;
        try {
            URL url = new URL("https://www.baidu.com");
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setConnectTimeout(1000);
            httpURLConnection.setReadTimeout(1000);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                successfully = true;
            }
        } catch (Exception ee) {
            // 网络不可达
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return successfully;
    }

    //读取WiFi检查互联网情况
    private void startNotifyThread() {
        // Replaces any earlier notify thread; nulling the field is what ends the old loop once its
        // interrupt lands.
        if (notifyThread != null) {
            notifyThread.interrupt();
            notifyThread = null;
        }
        if(notifyThread == null){
            notifyThread =new Thread(new Runnable() {
                public void run() {
                    try {
                        int index = 0;
                        // First asks the phone to rejoin the router, since it is still on the
                        // hotspot when the reply arrives.
                        tryConnectWifi(ssid,password);//需要再次连接wifi
                        // Loops every second until the field is nulled, either here after success
                        // or by stop().
                        while (notifyThread != null) {
                            if(listener != null){
                                boolean isReady = checkInternet();
                                if(isReady){
                                    Logc.i("uu==========\u4e92\u8054\u7f51\u7545\u901a====");
                                    // 终止循环设置指令
                                    stopCommandThread();
                                    if (connectThread != null) {
                                        connectThread.interrupt();
                                        connectThread = null;
                                    }
                                    listener.onNetworkReady();
                                    if (notifyThread != null) {
                                        notifyThread.interrupt();
                                        notifyThread = null;
                                    }
                                    break;//成功终止

                                }else{
                                    Logc.d("uu=======\u4e92\u8054\u7f51\u5df2\u65ad\u5f00====");
                                }
                            }else{
                                // With no listener the loop only retries the router join; the
                                // counter makes that happen every 10 passes, about every 10
                                // seconds.
                                index++;
                                if (index >= 10) {
                                    tryConnectWifi(ssid,password);//尝试连接一次设置的wifi
                                    index = 0;
                                }
                            }
                            // An interrupt during this sleep ends the thread through the catch
                            // below.
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            notifyThread.setName("notifyReturnNetDone");//通知接收到互联网了
            notifyThread.start();
        }
    }

    /**
     * ==========================================扫描wifi========================================
     */

    //2、扫描wifi，主要是扫描指定前缀的wifi
    public void startScan() {
        // Once connectHotspot has set bindStep to 1, further calls do nothing until start() or
        // stop() resets it.
        if (bindStep<=0) {//尚未开始连接热点时才扫描
            Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu==== start scan...");
            if (scanThread != null) {
                scanThread.interrupt();
                scanThread = null;
            }
            scanThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Each pass turns Wi-Fi on, requests a scan, waits 3 seconds and then
                        // reads the results, so results arrive about every 3 seconds.
                        while (active) {
                            wifiHelper.enableWifi();//打开wifi
                            wifiHelper.startScan();//提示wifi 扫一次
                            Thread.sleep(3000);
                            scanResults = wifiHelper.getScanResults();//结果
                            wifiHelper.refreshConfiguredNetworks();

                            if (scanResults != null) {
                                //解析扫描的wifi
                                for (int i = scanResults.size() - 1; i >= 0; i--) {
                                    ScanResult scanResult = scanResults.get(i);

                                    if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                                        //找到配网模式的wifi
                                        String curSSid = scanResult.SSID;
                                        //进行下一步配网

                                        if (filterSsid == null || curSSid.toUpperCase().startsWith(filterSsid.toUpperCase())) {
                                            ApConnUtil.this.scanResult = scanResult;
                                            if (listener != null && deviceProduct != null) {

                                                // Cloned so that the template product set through
                                                // setDeviceProduct is never changed per hotspot.
                                                DeviceProductBean device = deviceProduct.clone();
                                                device.setScanResult(scanResult);
                                                device.setDeviceTypeId(0);//暂时默认0
                                                device.setDeviceSubtypeId(0);

                                                device.setApSsid(scanResult.SSID);
                                                // The BSSID with its colons removed becomes the MAC
                                                // and the product code; for example
                                                // "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
                                                device.setDeviceMacAddr(scanResult.BSSID.replaceAll(":", ""));
                                                device.setProductName(scanResult.SSID);
                                                device.setProductCode(device.getDeviceMacAddr());

                                                // A hotspot is only reported when a type can be
                                                // parsed from its SSID; otherwise it is dropped
                                                // after the type ids were set to 0.
                                                if(applyDeviceType(device,scanResult.SSID)){
                                                    Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu====\u626b\u63cf\u5230\u8bbe\u5907 filter:" + filterSsid + " scanResult.SSID:" + scanResult.SSID);
                                                    listener.onDeviceFound(device);//准备进行指令配网
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu==== \u626b\u63cf\u7ebf\u7a0b\u505c\u6b62");
                    }
                }
            });
            scanThread.setName("scanThread-" + Utils.getTimestamp());
            scanThread.start();
        }
    }

    /**
     * Splits the SSID on "_" and reads the second piece, which needs at least 6 characters.
     * Characters 0 to 3 are the hex type and character 5 is the hex subtype; character 4 is
     * skipped. For example, "AP_00F1x2" gives type 0x00F1 = 241 and subtype 2. A parse error is
     * logged and returns false.
     */
    private boolean applyDeviceType(DeviceProductBean device, String ssid){
        boolean isChanged = false;
        if (!TextUtils.isEmpty(ssid)) {
            String[] parts = ssid.split("_");
            if (parts != null && parts.length > 1) {
                String str = parts[1];
                if(str.length() >= 6){
                    String shortType = str.substring(0,4);
                    String subType = str.substring(5,6);
                    try {
                        int iShortType = Integer.parseInt(shortType,16);
                        int iSubType = Integer.parseInt(subType,16);
                        device.setDeviceTypeId(iShortType);
                        device.setDeviceSubtypeId(iSubType);
                        isChanged = true;
                    }catch (Exception e){
                        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu==== parseDeviceType:" + ssid + " exception:" +e.getMessage());
                    }
                }
            }
        }
        return isChanged;
    }

    /**
     * 切换回路由器
     */
    private void switchToRouter() {
        // Starts the connect loop toward the router credentials instead of the hotspot.
        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu== ======\u5207\u6362\u56de\u8def\u7531\u5668 " + ssid + " " + maskPassword(password));
        startConnectLoop(ssid, password);
    }

    /**=========================================wifi连接========================================*/

    //3、连接指定的wifi(AP模式初始连接，也是默认前缀的wifi)
    public void connectHotspot(String wifi, String password) {
        // Scanning stops first so that its scan requests do not run alongside the connect loop.
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
        //进行连接热点
        connectSsid = wifi;//连接的热点名称
        // Saved so that reconnectHotspot can restart the loop toward the same hotspot later.
        lastSsid = wifi;
        this.connectPassword = password;
        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu== ======\u5f00\u59cb\u8fde\u63a5\u8bbe\u5907\u70ed\u70b9 " + wifi);

        startConnectLoop(wifi, password);
        //连接成功后自动发送配网指令

        bindStep=1;//已开始连接热点
    }

    /**
     * Restarts the connect loop with the saved hotspot name and password.
     */
    private void reconnectHotspot() {
        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu== ======\u5f00\u59cb\u8fde\u63a5\u8bbe\u5907\u70ed\u70b9 " + lastSsid + " " + maskPassword(connectPassword));
        startConnectLoop(lastSsid, connectPassword);
    }

    /**
     * Returns early on an empty SSID. Otherwise it replaces any running connect thread and then
     * makes one join attempt at once on the caller's thread.
     */
    public void startConnectLoop(final String ssid, final String password) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        if (connectThread != null) {
            connectThread.interrupt();
            connectThread = null;
        }
        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu== ############## connect ssid " + ssid + " password " + maskPassword(password));
        connectThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // sendCount is never reset within a thread, so once it passes 10 the error
                    // callback fires again on every later send.
                    int sendCount = 0;// 已发送8100指令的次数
                    int index = 0;//循环计数

                    // Each pass, roughly one second plus any waits, retries the join every 10
                    // passes. While on the hotspot it sends the command, then rescans and checks
                    // whether the phone has fallen back to the router.
                    while (active) {
                        //尝试连接指定wifi
                        index++;
                        // Starts at 0, so the first retry inside the loop comes on the tenth pass,
                        // since the initial attempt already ran in startConnectLoop.
                        if (index >= 10) {
                            tryConnectWifi(ssid, password);//尝试连接指定的wifi
                            index=0;//计数清0
                        }

                        //当前连接的wifi名称
                        String currentConnectWifi = ApWifiUtils.getCurrentSsid(context);
                        //true连接上热点的ssid
                        if (isTargetConnected(currentConnectWifi)) {//确定了连接上的wifi是指定wifi
                            // 发送8100 指令
                            String gateWay = getLocalGateway();//根据本机IP推算网关IP
                            if (!TextUtils.isEmpty(gateWay)) {//发送配网指令
                                // Built from the router fields of the outer class, not from this
                                // loop's ssid parameter, which is the network being joined.
                                byte bt[] = BindUtil.buildBindCommand(deviceId, ApConnUtil.this.ssid, ApConnUtil.this.password);
                                BindManager.getInstance().sendCommand(gateWay, bt);//发送指令
                                Logc.i("uu== \u6b63\u5728\u53d1\u90018100\u6307\u4ee4 IP:" +gateWay + " \u5f53\u524dSSID:" + currentConnectWifi + " body:" + Utils.toHexString(bt));
                                sendCount = sendCount + 1;
                                // More than 10 sends means the 11th and every later send report an
                                // error, but the loop keeps running.
                                if (sendCount > 10) {
                                    Logc.i("uu== \u53d1\u9001\u4e8610\u6b218100\u6307\u4ee4\uff0c\u8bbe\u5907\u4e3a\u56de\u590d8200");
                                    if (BindController.getInstance().getCallback() != null) {
                                        BindController.getInstance().getCallback().onError("send command 8100 ten and not reply 8200");
                                    }
                                }
                            }else{
                                Logc.w(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu== ======\u6210\u529f\u8fde\u63a5\u70ed\u70b9 " + currentConnectWifi + " \u6b63\u5728\u83b7\u53d6IP \u5f53\u524dWiFi:" + currentConnectWifi);
                            }
                        }
                        if (wifiHelper != null) {
                            wifiHelper.enableWifi();
                            wifiHelper.startScan();
                        }
                        Thread.sleep(1000);
                        scanResults = wifiHelper.getScanResults();
                        boolean isFind = false;
                        if (scanResults != null) {
                            //解析扫描结果
                            for (int i = scanResults.size() - 1; i >= 0; i--) {
                                ScanResult scanResult = scanResults.get(i);
                                if (scanResult == null){
                                    continue;
                                }
                                if (TextUtils.isEmpty(scanResult.SSID)) {
                                    continue;
                                }
                                // 扫描结果中是否存在目标热点
                                if (scanResult.SSID.replace("\"", "").equalsIgnoreCase(ssid)) {
                                    isFind = true;
                                }
                            }
                        }
                        // If the phone has landed back on the router, it waits 4 seconds and then
                        // drops that network, so the loop can pull it onto the hotspot again.
                        if (index > 1) {
                            String targetSsid = ApConnUtil.this.ssid;
                            if (!TextUtils.isEmpty(targetSsid) && !TextUtils.isEmpty(currentConnectWifi)) {
                                if (targetSsid.equalsIgnoreCase(currentConnectWifi)) {
                                    Logc.d("uu==  ====i=10=== " + ApConnUtil.this.ssid);
                                    //断开连接
                                    Thread.sleep(4000);
                                    wifiHelper.refreshConfiguredNetworks();//刷新配置过的wifi
                                    // Saved configurations store the SSID wrapped in quotes, so
                                    // the lookup adds them.
                                    int networkID = wifiHelper.findNetworkId("\"" + ApConnUtil.this.ssid + "\"");//查找wifiid
                                    wifiHelper.disconnectNetwork(networkID);
                                    // The ++ at the top of the next pass makes this 11, so the
                                    // join retry runs right away.
                                    index = 10;//下次循环立即尝试连接
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logc.w(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu== ======connect.exception " + e.getMessage());
                }
            }
        });
        // The thread starts before the synchronous attempt below, so both may issue join requests
        // close together.
        connectThread.setName("connectWiFi");
        connectThread.start();
        //尝试连接一次
        tryConnectWifi(ssid, password);
    }

    private boolean isTargetConnected(String currentConnectWifi) {
        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu====== checkWiFiConnectState \u5f53\u524d\u8fde\u63a5WiFi:" + currentConnectWifi + " \u76ee\u6807WIFI:" + connectSsid);
        // Both values must be non-empty; the match ignores case.
        return !TextUtils.isEmpty(connectSsid) && !TextUtils.isEmpty(currentConnectWifi) && connectSsid.equalsIgnoreCase(currentConnectWifi);
    }

    /**
     * 尝试连接wifi
     * @param ssidStr       wifi名称
     * @param ssidPwdStr    wifi密码
     * @return  true|false  是否连接成功
     */
    private boolean tryConnectWifi(String ssidStr, String ssidPwdStr) {
        // Acts only when the phone is not already on the target, or when either SSID is null. With
        // an empty password it reuses a saved configuration or re-adds one. With a password it
        // adds a configuration built from the latest scan results and enables it. Every call in
        // this class ignores the return value.
        boolean isConnect = true;
        // ssid改变才允许连接
        String currentSsid = ApWifiUtils.getCurrentSsid(context);
        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu== ====connectWiFi \u5f53\u524dWIFI\u4fe1\u606f:" + currentSsid + " \u76ee\u6807\u70ed\u70b9:" + ssidStr + " PASS:" + maskPassword(ssidPwdStr));
        if (ssidStr == null || currentSsid == null || (!currentSsid.equalsIgnoreCase(ssidStr))) {
            if (TextUtils.isEmpty(ssidPwdStr)) {
                wifiHelper.refreshConfiguredNetworks();
                int wifiItemId = wifiHelper.findNetworkId("\"" + ssidStr + "\"");
                Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ====connectWiFi wifiItemId:" + wifiItemId);
                // A saved network id exists, so the network is added again and then enabled by
                // that id.
                if (wifiItemId != -1) {//已存在该网络配置
                    wifiHelper.addNetwork(ssidStr,ssidPwdStr);
                    boolean bool = wifiHelper.enableNetwork(wifiItemId);
                    if (bool) {
                        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu=====connectWiFi \u6b63\u5728\u8fde\u63a5\u6307\u5b9aWIFI:" + ssidStr + " wifiItemId:" + wifiItemId);
                    } else {
                        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu=====connectWiFi \u6b63\u5728\u8fde\u63a5\u6307\u5b9aWIFI\u5931\u8d25...:" + ssidStr + " wifiItemId:" + wifiItemId);
                    }
                } else {
                    // With no saved config, a live connection to the last matched scan entry
                    // counts as success and returns early.
                    if (wifiHelper.isConnectedTo(scanResult)) {
                        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu=====connectWiFi \u7ecf\u5224\u65ad,\u5df2\u7ecf\u8fde\u63a5WIFI:" + ssidStr);
                        return isConnect;
                    } else {
                        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu=====connectWiFi \u6b63\u5728\u8fde\u63a5\u7684\u6307\u5b9aWIFI\u5931\u8d25:" + ssidStr + " wifiItemId:" + wifiItemId);

                        // Otherwise any stale entry is removed by its quoted SSID and added again;
                        // enabling it is left to a later attempt.
                        wifiHelper.removeNetwork(wifiHelper.lookupNetworkId("\"" + ssidStr + "\""));
                        wifiHelper.addNetwork(ssidStr,ssidPwdStr);
                    }
                }
                // 连接失败
                isConnect=false;
            } else {
                if (!TextUtils.isEmpty(ssidPwdStr)) {
                    int netId = wifiHelper.addPasswordNetwork(scanResults, ssidStr, ssidPwdStr);
                    // -1 from addPasswordNetwork means no configuration was created, and only that
                    // case reports failure.
                    if (netId != -1) {
                        wifiHelper.refreshConfiguredNetworks();
                        boolean bool = wifiHelper.enableNetwork(netId);
                        if (bool) {
                            Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu====connectWiFi\u6b63\u5728\u8fde\u63a5\u6709\u5bc6\u7801WIFI:" + ssidStr + " " + maskPassword(ssidPwdStr));
                        }
                    } else {
                        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu====connectWiFi\u6709\u5bc6\u7801WIFI\u8fde\u63a5\u5931\u8d25:" + ssidStr + " " + maskPassword(ssidPwdStr));
                        isConnect=false;
                    }
                } else {
                    Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu====connectWiFi WIFI\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a:" + ssidStr + " " + maskPassword(ssidPwdStr));
                }
            }
        }
        //wifi返回boolean,表示连接成功
        return isConnect;
    }

    //日志中隐藏密码
    private static String maskPassword(String password) {
        // Any non-empty password becomes the same six asterisks, so its length is not shown in
        // logs; null or empty gives "".
        return TextUtils.isEmpty(password) ? "" : "******";
    }

    /**=========================================wifi监听========================================*/
    public class WifiReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only network state changes are handled; the other subscribed actions fall through
            // with no effect.
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = info.getState();
                if (state.equals(NetworkInfo.State.CONNECTED)) {
                    String currentConnectWifi = ApWifiUtils.getCurrentSsid(ApConnUtil.this.context);
                    // On every CONNECTED event the process is bound to the current network through
                    // NetworkUtil2, whatever the SSID is.
                    NetworkUtil2.bindProcessToNetwork(ApConnUtil.this.context);
                    Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu======\u5f53\u524d\u8fde\u63a5WiFi:" + currentConnectWifi + " \u76ee\u6807WIFI:" + connectSsid);
                    if (!TextUtils.isEmpty(connectSsid) && !TextUtils.isEmpty(currentConnectWifi)) {
                        if (connectSsid.equalsIgnoreCase(currentConnectWifi)) {
                            String tmpWiFi = connectSsid;
                            Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu== ======\u6210\u529f\u8fde\u63a5\u70ed\u70b9 " + connectSsid);
                            // Clearing the target here means isTargetConnected and later receiver
                            // events no longer match this hotspot.
                            connectSsid = null;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 3000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be set before connectHotspot, because both the bind command and the router rejoin read
     * this value.
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setListener(DeviceFoundListener<DeviceProductBean> listener) {
        this.listener = listener;
    }

    /**
     * Matched as a case-insensitive prefix; passing null disables the filter.
     */
    public void setFilterSsid(String filterSsid) {
        this.filterSsid = filterSsid;
    }

    private String getLocalGateway() {//根据本机IP推算网关IP
        String ip = null;
        // 获取本地连接到的网络的本机IP地址
        try {
            String localIP = com.calsalio.udp.core.Utils.IpUtils.getLocalIpAddress();
            if (!TextUtils.isEmpty(localIP)) {
                String[] split = localIP.split("\\.");
                ip = split[0] + "." + split[1] + "." + split[2] + ".1";
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    //8100部分
    private void startCommandThread() {
        // Marks the step as sending and builds the command bytes once, so later changes to ssid or
        // password do not reach a running thread.
        bindStep=2;//正在发送设置指令
        final byte[] commandBytes = BindUtil.buildBindCommand(deviceId, ssid, password);
        commandThread = new Thread(new Runnable() {
            public void run() {
                try {
                    String curIp="";
                    curIp= getLocalGateway();
                    // Sends every 2 seconds until interrupted, and retries the gateway lookup
                    // while it is still empty.
                    while (true) {
                        String currentWifi = ApWifiUtils.getCurrentSsid(context);
                        Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu== \u6b63\u5728\u83b7\u53d6IP\u5730\u5740... ip:" + curIp);
                        if (!TextUtils.isEmpty(curIp)) {
                            BindManager.getInstance().sendCommand(curIp, commandBytes);
                        } else {
                            // 获取ip
                            curIp = getLocalGateway();
                        }
                        Thread.sleep(2000);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    System.out.println("uu== ########################## do8100Command.InterruptedException " + (e == null ? "" : e.getMessage()));
                }
            }
        });
        commandThread.setName("do0100Command");
        commandThread.start();
    }

    /**
     * Layout is [SSID length][password length][SSID bytes][password bytes]; for example, SSID
     * "home" and password "12345678" give 2 + 4 + 8 = 14 bytes starting with 4 and 8. A null
     * password gives a length byte of 0 and no password bytes.
     */
    private byte[] buildCommandBytes() {
        int lengthWifiName = ssid.length();
        int lengthWifiPass = 0;
        if (password != null) {
            lengthWifiPass = password.length();
        }
        int cmdLength = lengthWifiName + lengthWifiPass + 2;
        byte[] commandBytes = new byte[cmdLength];

        // wifiName 长度
        commandBytes[0] = (byte) lengthWifiName;
        // password 长度
        commandBytes[1] = (byte) lengthWifiPass;

        System.arraycopy(ssid.getBytes(), 0, commandBytes, 2, lengthWifiName);
        if (password != null) {
            System.arraycopy(password.getBytes(), 0, commandBytes, 2 + lengthWifiName, lengthWifiPass);
        }
        return commandBytes;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 构造指令字
     */
    private byte[] buildCommandBytesWithId() {
        int lengthWifiName = ssid.length();
        int lengthWifiPass = 0;
        if (password != null) {
            lengthWifiPass = password.length();
        }
        int cmdLength = lengthWifiName + lengthWifiPass + 2 + 8;
        byte[] commandBytes = new byte[cmdLength];

        // 包含Id
        System.arraycopy(deviceId, 0, commandBytes, 0, 8);

        // wifiName 长度
        commandBytes[0 + 8] = (byte) lengthWifiName;
        // password 长度
        commandBytes[1 + 8] = (byte) lengthWifiPass;

        System.arraycopy(ssid.getBytes(), 0, commandBytes, 2 + 8, lengthWifiName);
        if (password != null) {
            System.arraycopy(password.getBytes(), 0, commandBytes, 2 + 8 + lengthWifiName, lengthWifiPass);
        }
        return commandBytes;
    }
}
