package com.calsalio.module.api.interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * How an interceptor wants the bind guide to run: its module, its bind type and whether the Wi-Fi
 * input page is shown.
 */
public class DevGuideArgsBean {

    private int moduleId;
    /**
     * 0 公版V4；1 拦截器接管所有产品，其它只接管productIds中的产品
     */
    private int bindType;
    private boolean needWiFiInputView;
    private List<Integer> productIds = new ArrayList<Integer>();

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public boolean isNeedWiFiInputView() {
        return needWiFiInputView;
    }

    public void setNeedWiFiInputView(boolean needWiFiInputView) {
        this.needWiFiInputView = needWiFiInputView;
    }

    public List<Integer> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Integer> productIds) {
        this.productIds = productIds == null ? new ArrayList<Integer>() : productIds;
    }

    public boolean containProductId(int productId) {
        return productIds.contains(productId);
    }
}
