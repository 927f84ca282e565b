/*
 * No-op IConnectListener with two extra callbacks, onPowerChange and onRelease, so listeners
 * override only the events they need.
 */
package com.zalrivia.library.ble.zalrivia;

import com.zalrivia.library.ble.android.common.IConnectListener;

public class ZalriViaConnectAdapter implements IConnectListener {
    @Override
    public void onConnectFail(int errCode, String errMsg) {


    }

    @Override
    public void onConnectSuc() {

    }

    @Override
    public void onDisConnect() {

    }

    @Override
    public void onConnecting() {

    }

    public void onPowerChange(boolean lowPower, int power) {

    }

    public void onRelease() {

    }
}
