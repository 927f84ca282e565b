/*
 * Interceptor on the abstract base that has no default URL and ignores default data and config
 * updates.
 */
package com.calsalio.devh5module.callback;

public class EmptyDeviceInterceptor extends AbstractDeviceInterceptor {


    @Override
    public String getDefaultUrl() {
        return null;
    }

    @Override
    public void setDefaultData(boolean fromAppData, String key, String value) {

    }

    @Override
    public void updateConfig(String content) {

    }
}
