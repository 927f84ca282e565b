package com.calsalio.device.sdk.callback;

import android.app.Activity;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;

/**
 * 指定产品的设备位置点击，由外部处理
 */
public interface IPositionCallback {

    /**
     * 处理位置的产品 ID
     */
    int getProductId();

    /**
     * @return true 表示已处理，不再打开默认的房间列表
     */
    boolean onPositionClick(Activity activity, DeviceBean deviceBean, TextView positionView);
}
