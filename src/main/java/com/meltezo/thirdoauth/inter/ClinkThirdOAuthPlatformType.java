package com.meltezo.thirdoauth.inter;

/**
 * 设备所属的第三方平台
 */
public enum ClinkThirdOAuthPlatformType {
    /**
     * 本平台设备，无需第三方授权
     */
    CLIFE,
    /**
     * 云米平台设备
     */
    YUNMI
}
