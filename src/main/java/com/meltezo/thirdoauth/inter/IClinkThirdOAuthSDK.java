package com.meltezo.thirdoauth.inter;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Third-party OAuth operations keyed by ClinkThirdOAuthPlatformType; each async call reports
 * through the callback passed in.
 */
public interface IClinkThirdOAuthSDK {
	/**
	 * start to open yunmi activity
	 *
	 * @param activity
	 * @param list
	 */
	void startThirdOAuthPage(Activity activity, List<ClinkThirdOAuthPlatformType> list);

    /**
     * clink
     *
     * @param context
     * @param clinkThirdOAuthPlatformType
     * @param yunmiCallback
     */
    void authorize(Context context, ClinkThirdOAuthPlatformType clinkThirdOAuthPlatformType, ClinkThirdOAuthCallback yunmiCallback);

    /**
     * get clinkUserToken
     * @param context
     * @param deviceId
     * @param yunmiCallback
     */
    void getToken(Context context, int deviceId, ClinkThirdOAuthCallback yunmiCallback);


    /**
     * bind third oauth platform device
     *
     * @param context
     * @param platformType
     * @param yunmiBindDeviceCallback
     */
    void bindDeviceToClife(Context context,ClinkThirdOAuthPlatformType platformType,ClinkBindDeviceCallback yunmiBindDeviceCallback);

    /**
     * Clears the login state of one platform only; logoutAll clears every platform.
     */
    void logout(ClinkThirdOAuthPlatformType platformType);

    void logoutAll();

    /**
     * Resolves which third-party platform a device id belongs to, reported through the listener.
     */
    void getDeviceType(Context context,int  deviceId, OnClinkDevicePlatformTypeListen onDeviceTypeListen);
}
