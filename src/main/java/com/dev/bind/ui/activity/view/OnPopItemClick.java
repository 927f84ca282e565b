package com.dev.bind.ui.activity.view;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * 弹出列表中某项的点击
 */
public interface OnPopItemClick {

    void onPopItem(DevProductBean item);
}
