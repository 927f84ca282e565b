/*
 * Configures a repeater-type device and watches for its replies. startConfig scans for matching
 * device hotspots and reports each new one through discoverListener. connectWifi starts the UDP
 * listener, prepares the chosen module and joins its hotspot. Once the phone is on the hotspot,
 * requestDeviceInfo runs a background loop that posts the router's SSID and key to the device over
 * HTTP until a non-empty reply comes back. UDP replies then pass through isValidUdpData, which
 * copies the device's address data into the prepared module and starts a single DeviceBindManager2
 * registration.
 */
package com.calsalio.ap.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.ap.sdk.help.ApHelperImpl;
import com.calsalio.ap.sdk.help.OnApConnectListener;
import com.calsalio.ap.sdk.help.OnApScanListener;
import com.calsalio.communitybase.ApiHolder;
import com.calsalio.communitybase.BaseApConfig;
import com.calsalio.communitybase.DeviceBindManager2;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.NetworkUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 配置中继器SSID
 */

public class ApRepeaterModule extends BaseApConfig {
    /**
     * Pause between HTTP attempts in the requestDeviceInfo loop, in milliseconds.
     */
    private int intervalMs = 1000;
    /**
     * Counts posts across runs; only stopConfig resets it, so a second requestDeviceInfo without
     * stopConfig continues from the old count.
     */
    private int attemptCount = 0;
    private int maxAttempts = 10;
    /**
     * Shared by the scan thread, checkApResponse and isValidUdpData: clearing it ends the post
     * loop and silences the "bind dev" state report.
     */
    private boolean running = true;

    /**
     * Module given to connectWifi; isValidUdpData fills in the device's network fields and
     * registers it.
     */
    private ModuleBean preparedModuleBean;
    /**
     * Non-null while a registration is active, which keeps isValidUdpData from starting a second
     * one; release clears it.
     */
    private DeviceBindManager2 registerTask;
    private String lastSsid = null;
    private Thread scanThread;

    @Override
    public boolean onRouterConnected(Context activity, String routerSsid, boolean status) {
        // Passes the router connection result through unchanged; no registration is started here.
        return status;
    }

    @Override
    public void release() {
        // Nulling the task after stopping lets a later UDP reply start a fresh registration.
        if (registerTask != null) {
            registerTask.stop();
            registerTask = null;
        }
    }

    @Override
    protected ModuleBean buildModuleBean(ModuleBean moduleBean, ScanResult scanResult) {
        return moduleBean;
    }

    @Override
    public int getModuleId() {
        return 9;
    }

    @Override
    public int getRouterConnectType() {
        return 1;
    }

    @Override
    public int startConfig(Activity activity, Object obj) {
        // Returns 1 for a null argument, 2 for a non-ModuleBean and 0 once scanning has started.
        running = true;
        if (obj == null) {
            return 1;
        }
        if (!(obj instanceof ModuleBean)) {
            return 2;
        }
        moduleBean = (ModuleBean) obj;
        apHelper = new ApHelperImpl(activity);
        // Only hotspots matching the module's broadcast name are passed to the scan listener.
        apHelper.setFilter(moduleBean.getRadioCastName());
        apHelper.setRouterConnectListener(this);
        WiFiBean wifi = moduleBean.getRouterWiFi();
        if (wifi != null) {
            apHelper.configRouter(wifi.getSsid(), wifi.getPassword());
        }
        // Clearing the seen-MAC set lets devices found in an earlier run be reported again.
        discoveredMacs.clear();
        apHelper.startScan(new OnApScanListener() {
            @Override
            public void onApFound(ScanResult result) {
                if (moduleBean == null) {
                    return;
                }
                if (discoverListener != null) {
                    // The BSSID is reduced to bare hex, so "aa:bb:cc:dd:ee:ff" becomes
                    // "aabbccddeeff"; the duplicate check uses the upper-case form, while the
                    // module keeps the original case.
                    String devMac = result.BSSID.replaceAll(":", "");
                    if (!TextUtils.isEmpty(result.SSID) && !TextUtils.isEmpty(devMac)) {
                        if (discoveredMacs.contains(devMac.toUpperCase())) {
                            return;
                        }
                        discoveredMacs.add(devMac.toUpperCase());
                        // Each discovered device gets its own clone, so later edits do not leak
                        // into the template moduleBean.
                        ModuleBean module = buildModuleBean(moduleBean.clone(), result);
                        module.setDevMacAddr(devMac);
                        String apSsid = result.SSID;
                        WiFiBean wiFiBean = new WiFiBean(apSsid, module.getApPassword(), result);

                        module.setApWiFi(wiFiBean);
                        discoverListener.onModuleDiscover(module);
                    }
                }
            }
        });
        return 0;
    }

