package com.meltezo.common.base;

import com.calsalio.module.api.interceptor.DevArgsBean;
import com.meltezo.common.manager.BindProductManager;

/**
 * 当前绑定流程的参数，以及它对应的已注册产品
 */
public class ProductData {

    private static volatile ProductData instance;
    private DevArgsBean argsBean;

    public static ProductData getInstance() {
        if (instance == null) {
            synchronized (ProductData.class) {
                if (instance == null) {
                    instance = new ProductData();
                }
            }
        }
        return instance;
    }

    public DevArgsBean getArgsBean() {
        return argsBean;
    }

    public void setArgsBean(DevArgsBean argsBean) {
        this.argsBean = argsBean;
    }

    /**
     * 当前参数的产品没有注册或不是 clink 产品时为null
     */
    public BaseClinkProductFactory getFactory() {
        if (argsBean == null) {
            return null;
        }
        Object product = BindProductManager.getInstance().getProduct(argsBean.getProductId());
        return product instanceof BaseClinkProductFactory ? (BaseClinkProductFactory) product : null;
    }
}
