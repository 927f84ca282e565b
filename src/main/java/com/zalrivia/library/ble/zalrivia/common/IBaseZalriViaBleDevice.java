/*
 * Device contract: reports the last power reading and a battery flag, and sends real-time, sync,
 * clear and pre-upgrade commands whose results arrive through ZalriViaCallback.
 */
package com.zalrivia.library.ble.zalrivia.common;


public interface IBaseZalriViaBleDevice {
    int getLastPower();

    boolean isLastBatty();

    void sendRealTimeDataCmd(ZalriViaCallback callback);

    void sendSyncDataCmd(ZalriViaCallback callback);

    void sendClearDataCmd(ZalriViaCallback callback);

    void sendPreUpgradeCmd(ZalriViaCallback callback);


}
