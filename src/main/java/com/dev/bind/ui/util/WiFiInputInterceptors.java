/*
 * Asks ModuleRegistry to create every registered IWiFiInputActivityInterceptor and returns the
 * first whose args carry the given module ID, or null when none match or none are registered.
 */
package com.dev.bind.ui.util;

import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;

import java.util.List;

public class WiFiInputInterceptors {

    public static IWiFiInputActivityInterceptor findWiFiInputInterceptor(int moduleId) {
        List<IWiFiInputActivityInterceptor> list = ModuleRegistry.createAll(IWiFiInputActivityInterceptor.class);
        if (list == null || list.isEmpty()) return null;

        // List order decides the result when several interceptors share a module ID; interceptors
        // with null args are skipped.
        for (IWiFiInputActivityInterceptor interceptor : list) {
            DevGuideArgsBean devGuideArgsBean = interceptor.getArgs();

            if (devGuideArgsBean == null || devGuideArgsBean.getModuleId() != moduleId)
                continue;
            return interceptor;
        }
        return null;
    }
}
