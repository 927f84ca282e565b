package com.dev.bind.ui.activity.index.callback;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * 产品的点击
 */
public interface OnProductItemClick {

    void onProductItemClick(DevProductBean product);
}
