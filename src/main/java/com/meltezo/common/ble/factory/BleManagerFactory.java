/*
 * Creates and caches one BLE manager per product id in a static SparseArray. A cached manager is
 * reused while it reports a non-null context. Otherwise the given class is built by reflection,
 * given a DeviceBean carrying the product id, initialised with the application context when the
 * factory asks for it, and stored over any earlier entry.
 */
package com.meltezo.common.ble.factory;

import android.content.Context;
import android.util.SparseArray;

import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.ble.base.model.ClinkBleLocalBean;
import com.calsalio.basic.model.DeviceBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BleManagerFactory {

    private static SparseArray<BaseBleNsdManager> managerMap = new SparseArray<>();

    /**
     * 创建 蓝牙操作类对象
     * @param clz 蓝 牙操作类
     */
    public static BaseBleNsdManager createInstance(BaseClinkBleProductFactory productFactory, Class<?> clz) {
        return createInstance(productFactory,clz,null);
    }

    private static BaseBleNsdManager getBleNsdManager(int productId) {
        return managerMap.get(productId);
    }


    /**
     * 创建 蓝牙操作类对象
     * @param clz 蓝牙操作类
     */
    public static BaseBleNsdManager createInstance(BaseClinkBleProductFactory productFactory, Class<?> clz, ClinkBleLocalBean bleData) {
        int productId = productFactory.getProductId();
        Context context = productFactory.context;
        // A cache hit ignores clz and bleData, so a later call for the same product with a
        // different class still returns the first manager.
        if (getBleNsdManager(productId) != null&&getBleNsdManager(productId).getContext() != null) {
            return getBleNsdManager(productId);
        } else if (null == clz) {
            throw new NullPointerException("no class in giving package");
        } else {
            BaseBleNsdManager bleNsdManager = null;
            try {
                if (bleData == null) {
                    // setAccessible allows a private no-arg constructor; when bleData is given,
                    // the class must declare a constructor taking ClinkBleLocalBean.
                    Constructor constructor = clz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    bleNsdManager = (BaseBleNsdManager) constructor.newInstance();
                } else {
                    Constructor constructor = clz.getDeclaredConstructor(ClinkBleLocalBean.class);
                    constructor.setAccessible(true);
                    bleNsdManager = (BaseBleNsdManager) constructor.newInstance(bleData);
                }
                // With a null factory context, the manager is still cached, but it gets no
                // DeviceBean and no init call.
                if (context != null) {
                    DeviceBean d = new DeviceBean();
                    d.setProductId(productId);
                    bleNsdManager.setDeviceBean(d);
                    if(productFactory.isNeedInitBle) {
                        bleNsdManager.init(context.getApplicationContext());
                    }
                }
                managerMap.put(productId,bleNsdManager);
                return bleNsdManager;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
