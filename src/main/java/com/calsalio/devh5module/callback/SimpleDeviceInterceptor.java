/*
 * Interceptor on the abstract base with no default URL that ignores default data and updateConfig,
 * so only setConfig and updateRun reach the manager.
 */
package com.calsalio.devh5module.callback;

public class SimpleDeviceInterceptor extends AbstractDeviceInterceptor{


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
