package com.meltezo.viomi;

import android.content.Context;

/**
 * Yunmi authorization API; results come back through YunmiCallback rather than return values.
 */
public interface IYunmiSDKApi {

	/**
	 * start to open yunmi activity
	 *
	 * @param activity
	 * @param list
	 */
	void authorize(Context activity, YunmiCallback list);


	void getToken(YunmiCallback callback);

	void bindYunmiDeviceToClife(Context applicationContext, YunmiCallback yunmiBindDeviceCallback);

	/**
	 * Synchronous check, unlike the other calls, which all report through callbacks.
	 */
	boolean isAuthLogin();

	void logout();

}
