/*
 * Connects the multicast sender to the module framework: startConfig builds a fresh
 * MarvellManager, passes it the SSID and password and starts it, and stopConfig stops the most
 * recent one.
 */
package com.quaverel.marvell;

import android.app.Activity;
import android.content.Context;

import com.calsalio.communitybase.AbstractModuleConfig;
import com.calsalio.module.util.Logc;

public class MarvellV1WiFiModule extends AbstractModuleConfig {
    final String moduleName = "marvell";
    final int moduleId = 8;
    WifiConfigBase scanner;

    public MarvellV1WiFiModule() {
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    /**
     * The context is ignored; this behaves like the no-argument constructor.
     */
    public MarvellV1WiFiModule(Context context) {
        this();
    }


    @Override
    public void startConfig(Activity activity, String ssid, String psd) throws Exception {
        Logc.d("uu## MarvellV1WiFiImpl.startConfig ssid="+ssid);
        scanner = new MarvellManager(activity);
        scanner.setSsid(ssid);
        scanner.setPassword(psd);
        scanner.start();
    }

    @Override
    public void stopConfig() {
        // Does nothing if startConfig has never run.
        if(scanner != null) {
            scanner.stop();
        }
    }
}
