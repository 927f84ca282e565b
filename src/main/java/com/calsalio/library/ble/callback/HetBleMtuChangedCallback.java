/*
 * MTU request callback: the resulting MTU value, or the failure exception.
 */
package com.calsalio.library.ble.callback;

/**
 * 描述：MTU设置回调
 */

public interface HetBleMtuChangedCallback {

    void onSetMTUFailure(final Exception exception);

    void onMtuChanged(int mtu);
}
