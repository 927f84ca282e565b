package com.calsalio.bluetoothoperate.proxy;

/**
 * 历史数据回调
 */

public interface IHistoryDataListener {

    /**
     * 失败
     *
     * @param s
     */
    void onFail(String s, int resultCode);

    /**
     * 接收结束
     *
     * @param json  json
     */
    void receiveFinish(byte[] json);

}
