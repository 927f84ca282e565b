package com.calsalio.communitybase;

/**
 * The socket UDP API that ModuleConfigSDK hands to the config modules; see SocketUdpApiImpl.
 */
public class NetworkApiImpl extends SocketUdpApiImpl {
}
