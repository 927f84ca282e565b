package com.dev.bind.ui.interceptor;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * 宿主注册的产品点击拦截：onItemClick 返回true则由宿主接管绑定流程
 */
public interface OnItemClickInterceptor {

    boolean onItemClick(DevProductBean productBean);
}
