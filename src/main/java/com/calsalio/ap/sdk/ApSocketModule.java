/*
 * Provisions a device through its own hotspot. prepareModule builds a binary config packet with a
 * fresh bind code and the router credentials. Once the hotspot is joined, requestDeviceInfo
 * resends that packet over UDP in a background loop. For module id 303 it instead holds one TCP
 * exchange of JSON messages. A UDP reply with the expected command stops the loop and restarts
 * scanning, and a later successful router connection starts DeviceBindManager registration with
 * the prepared module.
 */
package com.calsalio.ap.sdk;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsalio.ap.sdk.bean.ApDeviceInfo;
import com.calsalio.ap.sdk.util.DeviceUtils;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.communitybase.BaseApConfig;
import com.calsalio.communitybase.DeviceBindManager;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class ApSocketModule extends BaseApConfig {
    private int sendIntervalMs = 1000;
    /**
     * Cleared by isValidUdpData or release to end the send loop; requestDeviceInfo sets it again.
     */
    private boolean running = true;
    /**
     * Only sends made while the hotspot is connected are counted; with maxSendCount 10 the loop
     * sends at most 11 packets.
     */
    private int sendCount = 0;
    private int maxSendCount = 10;
    private Thread thread;

    private int port = 18899;
    private DeviceBindManager register;
    private byte[] packet;
    private ModuleBean preparedModuleBean;

    @Override
    public boolean onRouterConnected(Context context, String routerSsid, boolean status) {
        if (status) {
            if (registerListener != null) {
                // Registration starts only after a successful router connection and only when a
                // register listener is set.
                register = new DeviceBindManager(registerListener, httpApi, activity);
                register.register(preparedModuleBean);
            }
        }
        return status;
    }

    @Override
    public void release() {
        // The thread field is nulled so the next requestDeviceInfo can start a new loop; the
        // registration is stopped but kept.
        if (thread != null) {
            running = false;
            thread.interrupt();
            thread = null;
        }
        sendCount = 0;
        if (register != null) {
            register.stop();
        }
    }

    @Override
    public void requestDeviceInfo(final String ip) {
        Logc.d("onApConnected " + ip);
        // A loop that is already running, or one not yet cleared by release, turns later calls
        // into no-ops.
        if (thread != null) {
            return;
        }
        running = true;

        // Module id 303 uses the TCP exchange, which runs on the calling thread and blocks it for
        // at least four seconds.
        if (preparedModuleBean != null && preparedModuleBean.getModuleId() == 303) {
            sendConfigOverSocket(ip);
            return;
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running) {
                        // While the hotspot is disconnected, the loop asks apHelper to reconnect
                        // instead of sending, and that round does not count.
                        if (apHelper.isConnected()) {
                            if (sendCount > maxSendCount) {
                                break;
                            }
                            if (socketUdpApi != null && packet != null) {
                                String targetIp = apHelper.getIpAddress();
                                // Prefers the IP apHelper reports and falls back to the one passed
                                // in.
                                if (TextUtils.isEmpty(targetIp)) {
                                    targetIp = ip;
                                }
                                socketUdpApi.send(targetIp, port, ((short) 0x8100), packet);
                            }
                            sendCount++;
                        } else {
                            apHelper.startConnecting();
                            Logc.w("onDeviceConnected 未连接热点");
                        }
                        //4、间隔一段时间重发
                        Thread.sleep(sendIntervalMs);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    protected void sendConfigOverSocket(final String ip) {
        try {

            // Sends a JSON message with id 1001 holding the router SSID, password and host, then
            // reads at most 1024 bytes and logs the decoded "data" field.
            Socket socket = new Socket(ip, 18899);

            OutputStream out = socket.getOutputStream();

            ApDeviceInfo.ApNetInfo apNetInfo = new ApDeviceInfo.ApNetInfo(preparedModuleBean.getRouterWiFi().getSsid(), preparedModuleBean.getRouterWiFi().getPassword(), AppGlobalHost.getHost());
            ApDeviceInfo apDeviceInfo = new ApDeviceInfo(1001L, apNetInfo);

            String send = new Gson().toJson(apDeviceInfo);

            out.write(send.getBytes());

            InputStream inputStream = socket.getInputStream();
            byte[] b = new byte[1024];
            int read = inputStream.read(b);
            if (read > 0) {
                String apRstStr = new String(b);
                com.calsalio.log.Logc.log("apppp", apRstStr);

                try {
                    JSONObject jsonRoot = new JSONObject(apRstStr);
                    String data = (String) jsonRoot.get("data");
                    com.calsalio.log.Logc.log("apppp2", new ApDataDecoder().decode(data));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The same object is resent as id 1003 with timeout 31. Scanning restarts one second
            // later, and the socket closes after three more seconds.
            apDeviceInfo.setId(1003L);
            apDeviceInfo.setTimeout(31);
            send = new Gson().toJson(apDeviceInfo);
            out.write(send.getBytes());

            SystemClock.sleep(1000l);
            startScan();
            SystemClock.sleep(3000l);
            socket.shutdownOutput();
            socket.shutdownInput();
            out.close();
            inputStream.close();
            socket.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected ModuleBean buildModuleBean(ModuleBean moduleBean, ScanResult scanResult) {
        String ssid = scanResult.SSID;
        ModuleBean findBean = new ModuleBean();
        // The SSID is parsed into a blank bean. Only when parsing succeeds and the device type
        // matches does the given bean get its MAC and hotspot Wi-Fi; otherwise it comes back
        // unchanged.
        boolean parseFlag = DeviceUtils.parseDeviceType(findBean, ssid);
        if (parseFlag) {
            Logc.d("uu====扫描到设备  scanResult.SSID:" + scanResult.SSID);
            if (DeviceUtils.isSameDeviceType(findBean, moduleBean)) {
                moduleBean.setDevMacAddr(scanResult.BSSID.replaceAll(":", ""));
                moduleBean.setApWiFi(new WiFiBean(ssid, moduleBean.getApPassword(), scanResult));
            }
        }
        return moduleBean;
    }

    @Override
    protected void prepareModule(ModuleBean moduleBean) {
        this.preparedModuleBean = moduleBean;
        WiFiBean routerWiFi = moduleBean.getRouterWiFi();

        // A new random bind code is created on every prepare, so each packet carries a fresh one.
        moduleBean.setBindCode(NetworkUtils.randomId());

        //该设备类型的配置包额外带上 appId 和 appSecret
        if (moduleBean.getModuleId() == getModuleId() && moduleBean.getDevType() == 0x50 && moduleBean.getDevSubType() == 0x05) {
            packet = DeviceUtils.buildPacket(activity, moduleBean.getBindCode(), routerWiFi.getSsid(), routerWiFi.getPassword(), (byte) moduleBean.getHostType(), moduleBean.getAppId(), moduleBean.getAppSecret());
        } else {
            // Every other device type gets the standard packet without app credentials.
            packet = DeviceUtils.buildConfigData(activity, moduleBean.getBindCode(), routerWiFi.getSsid(), routerWiFi.getPassword(), (byte) moduleBean.getHostType());
        }

    }

    @Override
    public int getModuleId() {
        return 0x46;
    }

    @Override
    public int isCmd(short cmd) {
        if (cmd == (short) 0x8200) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getRouterConnectType() {
        return 0;
    }

    @Override
    protected boolean isValidUdpData(Object objResp) {
        // While running, a ModuleBean with any command other than 0x8200 is ignored. Anything
        // else, including null or a non-ModuleBean, stops the loop, restarts scanning and returns
        // true.
        if (running) {
            if (objResp != null && objResp instanceof ModuleBean && isCmd(((ModuleBean) objResp).getCommand()) != 1) {
                //收到其他的包不响应
                return false;
            }
            running = false;
            if (thread != null) {
                thread.interrupt();
            }
            Logc.d("isUdpDataFinish " + objResp);
            startScan();
            return !running;
        }
        // Once the loop has ended, replies are no longer accepted.
        return false;
    }

}
