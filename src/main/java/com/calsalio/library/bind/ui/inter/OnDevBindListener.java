package com.calsalio.library.bind.ui.inter;

/**
 * Result of the device binding screens.
 */
public interface OnDevBindListener<T> {

    void onDevBindSucess(T device);

    void onDevBindFailed(Exception e);
}
