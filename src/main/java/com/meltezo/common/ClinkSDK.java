package com.meltezo.common;

import android.util.SparseArray;

import com.meltezo.common.base.ClinkDirectGSMBindTypeBean;

/**
 * clink 接入的全局设置：是否公版v4流程，以及直连/GSM产品的绑定方式
 */
public class ClinkSDK {

    private static volatile ClinkSDK instance;
    private boolean publicV4Version;
    private final SparseArray<ClinkDirectGSMBindTypeBean> bindTypes = new SparseArray<>();

    public static ClinkSDK getInstance() {
        if (instance == null) {
            synchronized (ClinkSDK.class) {
                if (instance == null) {
                    instance = new ClinkSDK();
                }
            }
        }
        return instance;
    }

    public boolean isPublicV4Version() {
        return publicV4Version;
    }

    public void setPublicV4Version(boolean publicV4Version) {
        this.publicV4Version = publicV4Version;
    }

    public void addClinkDirectGSMBindTypeBean(ClinkDirectGSMBindTypeBean bean) {
        if (bean != null) {
            bindTypes.put(bean.getProductId(), bean);
        }
    }

    /**
     * 没有设置时为null
     */
    public ClinkDirectGSMBindTypeBean getClinkDirectGSMBindTypeBean(int productId) {
        return bindTypes.get(productId);
    }
}
