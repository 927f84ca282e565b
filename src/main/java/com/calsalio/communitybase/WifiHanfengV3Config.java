/*
 * Module config for module id 3 that uses a BleScanner, with the given ssid as the name filter and
 * the password as the address filter. stopConfig stops that scanner if one was created.
 */
package com.calsalio.communitybase;

import android.app.Activity;

import com.calsalio.module.util.Logc;

public class WifiHanfengV3Config extends AbstractModuleConfig {
    public static final int MODULE_ID = 3;
    public static final int CONFIG_TYPE = 25;

    private BleScanner configurator = null;

    @Override
    public void startConfig(Activity activity, String ssid, String password) throws Exception{
        configurator = new BleScanner(activity);
        configurator.setFilterName(ssid);
        configurator.setFilterAddress(password);

        // The scanner is created and configured before this check. A null password therefore
        // throws with configurator already assigned, and a later stopConfig still calls stopScan
        // on it.
        if (password == null) {
            throw new Exception("WiFi's password is null");
        }

        Logc.d("uu## WiFiHanfengV3Impl.startConfig ssid="
                + ssid);

        configurator.startScan();
    }

    @Override
    public void stopConfig() {
        if (configurator != null) {
            configurator.stopScan();
        }
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
