/*
 * Callbacks for a forced logout with an error code, for handling a login from elsewhere, and for
 * supplying a Context.
 */
package com.calsalio.commonservices.callback;

import android.app.Activity;
import android.content.Context;

/**
 * 相关方法回调接口
 */

public interface SleepPlanService {
    /**
     * 强制登出 清除全部数据且跳转到登陆界面
     */
    void loginOut(Context context, String errorcode);

    /**
     * 其他地方登录
     */
    void otherLogin(Activity activity, Object msg);

    Context getContext();
}
