/*
 * Provisions a device onto a router with an Esptouch task, finds it on the network over UDP, and
 * then registers it with the server. startConfig(Activity, Object) opens a UDP client on port
 * 60002 and starts the Esptouch task with the router's SSID and password. Each decoded reply is
 * compared with the stored ModuleBean, and a match fills in the bean and is reported through
 * onModuleDiscover. bindDevice then sends the device's sn and std_type through
 * httpApi.bindForCLink, follows it with getBindState, and reports the results to
 * onModuleRegisterListener. moduleBean is shared between startConfig, the UDP callback and
 * isMatchingDevice.
 */
package com.calsalio.communitybase;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.ikecin.bean.IkecinUdpDataBean;
import com.calsalio.ikecin.callback.IIkecinConfigClinkFactory;
import com.calsalio.ikecin.udp.bean.PacketBuffer;
import com.calsalio.ikecin.udp.callback.IRecevie;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.NetUtil;

import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

public class EsptouchConfigModule extends BaseModuleConfig implements IIkecinConfigClinkFactory {

    private UdpSocketClient udpClient;

    /**
     * Set by startConfig and read later from the UDP callback. Until it is set, isMatchingDevice
     * returns false for every packet.
     */
    private ModuleBean moduleBean;
    private com.espressif.iot.esptouch.b espTouchTask;
    /**
     * Defaults to 143 unless the int constructor supplies another id.
     */
    private int moduleId = 143;

