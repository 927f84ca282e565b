package com.calsalio.communitybase;

import com.calsalio.module.api.service.base.BaseServiceApi;

import java.util.HashMap;
import java.util.Map;

public class DirectCallbackRegistry {

    /**
     * A plain HashMap with no locking. Registering a moduleId again replaces the earlier service.
     */
    private static Map<Integer,BaseServiceApi> services=new HashMap<>();


    public static void registerService(int moduleId,BaseServiceApi apiService) {
        services.put(moduleId,apiService);
    }

    /**
     * Unchecked cast. An unknown id returns null, and a wrong T fails with ClassCastException
     * where the caller uses the result.
     */
    public static <T extends BaseServiceApi> T getService(int moduleId) {
       return (T)services.get(moduleId);
    }

    /**
     * The service registered directly for this id, or null when the bind flow must run as usual.
     */
    public static BaseServiceApi findCallback(int id) {
        return services.get(id);
    }

    public static BaseServiceApi getServiceApi(int id) {
        return services.get(id);
    }

    public static BaseServiceApi get(int id) {
        return services.get(id);
    }

}
