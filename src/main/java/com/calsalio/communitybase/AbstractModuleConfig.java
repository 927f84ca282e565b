/*
 * Handles module setup for devices found over UDP. startConfig starts the UDP listener with this
 * object as the receiver, then passes the router SSID and password from a ModuleBean to the
 * subclass's three-argument startConfig. isValidUdpData accepts a packet only when isCmd passes
 * its command and its device type and subtype match deviceModule; it then copies the address and
 * protocol fields into deviceModule and reports the discovery. connectWifi registers the bean
 * through a new DeviceBindManager2, and release stops UDP, configuration and that manager. Null
 * input returns 1 and an argument of the wrong type returns 2.
 */
package com.calsalio.communitybase;

import android.app.Activity;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;

public abstract class AbstractModuleConfig extends BaseModuleConfig {
    private DeviceBindManager2 bindManager;

    @Override
    protected int connectWifi(Object moduleBean) {
        int ret = -1;
        if (moduleBean != null) {
            if (moduleBean instanceof ModuleBean) {
                ModuleBean bean = (ModuleBean) moduleBean;
                if (bean != null) {
                    //创建DeviceBindManager2对象
                    bindManager = new DeviceBindManager2(registerListener, httpApi, socketUdpApi);
                    // The manager created just above replaces any earlier one in the field, so
                    // release only stops the most recent manager.
                    ret = bindManager.register(bean);
                } else {
                    return 1;
                }
            } else {
                return 2;
            }
        } else {
            return 1;
        }
        return ret;
    }

    //检测是否为目标设备
    @Override
    protected boolean isValidUdpData(Object param) {
        if (param == null) { //检测是否为空
            return false;
        } else {
            if (param instanceof ModuleBean) { //检测转型是否正常
                ModuleBean mb = (ModuleBean) param;
                // Example: a packet with command 1024 and a matching type and subtype is accepted,
                // while command 2 makes isCmd return 0 and the packet is dropped without touching
                // deviceModule.
                if (mb != null && isCmd(mb.getCommand()) != 0 && isSameDevType(mb)) {
                    deviceModule.setIp(mb.getIp());
                    deviceModule.setPort(mb.getPort());
                    deviceModule.setDevMacAddr(mb.getDevMacAddr());//添加MAC
                    deviceModule.setProtocolHead(mb.getProtocolHead()); //设置协议头
                    deviceModule.setProtocolVersion(mb.getProtocolVersion()); //设置协议版本
                    if (configListener != null) {
                        configListener.onModuleDiscover(deviceModule);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void release() {
        if (socketUdpApi != null) {
            socketUdpApi.stopUdp();
        }
        stopConfig();

        if (bindManager != null) {
            bindManager.stop();
        }
    }

    @Override
    public int startConfig(Activity act, final Object param) {
        // Stays 0 whenever a ModuleBean is given, even if the subclass call below fails.
        int retVal = 0;
        if (param != null) {
            if (socketUdpApi != null) {
                socketUdpApi.startUdp(this);
            } else {
                Logc.info("socketUdpApi is null");
            }
            //获取路由器WiFi信息
            if (param instanceof ModuleBean) {
                WiFiBean route = ((ModuleBean) param).getRouterWiFi();
                try {
                    // Exceptions from the subclass, and a null router WiFi bean, are caught here
                    // and reported to configListener as state -1 with the exception message.
                    startConfig(act, route.getSsid(), route.getPassword());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (configListener != null) {
                        configListener.onModuleState(-1, e.getMessage());
                    }
                }
            } else {
                retVal = 2;
            }
        } else {
            retVal = 1;
        }
        return retVal;
    }

    @Override
    public int isCmd(short cmd) {
        //判断cmd是否符合要求
        if (cmd == 1 || cmd == 1024) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns false while deviceModule is unset, so no packet is accepted before a target device
     * is known.
     */
    private boolean isSameDevType(ModuleBean mb) {
        boolean flag = false;
        if (deviceModule == null) {
            //表示没有设备出现，找不到该设备
        } else {
            if (mb != null) {
                flag = mb.getDevType() == deviceModule.getDevType() && mb.getDevSubType() == deviceModule.getDevSubType();
                mb.getCommand();
            }
        }
        return flag;
    }

    @Override
    public int getInterval() {
        return 0;
    }

    /**
     * Subclasses do the actual network configuration, and anything they throw is caught by the
     * Object overload above.
     */
    public abstract void startConfig(Activity act, String ssid, String pwd) throws Exception;
}