    public EsptouchConfigModule() {
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public void release() {
        if (udpClient != null) {
            udpClient.stop();
        }
    }
    @Override
    public int startConfig(Activity activity, Object object) {

        // Return codes: 1 for null, 2 for a non-ModuleBean, 19 when the UDP client can't be
        // created, and 0 otherwise. The method still returns 0 when starting the Esptouch task
        // throws.
        if (object==null){
            return 1;
        }else {
            if (object instanceof  ModuleBean) {
                moduleBean = (ModuleBean) object;
                WiFiBean routerWiFi=moduleBean.getRouterWiFi();
                try {
                    // The client binds to the phone's own IP on port 60002, and its broadcast
                    // address is set to that same IP.
                    udpClient = new UdpSocketClient(NetUtil.getIpAddress(activity), 60002);
                   udpClient.setBroadcastAddress(NetUtil.getIpAddress(activity));

                    udpClient.setReceiveListener(new IRecevie() {
                        @Override
                        public void onRecevie(PacketBuffer packetBuffer) {


                            // Packets that decode to null are silently dropped.
                            IkecinUdpDataBean ikecinUdpDataBean = IkecinUdpDecoder.decode(packetBuffer.getData());
                            if (ikecinUdpDataBean != null) {

                                Logc.d("udpManager:" + ikecinUdpDataBean.toString());

                                boolean isMatch = isMatchingDevice(ikecinUdpDataBean);

                                if (isMatch){
                                    // The packet's sn is stored as the device MAC address, and the
                                    // whole decoded packet is kept as the module object that
                                    // bindDevice reads later.
                                    moduleBean.setDevMacAddr(ikecinUdpDataBean.getSn());
                                    moduleBean.setModule(ikecinUdpDataBean);
                                    if (onModuleConfigListener != null) {
                                        onModuleConfigListener.onModuleDiscover(moduleBean);
                                    }
                                }
                            }

                        }
                    });
                }  catch (SocketException e) {
                    e.printStackTrace();
                    Logc.error("udp start err");
                    return 19;
                }
                // Any exception here, including one raised while reading the Wi-Fi address, is
                // reported as onModuleState(-1, message) rather than through the return value.
                try {
                    startConfig(activity,routerWiFi.getSsid(),routerWiFi.getPassword());
                }catch (Exception e) {
                    e.printStackTrace();
                    if (onModuleConfigListener != null) {
                        onModuleConfigListener.onModuleState(-1, e.getMessage());
                    }
                }
            }else {
                return 2;
            }

        }
        return 0;
    }



    @Override
    public void stopConfig() {
        if(espTouchTask!=null) {
            espTouchTask.b();
        }
    }

    @Override
    protected int bindDevice(Object object) {
        // Returns 1 for a null argument or a bean without an IkecinUdpDataBean module, which is
        // only set after a UDP match, and 2 for a non-ModuleBean. It returns 0 once the HTTP
        // request is issued, before the outcome is known.
        if(object == null){
            return 1;
        }else{
            if (object instanceof ModuleBean) {
                ModuleBean moduleBean = (ModuleBean) object;
                if(moduleBean == null){
                    Logc.error("ModuleBean is null");
                    return 1;
                }
                IkecinUdpDataBean data = null;
                Object moduleObj = moduleBean.getModule();

                if (moduleObj != null && (moduleObj instanceof IkecinUdpDataBean)) {
                    data = (IkecinUdpDataBean) moduleObj;
                }

                if(data == null){
                    Logc.error("IkecinUdpDataBean is null");
                    return 1;
                }
                String productId = String.valueOf(moduleBean.getProductId());
                String devMac = data.getSn();

                // If building the JSON fails, configJson stays null and is still sent.
                String configJson = null;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sn", data.getSn());
                    jsonObject.put("std_type", data.getStd_type());
                    configJson = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Registration takes two steps: the bind response supplies a deviceId, and only
                // the getBindState result reaches onRegisterSucess. A null bind response is
                // reported as onRegisterFailed with code 1.
                httpApi.bindForCLink(productId, devMac,configJson, new IHttpCallback<BindSucessBean>() {
                    @Override
                    public void onResponse(BindSucessBean newdata) {
                        if(newdata == null){
                            if(onModuleRegisterListener != null){
                                onModuleRegisterListener.onRegisterFailed(1,new Exception("ServerInfoBean is null"));
                            }
                        }else{
                            // 注册成功后 进入连接服务器状态
                            httpApi.getBindState(newdata.getDeviceId(), new IHttpCallback() {
                                @Override
                                public void onResponse(Object o) {
                                    if(onModuleRegisterListener != null){
                                        onModuleRegisterListener.onRegisterSucess(o);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onFailed(int code, Throwable e) {
                                    if(onModuleRegisterListener != null){
                                        onModuleRegisterListener.onRegiterState(code, e.getMessage());
                                    }
                                }
                            });

                        }

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onFailed(int i, Throwable throwable) {
                        if(onModuleRegisterListener != null){
                            onModuleRegisterListener.onRegiterState(i, throwable.getMessage());
                        }
                        if(onModuleRegisterListener != null){
                            onModuleRegisterListener.onRegisterFailed(i,throwable);
                        }
                    }
                });
            }else{
                return 2;
            }
        }

        return 0;
    }

    /**
     * Matches only when radioCastName is non-empty and equals the string form of std_type,
     * ignoring case. For example, std_type "A1" matches radioCastName "a1" but not "A2".
     */
    @Override
    protected boolean isMatchingDevice(Object object) {
        if (moduleBean == null) {
            return false;
        }
        if(object instanceof IkecinUdpDataBean){
            IkecinUdpDataBean ikecinUdpDataBean = (IkecinUdpDataBean) object;
            if (TextUtils.isEmpty(moduleBean.getRadioCastName())) {
                return false;
            }
            if (moduleBean.getRadioCastName().equalsIgnoreCase(String.valueOf(ikecinUdpDataBean.getStd_type()))) {
                return true;
            } else {
                Logc.error("not match,radioCastName:" + moduleBean.getRadioCastName() + "<==>" + ikecinUdpDataBean.getStd_type());
            }
        }

        return false;
    }


    public EsptouchConfigModule(int moduleId){
        this.moduleId=moduleId;
    }

    /**
     * Builds the task from the SSID, BSSID and IP of the phone's current Wi-Fi, gives it apSsid
     * and apPassword, and then calls a(). Exceptions propagate to the caller.
     */
    @Override
    public void startConfig(Activity activity, String apSsid, String apPassword) {

        String currentSsid = NetworkUtils.getWifiSsid(activity);
        String currentBssid = NetworkUtils.getWifiBssid(activity);
        String ip = NetworkUtils.getWifiInetAddress(activity).getHostAddress();

        System.out.println("### " + currentSsid + " " + currentBssid + " " + ip);

        espTouchTask = new com.espressif.iot.esptouch.b(currentSsid, currentBssid, ip);
        espTouchTask.d(apSsid);
        espTouchTask.c(apPassword);

        Logc.d("uu## EsptouchModuleImpl.startConfig ssid=" + apSsid);

        espTouchTask.a();

    }


    @Override
    public int isCmd(short cmd) {
        return 0;
    }

}
