/*
 * Chains interceptors through a next link; process returns true to stop the chain, as
 * DeviceIntercepter's loop does, and false to pass control on.
 */
package com.zalrivia.library.basecore.lib.router.interceptor;

import android.content.Context;

public abstract class Interceptor {
    private Interceptor next;

    /**
     * 下一个事务
     * @return
     */
    public Interceptor next( ){
        return next;
    }

    /**
     * 设置下一个事务
     * @param next
     */
    public void setNext(Interceptor next) {
        this.next = next;
    }

    /**
     * 事务执行方法，这里定义好，如果执行后需要执行下一个
     */
    public abstract boolean process(Context context);
}
