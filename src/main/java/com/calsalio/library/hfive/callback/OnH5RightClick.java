package com.calsalio.library.hfive.callback;

import android.app.Activity;

/**
 * Handles the right button of the H5 device pages; returns false when it does not handle it, so
 * the page does its own action.
 */
public interface OnH5RightClick<T> {

    boolean onRightClick(Activity activity, T device);
}