    @Override
    public void stopConfig() {
        // Interrupting the scan thread makes its sleep throw, which ends the post loop; the
        // attempt counter is reset for the next run.
        super.stopConfig();
        if (scanThread != null) {
            scanThread.interrupt();
        }
        attemptCount = 0;
    }

    @Override
    protected boolean isValidUdpData(Object objResp) {
        // A ModuleBean reply supplies the device's IP, port, MAC and protocol fields; registration
        // starts only when a register listener exists and none is running.
        if (objResp != null && objResp instanceof ModuleBean) {
            Logc.d("isUdpDataFinish " + objResp.toString());
            ModuleBean devBean = (ModuleBean) objResp;
            preparedModuleBean.setIp(devBean.getIp());
            preparedModuleBean.setPort(devBean.getPort());
            preparedModuleBean.setDevMacAddr(devBean.getDevMacAddr());
            preparedModuleBean.setProtocolHead(devBean.getProtocolHead());
            preparedModuleBean.setProtocolVersion(devBean.getProtocolVersion());
            if (registerListener != null && registerTask == null) {
                registerTask = new DeviceBindManager2(registerListener, httpApi, socketUdpApi);
                registerTask.register(preparedModuleBean);
            }
        }
        if (running) {
            Logc.d("isUdpDataFinish " + objResp);
            if (registerListener != null) {
                registerListener.onRegiterState(23, "bind dev...");
            }
        }
        // Always answers false, whatever the reply holds.
        return false;
    }

