/*
 * Contract for a linked third-party account. It authorizes and fetches a token through
 * YunmiCallback, binds devices with a JSONArray callback, checks login state, logs out and looks
 * up a device type.
 */
package com.meltezo.yunmi;

import android.content.Context;

public interface IYunmiSDK {
	/**
	 * start to open yunmi activity
	 *
	 * @param activity
	 * @param list
	 */
	void authorize(Context activity, YunmiCallback list);


	void getToken(YunmiCallback callback);

	void bindYunmiDeviceToClife(Context applicationContext, YunmiBindDeviceCallback yunmiBindDeviceCallback);

	boolean isAuthLogin();

	void logout();


	void getDeviceType(Context context,int  deviceId, OnDeviceTypeListen onDeviceTypeListen);
}
