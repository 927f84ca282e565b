package com.meltezo.common.manager;

import android.util.SparseArray;

import com.meltezo.common.base.product.BaseProduct;

/**
 * 已注册的 clink 产品，按产品ID查找
 */
public class BindProductManager {

    private static volatile BindProductManager instance;
    private final SparseArray<BaseProduct> products = new SparseArray<>();

    public static BindProductManager getInstance() {
        if (instance == null) {
            synchronized (BindProductManager.class) {
                if (instance == null) {
                    instance = new BindProductManager();
                }
            }
        }
        return instance;
    }

    public synchronized void register(BaseProduct product) {
        if (product != null) {
            products.put(product.getProductId(), product);
        }
    }

    public synchronized void unregister(int productId) {
        products.remove(productId);
    }

    public synchronized BaseProduct getProduct(int productId) {
        return products.get(productId);
    }
}
