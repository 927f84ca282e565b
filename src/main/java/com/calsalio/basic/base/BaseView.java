package com.calsalio.basic.base;

/**
 * Marker for the views of the MVP screens.
 */
public interface BaseView {
}
