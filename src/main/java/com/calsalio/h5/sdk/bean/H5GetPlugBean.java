package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * H5 插件服务广播的状态：1000 开始，1002 进度，1003 插件路径，1004 新版本，1005 失败，1006 结束
 */
public class H5GetPlugBean implements Serializable {

    private int status;
    private int progess;
    private int errId;
    private String errMsg;
    private String h5PlugPath;
    private JsDeviceVersionBean jsDeviceVersionBean;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgess() {
        return progess;
    }

    public void setProgess(int progess) {
        this.progess = progess;
    }

    public int getErrId() {
        return errId;
    }

    public void setErrId(int errId) {
        this.errId = errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getH5PlugPath() {
        return h5PlugPath;
    }

    public void setH5PlugPath(String h5PlugPath) {
        this.h5PlugPath = h5PlugPath;
    }

    public JsDeviceVersionBean getJsDeviceVersionBean() {
        return jsDeviceVersionBean;
    }

    public void setJsDeviceVersionBean(JsDeviceVersionBean jsDeviceVersionBean) {
        this.jsDeviceVersionBean = jsDeviceVersionBean;
    }
}
