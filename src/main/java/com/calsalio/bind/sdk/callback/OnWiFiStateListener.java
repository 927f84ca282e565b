/*
 * Callback that receives each non-null WiFiBean produced by WiFiStateHelper.
 */
package com.calsalio.bind.sdk.callback;

import com.calsalio.module.bean.WiFiBean;

public interface OnWiFiStateListener {

    void onWiFiChange(WiFiBean wiFiBean);

}
