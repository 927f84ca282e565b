package com.calsalio.componentlib.service;

import android.util.Log;
import android.util.LruCache;

import com.calsalio.router.annotion.service.ISyringe;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the @Autowired fields of an instance through its generated $$Router$$Autowired class.
 */
public interface AutowiredService {

    String SUFFIX_AUTOWIRED = "$$Router$$Autowired";

    /**
     * @param instance the instance who need autowired.
     */
    void autowire(Object instance);

    class Factory {
        private static volatile Factory instance;
        private AutowiredService autowiredService;

        private Factory() {
        }

        public static Factory getInstance() {
            if (instance == null) {
                synchronized (Factory.class) {
                    if (instance == null) {
                        instance = new Factory();
                    }
                }
            }
            return instance;
        }

        public AutowiredService create() {
            if (autowiredService == null) {
                autowiredService = new AutowiredServiceImpl();
            }
            return autowiredService;
        }
    }

    class AutowiredServiceImpl implements AutowiredService {
        private final LruCache<String, ISyringe> classCache = new LruCache<>(50);
        // classes without a generated injector
        private final List<String> blackList = new ArrayList<>();

        @Override
        public void autowire(Object instance) {
            String className = instance.getClass().getName();
            try {
                if (!blackList.contains(className)) {
                    ISyringe autowiredHelper = classCache.get(className);
                    if (null == autowiredHelper) {
                        autowiredHelper = (ISyringe)
                                Class.forName(className + SUFFIX_AUTOWIRED).getConstructor().newInstance();
                    }
                    classCache.put(className, autowiredHelper);
                    try {
                        autowiredHelper.inject(instance);
                    } catch (RuntimeException ex) {
                        Log.e("AutowiredService", "Autowire failed for " + className, ex);
                    }
                }
            } catch (Exception ex) {
                blackList.add(className);
            }
        }
    }
}
