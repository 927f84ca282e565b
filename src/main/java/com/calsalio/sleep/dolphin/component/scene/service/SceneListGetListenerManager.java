/*
 * Passes the results of scene-list loads to listeners grouped by scene type in two separate
 * registries, primary and secondary. A caller reporting a result picks the registry with
 * notifyType and the list with sceneType. Each listener in that list then receives either success
 * with the scenes or failure with the exception, in the order it was added.
 */
package com.calsalio.sleep.dolphin.component.scene.service;

import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneListGetListenerManager {
    /**
     * Each map goes from scene type to its listeners. A type's list is created on its first add
     * and stays in the map even after it is emptied.
     */
    private HashMap<Integer, List<SceneListAllGetListener>> primaryListeners;
    private HashMap<Integer, List<SceneListAllGetListener>> secondaryListeners;
    private static SceneListGetListenerManager instance;

    private SceneListGetListenerManager() {
        primaryListeners = new HashMap<Integer, List<SceneListAllGetListener>>();
        secondaryListeners = new HashMap<Integer, List<SceneListAllGetListener>>();
    }

    public static SceneListGetListenerManager getInstance() {
        if (instance == null) {
            synchronized (SceneListGetListenerManager.class) {
                if (instance == null) {
                    instance = new SceneListGetListenerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adding the same listener twice makes it receive each notification twice, and one remove call
     * takes out only one of those entries.
     */
    public void addPrimaryListener(int type, SceneListAllGetListener listener) {
        List<SceneListAllGetListener> listeners = primaryListeners.get(type);
        if (listeners == null) {
            listeners = new ArrayList<SceneListAllGetListener>();
            primaryListeners.put(type, listeners);
        }
        listeners.add(listener);
    }

    public void addSecondaryListener(int type, SceneListAllGetListener listener) {
        List<SceneListAllGetListener> listeners = secondaryListeners.get(type);
        if (listeners == null) {
            listeners = new ArrayList<SceneListAllGetListener>();
            secondaryListeners.put(type, listeners);
        }
        listeners.add(listener);
    }

    public void removePrimaryListener(int type, SceneListAllGetListener listener) {
        List<SceneListAllGetListener> listeners = primaryListeners.get(type);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void removeSecondaryListener(int type, SceneListAllGetListener listener) {
        List<SceneListAllGetListener> listeners = secondaryListeners.get(type);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * notifyType 1 selects primary listeners and any other value selects secondary. For example,
     * notifyType 2 with sceneType 5 reaches only secondary listeners added for type 5. A type with
     * no list does nothing.
     */
    public void notifySuccess(int notifyType, int sceneType, List<SleepingSceneModel> scenes) {
        List<SceneListAllGetListener> listeners;
        if (notifyType == 1) {
            listeners = primaryListeners.get(sceneType);
        } else {
            listeners = secondaryListeners.get(sceneType);
        }
        if (listeners != null) {
            for (SceneListAllGetListener l : listeners) {
                l.success(scenes);
            }
        }
    }

    /**
     * Works like notifySuccess, giving the same Throwable to each selected listener.
     */
    public void notifyFailure(int notifyType, int sceneType, Throwable exception) {
        List<SceneListAllGetListener> listeners;
        if (notifyType == 1) {
            listeners = primaryListeners.get(sceneType);
        } else {
            listeners = secondaryListeners.get(sceneType);
        }
        if (listeners != null) {
            for (SceneListAllGetListener l : listeners) {
                l.failure(exception);
            }
        }
    }

    /**
     * Each notify call triggers exactly one of these two methods on every selected listener.
     */
    public interface SceneListAllGetListener {
        void success(List<SleepingSceneModel> scenes);

        void failure(Throwable e);
    }
}
