/*
 * Implements the H5 plugin loading interface by wrapping each HFiveCallback in an OnH5PlugListener
 * and handing it to the PlugDownloadManager singleton. BizLifeCycle registers this class with
 * LibraryRegistry at application start.
 */
package com.calsalio.h5.sdk;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.PlugDownloadManager;
import com.calsalio.h5.sdk.callback.OnH5PlugListener;
import com.calsalio.library.hfive.IHeTHFiveSDK;
import com.calsalio.library.hfive.callback.HFiveCallback;

public class HFivePlugLoader implements IHeTHFiveSDK<DeviceBean> {

    @Override
    public void loadDevHFivePlug(DeviceBean device, HFiveCallback callback) {
        PlugDownloadManager.getInstance().loadCommAndDevFirst(device, new OnH5PlugListener(callback));
    }

    @Override
    public void loadCommHFivePlug(HFiveCallback callback) {
        PlugDownloadManager.getInstance().downloadCommPlugin(new OnH5PlugListener(callback));
    }
}
