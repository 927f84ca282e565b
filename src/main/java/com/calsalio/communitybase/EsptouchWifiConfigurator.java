/*
 * Runs Wi-Fi provisioning for a module and then binds the discovered device through a server.
 * startConfig(Activity, Object) stores the ModuleBean and opens a UDP manager on port 60002 at the
 * local IP. Its receiver parses each packet, and for a device whose std_type matches the bean's
 * radio cast name it records the sn and the parsed data, then reports through configListener. The
 * same call then starts the esptouch task with the router SSID and password. bindDevice later
 * sends the sn and std_type to bindApi and checks the bind state, reporting through
 * registerListener. The moduleBean field is shared by startConfig, the receiver and
 * isMatchingDevice, so nothing matches until startConfig has run.
 */
package com.calsalio.communitybase;

import android.app.Activity;
import android.text.TextUtils;

import com.meltezo.ikecin.bean.IkecinUdpDataBean;
import com.meltezo.ikecin.callback.IIkecinConfigClinkFactory;
import com.meltezo.ikecin.udp.bean.PacketBuffer;
import com.meltezo.ikecin.udp.callback.IRecevie;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.IpUtils;
import com.calsalio.module.util.Logc;

import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Ikecin配网实现类
 * </p>
 */

public class EsptouchWifiConfigurator extends BaseModuleConfig implements IIkecinConfigClinkFactory{

    /**
     * Null until startConfig(Activity, Object) creates it; release closes it.
     */
    private UdpSocketManager udpManager;
    private ModuleBean moduleBean;
    private com.espressif.iot.esptouch.b esptouchTask;
    /**
     * Defaults to 143 unless the int constructor overrides it; getModuleId returns this value.
     */
    private int moduleId = 143;

    public EsptouchWifiConfigurator() {
    }

