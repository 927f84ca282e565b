/*
 * Callback that delivers the ClinkDeviceType resolved for a device.
 */
package com.meltezo.yunmi;

public interface OnDeviceTypeListen {

    /**
     * @param yinmiDeviceType
     */
    void deviceType(ClinkDeviceType yinmiDeviceType);

}
