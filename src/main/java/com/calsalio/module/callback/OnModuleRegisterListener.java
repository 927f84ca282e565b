/*
 * Callback for state messages, a typed result on success, or a failure Throwable.
 */
package com.calsalio.module.callback;

public interface OnModuleRegisterListener<T> {
    public void onRegiterState(int state, String message);

    public void onRegisterSucess(T register);

    void onRegisterFailed(int status, Throwable error);
}
