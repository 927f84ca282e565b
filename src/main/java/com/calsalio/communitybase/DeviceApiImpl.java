package com.calsalio.communitybase;

/**
 * The UDP SDK that ModuleConfigSDK hands to the device modules; see UdpSDKImpl.
 */
public class DeviceApiImpl extends UdpSDKImpl {
}
