/*
 * Keeps one shared list of observers that the scene download service informs when a scene download
 * starts, progresses, pauses, completes or fails. Listeners sit in an unsynchronized list in the
 * order they were added.
 */
package com.calsalio.sleep.dolphin.component.scene.service;

import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;

import java.util.ArrayList;
import java.util.List;

public class SceneDataDownloadListenerManager {
    private static SceneDataDownloadListenerManager instance;
    public List<DownloadCallback> callbacks = new ArrayList<DownloadCallback>();
    /**
     * Creates the shared instance on the first call, checking again under the class lock so that
     * concurrent first calls construct only one object.
     */
    public static SceneDataDownloadListenerManager getInstance(){
        if(instance==null){
            synchronized (SceneDataDownloadListenerManager.class){
                if(instance==null){
                    instance = new SceneDataDownloadListenerManager();
                }
            }
        }
        return instance;
    }

    public void addCallback(DownloadCallback callback) {
        callbacks.add(callback);
    }
    /**
     * Returns the live list, not a copy.
     */
    public List<DownloadCallback> getCallbacks() {
        return callbacks;
    }
    /**
     * List.remove takes out only the first entry equal to the callback, and removing a callback
     * that was never added does nothing.
     */
    public void removeCallback(DownloadCallback callback) {
        callbacks.remove(callback);
    }
    public interface DownloadCallback {
        void start(SleepingSceneModel model, Object task, String path);

        void complete(SleepingSceneModel model, Object task, String path);

        void pause(SleepingSceneModel model, Object task, String path);

        void progress(SleepingSceneModel model, Object task, String path, int progress);

        void error(SleepingSceneModel model, Object task, String path, String errorMsg);
    }
}
