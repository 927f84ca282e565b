/*
 * Two click callbacks, one for device detail and one for sleep data.
 */
package com.calsalio.mattressdevs.callback;

public interface MattressPopListener {
    public void onDeviceDetailClick();
    public void onSleepDataClick();
}
