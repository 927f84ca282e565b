package com.calsalio.module.api.service.base;

/**
 * <pre>
 *     desc  : 自定义Service  顶层父类BaseServiceApi
 * </pre>
 */

public interface BaseServiceApi {
}
