package com.dev.bind.ui.activity.index.callback;

import com.calsalio.bind.bean.device.DevTypeIdBean;

/**
 * 左侧设备类型菜单的点击
 */
public interface OnMenuItemClick {

    void onMenuItemClick(DevTypeIdBean type);
}
