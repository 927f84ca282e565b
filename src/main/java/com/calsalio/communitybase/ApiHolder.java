/*
 * Holds one socket UDP API, one HTTP API and one UDP SDK reference on a ModuleApi subclass, so
 * they can be passed in together through a constructor or replaced one at a time through the
 * setters.
 */
package com.calsalio.communitybase;

import com.calsalio.module.api.callback.IHttpApi;
import com.calsalio.module.api.callback.ISocketUdpApi;
import com.calsalio.module.api.callback.IUdpSDK;
import com.calsalio.module.base.ModuleApi;

public class ApiHolder extends ModuleApi {
    private ISocketUdpApi socketUdpApi;
    private IHttpApi httpApi;
    private IUdpSDK udpSdk;

    public void setSocketUdpApi(ISocketUdpApi socketUdpApi) {
        this.socketUdpApi = socketUdpApi;
    }

    public ISocketUdpApi getSocketUdpApi() {
        return socketUdpApi;
    }

    public IUdpSDK getUdpSdk() {
        return udpSdk;
    }

    public ApiHolder(ISocketUdpApi socketUdpApi, IHttpApi httpApi, IUdpSDK udpSdk) {
        this.socketUdpApi = socketUdpApi;
        this.httpApi = httpApi;
        this.udpSdk = udpSdk;
    }

    /**
     * Leaves all three references null until the setters are called; each getter returns null for
     * a reference that was never set.
     */
    public ApiHolder() {

    }

    public IHttpApi getHttpApi() {
        return httpApi;
    }

    public void setHttpApi(IHttpApi httpApi) {
        this.httpApi = httpApi;
    }

    public void setUdpSdk(IUdpSDK udpSdk) {
        this.udpSdk = udpSdk;
    }

    /**
     * With this constructor the UDP SDK reference stays null.
     */
    public ApiHolder(ISocketUdpApi socketUdpApi, IHttpApi httpApi) {

        this.socketUdpApi = socketUdpApi;
        this.httpApi = httpApi;
    }
}
