/*
 * Holds the parameters for opening an H5 page as a plain serializable bean: the device, the URL to
 * load, a JavaScript bridge object, the class opened from the title's right side, the user id, the
 * gateway IP and a small-loop switch. Callers fill it through the setters and read it back through
 * the getters, and no field is checked or derived.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

/**
 * 打包参数
 *
 */
public class H5PackParamBean implements Serializable {


    private DeviceBean deviceBean;
    private String h5OpenUrl;
    /**
     * Typed as a plain Object so any bridge instance can be carried. Serializing this bean
     * therefore needs the object to be serializable or null.
     */
    private Object jsBrdigeInterface;
    private Class<?> titleRightClickAct;
    private String userId;//用户Id
    /**
     * Defaults to true, so small-loop support stays on unless setSupportSmallLoop(false) is
     * called.
     */
    private boolean isSupportSmallLoop = true;
    private String gatewayIp;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public String getH5OpenUrl() {
        return h5OpenUrl;
    }

    public Object getJsBrdigeInterface() {
        return jsBrdigeInterface;
    }

    public Class<?> getTitleRightClickAct() {
        return titleRightClickAct;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSupportSmallLoop() {
        return isSupportSmallLoop;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public void setH5OpenUrl(String h5OpenUrl) {
        this.h5OpenUrl = h5OpenUrl;
    }

    public void setJsBrdigeInterface(Object jsBrdigeInterface) {
        this.jsBrdigeInterface = jsBrdigeInterface;
    }

    public void setSupportSmallLoop(boolean supportSmallLoop) {
        isSupportSmallLoop = supportSmallLoop;
    }

    public void setTitleRightClickAct(Class<?> titleRightClickAct) {
        this.titleRightClickAct = titleRightClickAct;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Leaves out the bridge object, userId and the small-loop flag, so those values never show
        // in the logged text.
        return "H5PackParamBean{" +
                "deviceBean=" + deviceBean +
                ", h5OpenUrl='" + h5OpenUrl + '\'' +
                ", titleRightClickAct=" + titleRightClickAct +
                ", gatewayIp='" + gatewayIp + '\'' +
                '}';
    }
}
