/*
 * Finds devices that broadcast their own Wi-Fi access point and connects the phone to one of them,
 * as a base for module configurations. startConfig creates an ApHelper for the activity, scans
 * with the module's radio-cast name as filter, and reports each new matching AP once through
 * configListener.onModuleDiscover as a cloned ModuleBean. connectWifi then takes one of those
 * beans, starts UDP, resolves the AP password, joins the AP and passes the device MAC to
 * requestDeviceInfo. Subclasses decide how a bean is built from a scan result, prepared before
 * connecting and queried for device info. apHelper and discoveredMacs are shared by these calls,
 * so startConfig must run before connectWifi or startScan, and onDestroy frees them.
 */
package com.calsalio.communitybase;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.ap.sdk.help.ApHelper;
import com.calsalio.ap.sdk.help.ApHelperImpl;
import com.calsalio.ap.sdk.help.OnApConnectListener;
import com.calsalio.ap.sdk.help.OnApScanListener;
import com.calsalio.ap.sdk.help.OnRouterConnectListener;
import com.calsalio.ap.sdk.util.DeviceUtils;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.callback.ISocketUdpApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseApConfig extends BaseModuleConfig implements OnRouterConnectListener {

    /**
     * Created anew by each startConfig and set to null by onDestroy; startScan and connectWifi use
     * it without a null check, so they need startConfig to have run.
     */
    protected ApHelper apHelper;
    /**
     * Colon-free, upper-case BSSIDs already reported in the current scan session; cleared by
     * startConfig, stopConfig and onDestroy.
     */
    protected Set<String> discoveredMacs = new HashSet<>();
    /**
     * Registered template from startConfig; every discovered AP is reported as a clone of it, so
     * the template itself is not changed by scanning.
     */
    protected ModuleBean moduleBean;

    @Override
    public void onDestroy() {
        super.onDestroy();
        discoveredMacs.clear();
        // Stops the UDP listener that connectWifi starts, before the helper is released.
        if (socketUdpApi != null) {
            socketUdpApi.stopUdp();
        }
        if (apHelper != null) {
            apHelper.release();
            // Dropping the reference means a later startConfig works on a fresh helper.
            apHelper = null;
        }
    }

    @Override
    public int startConfig(Activity activity, Object object) {
        if (object == null) {
            return 1;
        }
        if (!(object instanceof ModuleBean)) {
            return 2;
        }
        moduleBean = (ModuleBean) object;

        apHelper = new ApHelperImpl(activity);

        apHelper.setFilter(moduleBean.getRadioCastName());
        apHelper.setRouterConnectListener(this);

        // configRouter is skipped when the bean carries no router Wi-Fi.
        WiFiBean routerWiFi = moduleBean.getRouterWiFi();
        if (routerWiFi != null) {
            apHelper.configRouter(routerWiFi.getSsid(), routerWiFi.getPassword());
        }

        // Clearing first lets APs seen in an earlier session be reported again.
        discoveredMacs.clear();
        apHelper.startScan((ScanResult result)->{
            // Scan results are dropped while there is no template or no one to notify.
            if (moduleBean == null || configListener == null) {
                return ;
            }
            //过滤条件一(SSID非空)
            String apMac = result.BSSID;
            // Example: a BSSID of "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; the upper-case form
            // "AABBCCDDEEFF" is the de-duplication key.
            apMac = apMac.replaceAll(":", "");
            String apSSID = result.SSID;

            if (!TextUtils.isEmpty(apSSID)) {
                // Scratch bean that parseDeviceType fills from the SSID so its device type can be
                // compared with the template's.
                ModuleBean temp = new ModuleBean();
                //从SSID解析设备类型
                boolean parsed = DeviceUtils.parseDeviceType(temp, apSSID);
                //过滤条件二(与注册的设备类型相同)
                boolean sameDev = DeviceUtils.isSameDeviceType(temp, moduleBean);
                // The key is upper-cased, so the same BSSID reported in either case counts as one
                // device and is announced only once.
                if (parsed && sameDev
                        && !TextUtils.isEmpty(apMac)
                        && !discoveredMacs.contains(apMac.toUpperCase()))//关键代码,对于重复的mac不通知用户.如果重复，则不回调给用户
                {
                    discoveredMacs.add(apMac.toUpperCase());

                    // buildModuleBean may return a different instance, so its result is used; the
                    // MAC set next keeps the original case of the BSSID.
                    ModuleBean copy = moduleBean.clone();
                    copy = buildModuleBean(copy, result);
                    copy.setDevMacAddr(apMac);
                    // The AP Wi-Fi takes the SSID and raw scan result from this scan and the AP
                    // password already held by the bean.
                    copy.setApWiFi(new WiFiBean(result.SSID, copy.getApPassword(), result));
                    configListener.onModuleDiscover(copy);
                }
            }
        });
        return 0;
    }

    @Override
    public void stopConfig() {
        if (apHelper != null) {
            apHelper.pause();
        }
        discoveredMacs.clear();
    }

    @Override
    protected int connectWifi(Object data) {
        if (data == null) {
            return 1;
        }
        if (socketUdpApi != null) {
            socketUdpApi.startUdp(this);
        } else {
            Logc.info("socketUdpApi is null");
        }
        if (data instanceof ModuleBean) {
            ModuleBean module = (ModuleBean) data;
            final WiFiBean apWiFi = module.getApWiFi();
            if (apWiFi == null) {
                return 1;
            }
            if (TextUtils.isEmpty(apWiFi.getSsid())) {
                return 1;
            }
            // Runs before any connection attempt on either branch below.
            prepareModule(module);
            if (httpApi != null) {
                // The bean's stored AP password is used in local mode or when there is no
                // radio-cast name to look it up by; otherwise the password is fetched with the
                // radio-cast name as key and written into the bean's AP Wi-Fi before connecting.
                if (com.calsalio.bind.sdk.BindManager.getInstance().isLocalMode() || TextUtils.isEmpty(module.getRadioCastName())) {
                    connectAp(apWiFi.getSsid(), apWiFi.getPassword());
                } else {
                    httpApi.getHetValueForKey(module.getRadioCastName(), new IHttpCallback<String>() {
                        @Override
                        public void onResponse(String password) {
                            apWiFi.setPassword(password);
                            connectAp(apWiFi.getSsid(), apWiFi.getPassword());
                        }

                        @Override
                        public void onFailed(int errorCode, Throwable throwable) {
                            // On a failed lookup no connection is tried; the error code goes to
                            // registerListener only.
                            if (registerListener != null){
                                registerListener.onRegiterState(errorCode, throwable.getMessage());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            } else {
                // Without httpApi the stored password is used directly. Unlike connectAp, this
                // listener logs each event and sends states to configListener.onModuleState when
                // no registerListener is set.
                apHelper.connectAp(apWiFi.getSsid(), apWiFi.getPassword(), new OnApConnectListener() {

                    @Override
                    public void onApConnState(int state, String msg) {
                        Logc.d("onApConnState " + state + "," + msg);
                        if (registerListener != null) {
                            registerListener.onRegiterState(state, msg);
                        } else if (configListener != null) {
                            configListener.onModuleState(state, msg);
                        }
                    }

                    @Override
                    public boolean onApConnectFailed(Context context, String ApSsid, final String password) {
                        Logc.d("onApConnectFailed " + ApSsid);
                        // Failure handling and the retry count are both taken from ApSdkManager.
                        return com.calsalio.ap.sdk.ApSdkManager.getInstance().handleApConnectFailed(context, ApSsid, password);
                    }

                    @Override
                    public void onApConnected(String mac) {
                        Logc.d("onApConnected " + mac);
                        if (registerListener != null) {
                            // State 22 tells the register listener that the AP is joined and
                            // device info is being requested for the MAC the helper reports.
                            registerListener.onRegiterState(22, "get dev info...");
                        }
                        requestDeviceInfo(mac);
                    }

                    @Override
                    public int getApConnectCount() {
                        return com.calsalio.ap.sdk.ApSdkManager.getInstance().getApConnectCount();
                    }
                });
            }
        } else {
            return 2;
        }
        return 0;
    }

    /**
     * Needs startConfig to have created apHelper.
     */
    protected void startScan() {
        apHelper.connectRouter();
    }

    /**
     * Used after the password lookup; states go only to registerListener, never to configListener.
     */
    private void connectAp(String ApSsid, String password) {
        apHelper.connectAp(ApSsid, password, new OnApConnectListener() {

            @Override
            public void onApConnState(int state, String msg) {
                if (registerListener != null) {
                    registerListener.onRegiterState(state, msg);
                }
            }

            @Override
            public boolean onApConnectFailed(Context context, String ApSsid, String password) {
                return com.calsalio.ap.sdk.ApSdkManager.getInstance().handleApConnectFailed(context, ApSsid, password);
            }

            @Override
            public void onApConnected(String mac) {
                if (registerListener != null) {
                    registerListener.onRegiterState(22, "get dev info...");
                }
                requestDeviceInfo(mac);
            }

            @Override
            public int getApConnectCount() {
                return com.calsalio.ap.sdk.ApSdkManager.getInstance().getApConnectCount();
            }
        });
    }

    /**
     * Called once the AP is joined, with the MAC address the helper reports for the device.
     */
    protected abstract void requestDeviceInfo(String macAddress);
    /**
     * Receives a clone of the template; MAC and AP Wi-Fi are set on the returned bean afterwards,
     * overriding any values it set for them.
     */
    protected abstract ModuleBean buildModuleBean(ModuleBean module, ScanResult result);
    /**
     * Called by connectWifi before any connection attempt, on the bean that will be connected.
     */
    protected abstract void prepareModule(ModuleBean module);

    /**
     * How the AP-mode modules connect the phone to the device's own Wi-Fi: how many times they
     * try, and what happens when that fails. From Android 10 on an app may no longer switch the
     * Wi-Fi itself, so the system Wi-Fi settings are opened for the user to pick the device's
     * network.
     */
    public static class ApConnectPolicy {
        private static final ApConnectPolicy INSTANCE = new ApConnectPolicy();
        /**
         * Number of connection attempts reported by getApConnectCount.
         */
        private static final int CONNECT_COUNT = 3;

        public static ApConnectPolicy getInstance() {
            return INSTANCE;
        }

        public int getApConnectCount() {
            return CONNECT_COUNT;
        }

        /**
         * @return true when the user was sent to the Wi-Fi settings to connect by hand
         */
        public boolean onApConnectFailed(android.content.Context context, String ssid, String msg) {
            Logc.w("ap connect to " + ssid + " failed: " + msg);
            // Below Android 10 (API level Q) false is returned so other failure handling applies;
            // without a context no screen can be opened, so false as well.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q || context == null) {
                return false;
            }
            android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
