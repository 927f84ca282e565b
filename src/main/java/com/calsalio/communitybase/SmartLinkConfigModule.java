/*
 * Starts and stops a one-tap Wi-Fi configuration through com.hiflying.smartlink.v7.a.i(), giving
 * it the application context, the password and the SSID. The module reports MODULE_ID_SMART_LINK
 * as its id.
 */
package com.calsalio.communitybase;

import android.app.Activity;

import com.calsalio.module.util.Logc;

/**
 * 傻瓜式配置
 */
public class SmartLinkConfigModule extends AbstractModuleConfig {


    /**
     * SoftAp配置
     */
    public static final int MODULE_ID_AP_CONFIG = 11;

    /**
     * 傻瓜式配
     */
    public static final int MODULE_ID_SMART_LINK = 24;

	public static final int MODULE_ID_BLE_CONFIG = 29;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startConfig(Activity activity, String ssid, String password)throws Exception {

		// Writes the SSID to the log.
		Logc.d("ssid:"+ssid);

		// Note the argument order: password comes before ssid. The application context is passed
		// rather than the Activity.
		com.hiflying.smartlink.v7.a.i().start(activity.getApplicationContext(),
				password, ssid);
	}


	@Override
	public void stopConfig() {
		com.hiflying.smartlink.v7.a.i().stop();
	}



	@Override
	public int getModuleId() {
		return MODULE_ID_SMART_LINK;
	}

}
