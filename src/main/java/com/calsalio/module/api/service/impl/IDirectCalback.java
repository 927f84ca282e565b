/*
 * Generic service interface under the BaseServiceApi marker, whose single method judges a target
 * of type T.
 */
package com.calsalio.module.api.service.impl;

import com.calsalio.module.api.service.base.BaseServiceApi;

public interface IDirectCalback<T> extends BaseServiceApi {
    /**
     * 返回true,表示直通，false 表示拦截
     *
     * @param target
     */
    public boolean onDirectInterceptor(T target);

}