    public EsptouchWifiConfigurator(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public void startConfig(final Activity activity, String ssid, String password) {

        // The task is built from the network the phone is on now, while the target ssid and
        // password arguments are handed to it afterwards.
        String apSsid = NetworkUtils.getWifiSsid(activity);
        String  apBssid = NetworkUtils.getWifiBssid(activity);
        String localHostAddress = NetworkUtils.getWifiInetAddress(activity).getHostAddress();
        System.out.println("### " + apSsid + " " + apBssid + " " + localHostAddress);
        esptouchTask = new com.espressif.iot.esptouch.b(apSsid, apBssid, localHostAddress);
        // Both credentials are set on the task before a() is called.
        esptouchTask.d(ssid);
        esptouchTask.c(password);
        Logc.d("uu## EsptouchModuleImpl.startConfig ssid=" + ssid);
        esptouchTask.a();
    }

    @Override
    public void release() {
        // The null guard lets release run even when startConfig never created the manager.
        if (udpManager != null) {
            udpManager.close();
        }
    }

    @Override
    public void stopConfig() {
        // Skipped when startConfig never created a task.
        if (esptouchTask != null)
            esptouchTask.b();
    }

    @Override
    public int startConfig(final Activity activity, Object bean) {

        // Return codes are 1 for a null bean, 2 for a non-ModuleBean and 19 for a socket failure.
        // Otherwise the method returns 0, even when starting the task throws, because that error
        // only reaches onModuleState(-1, message).
        if (bean == null) {
            return 1;
        }
        if (!(bean instanceof ModuleBean)) {
            return 2;
        }
        // The bean is stored before the receiver is installed, because the receiver and
        // isMatchingDevice read this field.
        moduleBean = (ModuleBean) bean;

        WiFiBean wiFiBean =  moduleBean.getRouterWiFi();
        try {
            (udpManager = new UdpSocketManager(IpUtils.getLocalIpAddress(activity),
                    60002
            ))
                    .setLocalAddress(IpUtils.getLocalIpAddress(activity));
            udpManager.setReceiver(new IRecevie() {
                @Override
                public void onRecevie(PacketBuffer buf) {
                    // Packets the parser cannot read are dropped. Every matching packet overwrites
                    // devMacAddr and module on the same bean and notifies again, so a device that
                    // answers repeatedly is reported repeatedly.
                    IkecinUdpDataBean ikecinUdpDataBean = IkecinUdpParser.parse(buf.getData());
                    if (ikecinUdpDataBean != null ) {
                        Logc.d("udpManager:" + ikecinUdpDataBean.toString());
                        if (isMatchingDevice(ikecinUdpDataBean)) {
                            // The sn is stored as the MAC address, and the parsed bean is kept so
                            // bindDevice can read it back through getModule.
                            moduleBean.setDevMacAddr(ikecinUdpDataBean.getSn());
                            moduleBean.setModule(ikecinUdpDataBean);
                            if (configListener != null) {
                                configListener.onModuleDiscover(moduleBean);
                            }
                        }
                    }

                }
            });

        } catch (SocketException e) {
            e.printStackTrace();
            Logc.info("udp start err");
            return 19;
        }
        try {
            // The call runs inside try, so a null router Wi-Fi bean causes a caught exception that
            // is reported as state -1.
            startConfig(activity, wiFiBean.getSsid(), wiFiBean.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
            if (configListener!= null) {
                configListener.onModuleState(-1, e.getMessage());
            }
        }
        return 0;
    }


    /**
     * 配置之后，绑定设备
     */
    @Override
    protected int bindDevice(Object asyData) {
        // Uses the same 1/2 codes as startConfig, and also returns 1 when the module is not an
        // IkecinUdpDataBean. A return of 0 only means the request was sent; the outcome arrives
        // through registerListener.
        if (asyData == null) {
            return 1;
        }
        if (!(asyData instanceof ModuleBean)) {
            return 2;
        }

        ModuleBean mb = (ModuleBean) asyData;
        if (mb == null) {
            Logc.info("ModuleBean is null");
            return 1;
        }
        IkecinUdpDataBean ikecinUdpDataBean = null;
        if (mb.getModule() != null && (mb.getModule() instanceof IkecinUdpDataBean)) {
            ikecinUdpDataBean = (IkecinUdpDataBean)mb.getModule();
        }

        if (ikecinUdpDataBean == null) {
            Logc.info("IkecinUdpDataBean is null");
            return 1;
        }

        String productId = String.valueOf(mb.getProductId());
        String sn = ikecinUdpDataBean.getSn();
        String extent = null;
        // extent becomes a JSON object with sn and std_type keys; if building it throws, extent
        // stays null and the bind request still goes out.
        JSONObject object = new JSONObject();
        try {
            object.put("sn",ikecinUdpDataBean.getSn());
            object.put("std_type",ikecinUdpDataBean.getStd_type());
            extent = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bindApi.bindForCLink(productId, sn,extent, new IHttpCallback<BindSucessBean>() {
            @Override
            public void onResponse(BindSucessBean serverInfoBean) {
                //绑定返回结果
                if (serverInfoBean == null) {
                    if (registerListener != null) {
                        registerListener.onRegisterFailed(1,new Exception("ServerInfoBean is null"));
                    }
                    return;
                }

                //获取绑定结果
                bindApi.getBindState(serverInfoBean.getDeviceId(), new IHttpCallback() {
                    @Override
                    public void onResponse(Object data) {
                        if (registerListener != null) {
                            registerListener.onRegisterSucess(data);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }


                    @Override
                    public void onFailed(int i, Throwable throwable) {
                        // A failure in the second step only reports onRegiterState, not
                        // onRegisterFailed.
                        if (registerListener != null) {
                            registerListener.onRegiterState(i,throwable.getMessage());
                        }
                    }
                });
            }
            @Override
            public void onComplete() {

            }

            @Override
            public void onFailed(int i, Throwable throwable) {
                // A failure in the first step reports both the state and the failure, with the
                // same code.
                if (registerListener != null) {
                    registerListener.onRegiterState(i,throwable.getMessage());
                }
                if (registerListener != null) {
                    registerListener.onRegisterFailed(i,throwable);
                }
            }
        });
        return 0;
    }





    /**
     * 判断设备是否匹配
     */
    @Override
    protected boolean isMatchingDevice(Object asyParams) {
        if (moduleBean == null) {
            return false;
        }

        if (asyParams instanceof IkecinUdpDataBean) {
            IkecinUdpDataBean bean = (IkecinUdpDataBean) asyParams;

            //判断类别 是否匹配
            if (TextUtils.isEmpty(moduleBean.getRadioCastName())) {
                return false;
            }
            if (moduleBean.getRadioCastName().equalsIgnoreCase(String.valueOf(bean.getStd_type()))) {
                return true;
            }
            Logc.info("not match,radioCastName:" + moduleBean.getRadioCastName() + "<==>" + bean.getStd_type());
        }




        return false;
    }
    @Override
    public int isCmd(short cmd) {
        return 0;
    }
}