    @Override
    protected int connectWifi(Object obj) {
        // Returns 1 for a null argument or a missing hotspot SSID, 2 for a non-ModuleBean and 0
        // once connecting has begun; the UDP listener starts before the type is checked.
        if (obj != null) {
            ModuleBean moduleBean = null;
            if (socketUdpApi != null) {
                socketUdpApi.startUdp(this);
            } else {
                Logc.w("socketUdpApi is null");
            }
            if (obj instanceof ModuleBean) {
                moduleBean = (ModuleBean) obj;
                final WiFiBean apWiFi = moduleBean.getApWiFi();
                if (apWiFi == null) {
                    return 1;
                }
                if (TextUtils.isEmpty(apWiFi.getSsid())) {
                    return 1;
                }
                // The module must be stored before connecting, because the UDP reply handler
                // writes into it.
                prepareModule(moduleBean);
                if (httpApi != null) {
                    // With an HTTP API present, the hotspot connection starts only after this
                    // lookup succeeds; a failure reports the code and the exception message
                    // instead of connecting.
                    httpApi.getHetValueForKey(moduleBean.getRadioCastName(), new IHttpCallback<String>() {

                        @Override
                        public void onFailed(int code, Throwable throwable) {
                            if (registerListener != null) {
                                registerListener.onRegiterState(code, throwable.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(String value) {
                            // The looked-up value is not read; the response only gates the
                            // connection.
                            apHelper.connectAp(apWiFi.getSsid(), apWiFi.getPassword(), new OnApConnectListener() {

                                @Override
                                public void onApConnState(int state, String msg) {
                                    if (registerListener != null) {
                                        registerListener.onRegiterState(state, msg);
                                    }
                                }

                                @Override
                                public boolean onApConnectFailed(Context activity, String ssid, String msg) {
                                    return ApConnectPolicy.getInstance().onApConnectFailed(activity, ssid, msg);
                                }

                                @Override
                                public void onApConnected(String ip) {
                                    if (registerListener != null) {
                                        registerListener.onRegiterState(22, "get dev info...");
                                    }
                                    // Starts the background post loop once the device hotspot has
                                    // given an IP.
                                    requestDeviceInfo(ip);
                                }

                                @Override
                                public int getApConnectCount() {
                                    return ApConnectPolicy.getInstance().getApConnectCount();
                                }
                            });
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                } else {
                    apHelper.connectAp(apWiFi.getSsid(), apWiFi.getPassword(), new OnApConnectListener() {

                        @Override
                        public void onApConnState(int state, String msg) {
                            Logc.d("onApConnState " + state + "," + msg);
                            if (registerListener != null) {
                                registerListener.onRegiterState(state, msg);
                            } else if (discoverListener != null) {
                                discoverListener.onModuleState(state, msg);
                            }
                        }

                        @Override
                        public boolean onApConnectFailed(Context activity, String ssid, String msg) {
                            Logc.d("onApConnectFailed " + ssid + "," + msg);
                            return ApConnectPolicy.getInstance().onApConnectFailed(activity, ssid, msg);
                        }

                        @Override
                        public void onApConnected(String ip) {
                            Logc.d("onApConnected " + ip);
                            if (registerListener != null) {
                                registerListener.onRegiterState(22, "get dev info...");
                            }
                            requestDeviceInfo(ip);
                        }

                        @Override
                        public int getApConnectCount() {
                            return ApConnectPolicy.getInstance().getApConnectCount();
                        }
                    });
                }
                return 0;
            }
            return 2;
        }
        return 1;
    }

    @Override
    protected void requestDeviceInfo(final String ip) {
        // Re-arms the loop flag. With maxAttempts 10 and attemptCount starting at 0,
        // checkApResponse runs 11 times, one second apart, before the count exceeds the limit.
        running = true;
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running) {
                        if (attemptCount > maxAttempts) {
                            running = false;
                            break;
                        }
                        checkApResponse();
                        attemptCount++;
                        //4、间隔一段时间重发
                        Thread.sleep(intervalMs);
                    }
                    running = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        scanThread.start();
    }

    /**
     * Needs the router's scan result from apHelper; without it nothing is posted and the attempt
     * still counts.
     */
    private void checkApResponse() {
        if (apHelper != null) {
            ScanResult apScanResult = apHelper.getRouterScanResult();
            if (apScanResult != null) {
                try {
                    String response = postRepeaterConfig(apScanResult, apHelper.getRouterPassword());
                    System.out.println("acme#uu====response: " + response);
                    if (!TextUtils.isEmpty(response)) {
                        // A non-empty reply means the device accepted the config, so the loop is
                        // stopped and scanning resumes; an IOException is only logged and the next
                        // attempt retries.
                        running = false;
                        scanThread.interrupt();
                        Logc.d("processHttp finish ");
                        startScan();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    System.err.println("acme#uu====response.err: " + e.getMessage());
                }
            }
        }
        // Interrupting here cuts short the sleep that follows, so the thread exits without waiting
        // a full interval.
        if (scanThread != null && !running) {
            scanThread.interrupt();
        }
    }

    @Override
    protected void prepareModule(ModuleBean moduleBean) {
        this.preparedModuleBean = moduleBean;
        // Gives the module the network API only when moduleApi is an ApiHolder.
        if (moduleApi != null && (moduleApi instanceof ApiHolder)) {
            moduleBean.setNetWorkApi((ApiHolder) moduleApi);
        }
    }

    private String postRepeaterConfig(ScanResult apScanResult, String password) throws IOException {
        Map<String, Object> requestParameters = new LinkedHashMap<>();
        // The encryption method is 0 when the password is empty and otherwise the router's
        // security type. For example, type 2 with password "abc" sends method "2" plus ciphersuite
        // "2", format "0" and the key, type 1 sends only the method, and an empty password sends
        // method "0" with no key fields.
        int securityType = NetworkUtils.getSecurityTypeLegacy(apScanResult.capabilities);
        requestParameters.put("Setting_value", "4");
        requestParameters.put("WifiRepeater_WANAcceesType", "1");
        requestParameters.put("WifiRepeater_ssid", apScanResult.SSID);

        int EncryptionType = TextUtils.isEmpty(password) ? 0 : securityType;
        requestParameters.put("WifiRepeater_Encryptionmethod", String.valueOf(EncryptionType));
        if (securityType == 1) {

        } else if (securityType == 2 || securityType == 4) {
            if (!TextUtils.isEmpty(password)) {
                requestParameters.put("WifiRepeater_ciphersuite", "2");
                requestParameters.put("WifiRepeater_format", "0");
                requestParameters.put("WifiRepeater_key", password);
            }

        }
        // A fixed filler parameter is always added to the request.
        requestParameters.put("garbage", "fuck must satisfy 100 bytes,come on baby.hit you,beat you wahahahahah...go fake off........");

        // The logged copy hides the key; the real map still carries it to the device.
        Map<String, Object> loggedParameters = new LinkedHashMap<>(requestParameters);
        if (loggedParameters.containsKey("WifiRepeater_key")) {
            loggedParameters.put("WifiRepeater_key", "******");
        }
        System.out.println("acme#uu======-----开始doPost: " + loggedParameters.toString());
        // Blocks the scan thread until the device's local endpoint answers or an IOException is
        // thrown.
        return httpApi.postSync("http://10.10.1.1", "/boafrm/Xiaoluo_Receive_LEO", requestParameters);
    }

    @Override
    public int isCmd(short cmd) {
        // Only command 1024 is claimed by this module.
        if (cmd == 1024) {
            return 1;
        }
        return 0;
    }
}
