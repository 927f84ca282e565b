package com.calsalio.communitybase;

import java.util.List;

/**
 * Makes an instance of every implementation registered for an interface; see ModuleRegistry.
 */
public class ComponentLoader {

    public static <T> List<T> createAll(Class<T> type) {
        return ModuleRegistry.createAll(type);
    }
}
