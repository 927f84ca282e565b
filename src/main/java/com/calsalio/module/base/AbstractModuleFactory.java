/*
 * Abstract type that combines ModuleBase's typed config lifecycle with the ModuleFactory connect
 * and config contract, and adds nothing of its own.
 */
package com.calsalio.module.base;

public abstract class AbstractModuleFactory<T> extends ModuleBase<T> implements ModuleFactory {
}
