package com.meltezo.thirdoauth.inter;

/**
 * Receives the platform type resolved by getDeviceType.
 */
public interface OnClinkDevicePlatformTypeListen {

    /**
     * third platform device types
     *
     * @param yinmiDeviceType
     */
    void deviceType(ClinkThirdOAuthPlatformType yinmiDeviceType);

}
