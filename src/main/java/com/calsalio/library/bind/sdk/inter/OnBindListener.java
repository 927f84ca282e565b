/*
 * Binding callback for state messages, progress as percent of max, a failure code, and an untyped
 * success object.
 */
package com.calsalio.library.bind.sdk.inter;

/**
 * 描述：绑定监听
 */

public interface OnBindListener {
    void onBindState(int code, String message);

    void onBindFailed(int code);

    void onBindProgress(float percent, float max);

    void onBindSucess(Object object);
}
