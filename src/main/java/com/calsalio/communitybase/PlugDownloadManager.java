/*
 * Tracks plugin download listeners by request id and starts download or version-check work through
 * H5PlugDownloadIntentService. Each start method uses the listener's hashCode as the request id,
 * registers the listener under it and passes the id to the service. dispatchDownloadEvent later
 * hands each status event to the listener whose id matches the event's. Listeners stay registered
 * until removeListener or clearListeners is called.
 */
package com.calsalio.communitybase;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.biz.BaseH5DownloadHandler;
import com.calsalio.h5.sdk.bean.DevPluginBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.h5.sdk.down.callback.OnPlugDownloadListener;
import com.calsalio.h5.sdk.down.service.H5PlugDownloadIntentService;
import com.calsalio.log.Logc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlugDownloadManager {
    /**
     * A concurrent map, so dispatch can iterate while listeners are added or removed.
     */
    private ConcurrentHashMap<Integer, OnPlugDownloadListener> listeners = new ConcurrentHashMap<Integer, OnPlugDownloadListener>();
    private static PlugDownloadManager instance;

    /**
     * Lazily creates the shared instance; the second null check inside the class lock keeps two
     * threads from both creating one.
     */
    public static PlugDownloadManager getInstance() {
        if (instance == null) {
            synchronized (PlugDownloadManager.class) {
                if (instance == null) {
                    instance = new PlugDownloadManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addListener(Integer eventId, OnPlugDownloadListener listener) {
        // Null ids or listeners are ignored; an existing id is overwritten by the new listener.
        if (listener != null && eventId != null) {
            listeners.put(eventId, listener);
        }
    }


    public synchronized void removeListener(Integer eventId) {
        if (eventId != null) {
            listeners.remove(eventId);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void dispatchDownloadEvent(H5StatusBean event) {
        if (event == null) {
            return;
        }
        for (Map.Entry<Integer, OnPlugDownloadListener> entry : listeners.entrySet()) {
            Integer eventId = entry.getKey();
            // Only a listener whose id equals the event id is called; events with no matching
            // listener are dropped.
            if (event.getEventId() == eventId.intValue()) {
                OnPlugDownloadListener listener = entry.getValue();
                if (listener != null) {
                    listener.onDownloadEvent(event);
                }
            }
        }
    }


    public void checkCommAndDevVersion(DeviceBean deviceBean, Activity activity) {
        if (activity != null) {
            int reqId = -1;
            // The extra is the request id stored by loadCommAndDevFirst; without an Integer extra,
            // the check runs with id -1.
            Object obj = deviceBean.getExtra();
            if (obj != null && obj instanceof Integer) {
                reqId = (int) obj;
                // The listener registered under that id is cast to BaseH5DownloadHandler so it can
                // be given the current activity.
                BaseH5DownloadHandler downloadHandler = (BaseH5DownloadHandler) (Object) listeners.get(reqId);
                if (downloadHandler != null) {
                    downloadHandler.setCurrentActivity(activity);
                }
            }
            Logc.log("====>checkCommAndDevVersion:" + reqId);
            H5PlugDownloadIntentService.startCheckDevVersion(activity, deviceBean, reqId);
        }
    }

    public void loadCommAndDevFirst(DeviceBean deviceBean, OnPlugDownloadListener listener) {
        Logc.log("====>loadCommAndDevFirst:" + (listener != null ? listener.hashCode() : -1));
        if (listener != null) {
            // Storing the id in the device bean lets a later checkCommAndDevVersion call on the
            // same bean find this listener.
            int id = listener.hashCode();
            deviceBean.setExtra(id);
            addListener(id, listener);
            H5PlugDownloadIntentService.startDevPlugDownload(listener.getContext(), deviceBean, listener != null ? listener.hashCode() : -1);
        }
    }


    public void updateDevPlugin(DevPluginBean devPluginBean, OnPlugDownloadListener listener) {
        Logc.log("====>updateDevPlugin:" + (listener != null ? listener.hashCode() : -1));
        if (listener != null) {
            // Registering the same listener again replaces its entry, since its hashCode gives the
            // same key.
            addListener(listener.hashCode(), listener);
            H5PlugDownloadIntentService.startNewDevPlugDownload(listener.getContext(), devPluginBean, listener != null ? listener.hashCode() : -1);
        }
    }

    public void downloadCommPlugin(OnPlugDownloadListener listener) {
        if (listener != null) {
            addListener(listener.hashCode(), listener);
            H5PlugDownloadIntentService.startCommPlugDownload(listener.getContext(), listener != null ? listener.hashCode() : -1);
        }
    }
}
