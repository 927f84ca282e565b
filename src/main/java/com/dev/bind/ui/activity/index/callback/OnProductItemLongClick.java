package com.dev.bind.ui.activity.index.callback;

import android.view.View;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * 产品的长按
 */
public interface OnProductItemLongClick {

    void onProductItemLongClick(View view, DevProductBean product);
}
