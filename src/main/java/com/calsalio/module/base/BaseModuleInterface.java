package com.calsalio.module.base;

/**
 * Marks a module object that registers itself by instance; the first interface its class
 * declares is the key it is found under.
 */
public interface BaseModuleInterface {
}
