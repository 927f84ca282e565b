/*
 * A process-wide singleton that holds a replaceable DevRouterStrategy. navigate forwards an
 * activity and device to that strategy and does nothing while no strategy has been set.
 */
package com.calsalio.sleepdevlib;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.sleepdevlib.biz.DevRouterStrategy;

public class DevRouterHolder {
    private DevRouterHolder(){}
    private static final DevRouterHolder INSTANCE = new DevRouterHolder();
    public static DevRouterHolder getInstance() {
        return INSTANCE;
    }
    public DevRouterStrategy getStrategy() {
        return strategy;
    }
    public void setStrategy(DevRouterStrategy strategy) {
        this.strategy = strategy;
    }
    private DevRouterStrategy strategy;
    public void navigate(Activity act, DeviceBean device){
        if (strategy!=null){
            strategy.navigation(act,device);
        }
    }
}
