package com.meltezo.common.base.product;

/**
 * 接入 clink 的一个产品
 */
public interface BaseProduct {

    /**
     * 在宿主中注册的产品ID
     */
    int getProductId();
}
