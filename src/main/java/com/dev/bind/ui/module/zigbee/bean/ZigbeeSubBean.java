package com.dev.bind.ui.module.zigbee.bean;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;

import java.io.Serializable;
import java.util.List;

/**
 * 绑定zigbee子设备的参数：选中的设备、用户已有的zigbee网关，以及所选产品
 */
public class ZigbeeSubBean implements Serializable {

    private DeviceBean device;
    private List<DeviceBean> zigbeeSubDevs;
    private DevProductBean product;

    public ZigbeeSubBean(DeviceBean device, List<DeviceBean> zigbeeSubDevs, DevProductBean product) {
        this.device = device;
        this.zigbeeSubDevs = zigbeeSubDevs;
        this.product = product;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public List<DeviceBean> getZigbeeSubDevs() {
        return zigbeeSubDevs;
    }

    public DevProductBean getProduct() {
        return product;
    }
}
