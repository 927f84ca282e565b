package com.calsalio.h5.sdk.callback;

/**
 * H5 读写蓝牙设备数据
 */
public interface IGetBleDataInterface {

    void getBLERealTimeData(IH5BleCallBack h5BleCallBack);

    void getBLEHistoryData(IH5BleHistroyCallBack h5BleHistroyCallBack);

    void clearBleHistroyDate();

    void setBLETimeData(IH5BleCallBack h5BleCallBack);

    void getBLETimeData(IH5BleCallBack h5BleCallBack);
}
