package com.calsalio.module.base;

/**
 * 模块公用接口的基类
 */
public abstract class ModuleApi {
}
