package com.calsalio.basic.base;

/**
 * Marker for the models of the MVP screens.
 */
public interface BaseModel {
}
