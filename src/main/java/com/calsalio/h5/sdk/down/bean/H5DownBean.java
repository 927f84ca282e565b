package com.calsalio.h5.sdk.down.bean;

import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;

import java.io.Serializable;

/**
 * 下载完成的设备页面：入口地址、打开参数与页面信息
 */
public class H5DownBean implements Serializable {

    private String url;
    private H5PackParamBean packParamBean;
    private H5DevicePageMessBean devicePageMessBean;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public H5PackParamBean getPackParamBean() {
        return packParamBean;
    }

    public void setPackParamBean(H5PackParamBean packParamBean) {
        this.packParamBean = packParamBean;
    }

    public H5DevicePageMessBean getDevicePageMessBean() {
        return devicePageMessBean;
    }

    public void setDevicePageMessBean(H5DevicePageMessBean devicePageMessBean) {
        this.devicePageMessBean = devicePageMessBean;
    }
}
