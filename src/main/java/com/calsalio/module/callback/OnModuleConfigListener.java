/*
 * Callback for a discovered device object, state messages and configuration failures.
 */
package com.calsalio.module.callback;

public interface OnModuleConfigListener {

    public void onModuleDiscover(Object devcie);

    public void onModuleState(int state, String message);

    void onMuduleConfigFailed(int status, String message);

}
