package com.calsalio.mattressdevs.proxy;

/**
 * Callbacks for one mattress connection. The proxy's listener hands each event back on the
 * Activity's UI thread.
 */
public interface IBleCallBack {

    /* 正在同步数据 */
    void syncing();
    /* 已连接 */
    void bleConnected();
    /* 连接失败 */
    void bleDisConnect();
    /* 连接中 */
    void bleConnecting();
    /* 已释放 */
    void bleRelease();
    /* 同步历史数据成功 ，bytes为为空时，表示没有数据 */
    void syncSuc(byte[] bytes);
    /* 同步服务器失败 */
    void syncServerFailed();
    /* 同步历史数据失败 */
    void syncFial();
    /* 同步历史数据进度 */
    void syncProgress( int progress);
    /**
     * Sent when a real-time data request fails, including when the link drops before it could
     * start.
     */
    void realTimeFial();
    void realTimeSuc(byte[] data);

    /**
     * Bluetooth power state change callback
     */
    void blePowerChange(boolean enable, int state);
}
