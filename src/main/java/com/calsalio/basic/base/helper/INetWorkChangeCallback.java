package com.calsalio.basic.base.helper;

/**
 * Told which host the requests go to after a switch.
 */
public interface INetWorkChangeCallback {

    void onNetWorkChanged(String host);
}
