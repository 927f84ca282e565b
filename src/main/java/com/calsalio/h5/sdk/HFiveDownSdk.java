/*
 * Implements the H5 plugin download interface by forwarding each call to the PlugDownloadManager
 * singleton: first-time device loading, updating one device plugin and fetching the common plugin,
 * each reporting through the caller's listener. The class holds no state, and release only clears
 * the manager's listeners.
 */
package com.calsalio.h5.sdk;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.PlugDownloadManager;
import com.calsalio.h5.sdk.bean.DevPluginBean;
import com.calsalio.h5.sdk.down.callback.OnPlugDownloadListener;
import com.calsalio.library.hfive.IHFiveDownSDK;

public class HFiveDownSdk implements IHFiveDownSDK<DeviceBean, DevPluginBean, OnPlugDownloadListener> {

    @Override
    public void startDownHFiveDevPlug(DeviceBean device, OnPlugDownloadListener listener) {

        // This is the same manager call HFivePlugLoader makes, but here the caller's listener is
        // passed directly instead of wrapped.
        PlugDownloadManager.getInstance().loadCommAndDevFirst(device, listener);
    }

    @Override
    public void startUpdateHFiveDevPlug(DevPluginBean pluginBean, OnPlugDownloadListener listener) {
        PlugDownloadManager.getInstance().updateDevPlugin(pluginBean, listener);
    }

    @Override
    public void startDownHFiveCommPlug(OnPlugDownloadListener listener) {
        PlugDownloadManager.getInstance().downloadCommPlugin(listener);
    }

    @Override
    public void release() {
        PlugDownloadManager.getInstance().clearListeners();
    }
}
