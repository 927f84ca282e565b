package com.calsalio.bind.logic.bean.device;

import com.activeandroid.annotation.Table;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.constant.BindMode;

/**
 * 待绑定的产品（字段见 {@link DevProductBean}），另带绑定方式与扫描到的蓝牙信息；存于 "deviceproductbean" 表
 */
@Table(name = "deviceproductbean")
public class DeviceProductBean<T> extends DevProductBean<T> {

    private BindMode bindMode = BindMode.NORMAL;
    private BelDetailBean bleBean;

    public BindMode getBindMode() {
        return bindMode;
    }

    public void setBindMode(BindMode bindMode) {
        this.bindMode = bindMode;
    }

    public BelDetailBean getBleBean() {
        return bleBean;
    }

    public void setBleBean(BelDetailBean bleBean) {
        this.bleBean = bleBean;
    }
}
