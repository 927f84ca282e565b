/*
 * Contract for handling a clicked product item, given its DevProductBean and a Context, returning
 * a boolean.
 */
package com.dev.bind.ui.interceptor;

import android.content.Context;

import com.calsalio.bind.bean.device.DevProductBean;

public interface OnItemClickInterceptorEx {
    boolean onItemClick(DevProductBean<?> productBean, Context context);
}
