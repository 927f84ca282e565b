package com.calsalio.h5.sdk.manager;

import com.calsalio.h5.sdk.callback.IUserLocationInterface;

/**
 * App 给 H5 JS 桥提供的原生能力（用户位置）
 */
public class AppJsNativeManager {

    private static AppJsNativeManager instance;

    private IUserLocationInterface userLocationInterface;

    public static AppJsNativeManager getInstance() {
        if (instance == null) {
            synchronized (AppJsNativeManager.class) {
                if (instance == null) {
                    instance = new AppJsNativeManager();
                }
            }
        }
        return instance;
    }

    public IUserLocationInterface getUserLocationInterface() {
        return userLocationInterface;
    }

    public void setUserLocationInterface(IUserLocationInterface userLocationInterface) {
        this.userLocationInterface = userLocationInterface;
    }
}
