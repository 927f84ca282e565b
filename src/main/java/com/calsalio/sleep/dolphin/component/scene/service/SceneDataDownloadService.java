/*
 * Runs scene downloads as an Android started service: static helpers send an intent carrying a
 * serialized scene model and an action code, and onStartCommand dispatches it to download, pause
 * or restart handling. A download looks up the stored scene by id, gathers its non-empty asset
 * URLs into one DownloadRequest, enqueues it with DownLoaderManager and saves the returned task id
 * on the model. Each request gets a SceneDownloadCallback, kept in the static tasks map by scene
 * id, which updates and saves the model's status and progress and forwards events to
 * SceneDataDownloadListenerManager's listeners. A newer request for the same scene marks the older
 * callback cancelled, so the older callback's later events only call stopSelf.
 */
package com.calsalio.sleep.dolphin.component.scene.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zalrivia.library.basecore.utils.TextUtil;
import com.calsalio.communitybase.SleepingSceneManager;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadRequest;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneDataDownloadService extends Service {
    /**
     * Action codes are read from the "type" extra. Any other value, or a missing extra (read as
     * -1), makes onStartCommand stop the service for that start id.
     */
    public static final int ACTION_DOWNLOAD = 1;
    public static final int ACTION_PAUSE = 2;
    public static final int ACTION_RESTART = 3;

    /**
     * Maps a scene id to the callback of its latest request. A new download of the same scene
     * replaces the entry, and complete, pause and error events remove it. The map is static, so
     * cancelCallback can reach it without a service instance.
     */
    public static HashMap<Integer, SceneDownloadCallback> tasks = new HashMap<Integer, SceneDownloadCallback>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so binding yields null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which Android may deliver when it recreates a START_STICKY service, is
        // stopped at once.
        if (intent != null) {
            int type = intent.getIntExtra("type", -1);
            if (intent.hasExtra("model")) {
                // The download and pause paths use only the scene id from this model and look up
                // the stored scene again.
                SleepingSceneModel model = (SleepingSceneModel) intent.getSerializableExtra("model");
                if (type == ACTION_DOWNLOAD) {
                    fetchAndDownload(startId, model);
                } else if (type == ACTION_PAUSE) {
                    pauseDownloadTask(startId, model);
                } else if (type == ACTION_RESTART) {
                    // Restart removes the downloader's task and deletes its record, using the task
                    // id carried by the intent's model. It enqueues nothing new.
                    DownLoaderManager.getInstance().removeTaskById(model.getTaskId());
                    DownLoaderManager.getInstance().deleteById(model.getTaskId());
                } else {
                    stopSelf(startId);
                }
            } else {
                stopSelf(startId);
            }
        } else {
            stopSelf(startId);
        }
        return START_STICKY;
    }

    private void pauseDownloadTask(int startId, SleepingSceneModel model) {
        // Uses the stored scene because it holds the task id that startDownloadTask saved.
        SleepingSceneModel model1 = SleepingSceneManager.getSceneById(model.getSceneId());
        DownLoaderManager.getInstance().removeTaskById(model1.getTaskId());
        // Sets PAUSE and saves it here directly, separately from any pause event the downloader
        // later sends to the callback.
        model1.setStatue(DownLoaderManager.DownloadStatus.PAUSE.value());
        model1.save();

        // stopSelf(startId) stops the service only if no newer start request has arrived, so
        // downloads started later keep it running.
        stopSelf(startId);
    }

    private void startDownloadTask(int startId, SleepingSceneModel model) {
        // Nothing is enqueued when the lookup found no stored scene.
        if (model == null) {
            return;
        }
        DownloadRequest request = new DownloadRequest();
        // URLs are added in the order alpha, audio, audio picture, video picture, voice, video,
        // and empty ones are skipped. If all six are empty, the request goes out with an empty
        // list.
        List<String> urls = new ArrayList<String>();
        if (!TextUtil.isTextEmpty(model.getAlphaUrl())) {
            urls.add(model.getAlphaUrl());
        }
        if (!TextUtil.isTextEmpty(model.getAudioUrl())) {
            urls.add(model.getAudioUrl());
        }
        if (!TextUtil.isTextEmpty(model.getAudioPictureUrl())) {
            urls.add(model.getAudioPictureUrl());
        }
        if (!TextUtil.isTextEmpty(model.getVideoPictureUrl())) {
            urls.add(model.getVideoPictureUrl());
        }
        if (!TextUtil.isTextEmpty(model.getVoiceUrl())) {
            urls.add(model.getVoiceUrl());
        }
        if (!TextUtil.isTextEmpty(model.getVideoUrl())) {
            urls.add(model.getVideoUrl());
        }
        // The request key is the scene id with a fixed prefix, for example scene 12 gives
        // "sceneid12".
        request.setKey("sceneid" + model.getSceneId());
        request.setName(model.getSceneName());
        request.setTotalSize(model.getTotalSize());
        request.setUrls(urls);
        // Flags the scene's previous callback before its map entry is overwritten, so only the
        // newest callback changes the model or notifies listeners.
        cancelCallback(model);
        SceneDownloadCallback callback = new SceneDownloadCallback(model, startId);
        tasks.put(model.getSceneId(), callback);
        model.setStartDownLoad(true);
        DownLoaderManager.getInstance().setCategory(DownLoaderManager.DownloadCategory.SCENE);
        // The id that enqueueRequest returns is saved on the model, and pauseDownloadTask later
        // reads it back from storage.
        model.setTaskId(DownLoaderManager.getInstance().enqueueRequest(request, callback));
        model.save();
    }

    /**
     * Only sets the callback's cancelled flag. It does not touch the downloader task or remove the
     * map entry.
     */
    public static void cancelCallback(SleepingSceneModel scene) {
        SceneDownloadCallback callback = tasks.get(scene.getSceneId());
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * Links one enqueued request to its scene model and to the listeners. startId belongs to the
     * start request that created it and is passed to stopSelf when the download ends or the
     * callback is cancelled.
     */
    private class SceneDownloadCallback implements DownLoaderManager.DownloadCallback {
        private int startId;
        private boolean cancelled;
        private SleepingSceneModel model;
        /**
         * Counts progress events that arrive while listeners exist, starting from 0 for each
         * callback, to thin out listener notifications.
         */
        private int progressCount;

        public SceneDownloadCallback(SleepingSceneModel sceneModel, int startId) {
            this.model = sceneModel;
            this.startId = startId;
        }

        private void removeFromTasks() {
            tasks.remove(Integer.valueOf(model.getSceneId()));
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void start(Object o, String s) {
            // Once cancelled, each event skips the model update and the listeners and only calls
            // stopSelf for its own start id.
            if (!cancelled) {
                model.setStatue(DownLoaderManager.DownloadStatus.START.value());
                List<SceneDataDownloadListenerManager.DownloadCallback> callbacks = SceneDataDownloadListenerManager.getInstance().getCallbacks();
                if (callbacks != null) {
                    for (SceneDataDownloadListenerManager.DownloadCallback l : callbacks) {
                        l.start(model, o, s);
                    }
                }
                model.save();
            } else {
                stopSelf(startId);
            }
        }

        @Override
        public void complete(Object o, String s) {
            Logc.log("testneedhasnewscene" + " complete 1:" + model.getSceneId() + "");
            if (!cancelled) {
                ToastHelper.showMessage(getApplicationContext(), getApplicationContext().getResources().getString(R.string.dp_scene_download_finished));
                // Progress is forced to 100 whatever value the last progress event reported.
                model.setProgress(100);
                model.setStatue(DownLoaderManager.DownloadStatus.COMPLETE.value());
                // A scene still marked new gets flagged for refresh and loses its new mark on its
                // first completed download.
                if (model.isNew()) {
                    model.setRefreshScene(true);
                    model.setNew(false);
                }
                model.save();
                List<SceneDataDownloadListenerManager.DownloadCallback> callbacks = SceneDataDownloadListenerManager.getInstance().getCallbacks();
                if (callbacks != null) {
                    for (SceneDataDownloadListenerManager.DownloadCallback l : callbacks) {
                        l.complete(model, o, s);
                    }
                }
                // The entry leaves tasks only after the listeners have run, so tasks.size() still
                // counts this scene during their complete calls.
                removeFromTasks();
                stopSelf(startId);
            } else {
                stopSelf(startId);
            }
        }

        @Override
        public void pause(Object o, String s) {
            if (!cancelled) {
                model.setStatue(DownLoaderManager.DownloadStatus.PAUSE.value());
                List<SceneDataDownloadListenerManager.DownloadCallback> callbacks = SceneDataDownloadListenerManager.getInstance().getCallbacks();
                if (callbacks != null) {
                    for (SceneDataDownloadListenerManager.DownloadCallback l : callbacks) {
                        l.pause(model, o, s);
                    }
                }
                model.save();
                // Dropping the entry means the next download of this scene registers a fresh
                // callback.
                removeFromTasks();
            } else {
                stopSelf(startId);
            }
        }

        @Override
        public void progress(Object o, String s, int i) {
            if (!cancelled) {
                model.setProgress(i);
                model.setStatue(DownLoaderManager.DownloadStatus.DOWNLOADING.value());
                List<SceneDataDownloadListenerManager.DownloadCallback> callbacks = SceneDataDownloadListenerManager.getInstance().getCallbacks();
                if (callbacks != null) {
                    progressCount++;
                    // Notify listeners every 3rd update with one or two running tasks, otherwise every 5th
                    if (progressCount % (tasks.size()*3 <=6 && tasks.size()*3 >0 ? 3 : 5) == 0) {
                        for (SceneDataDownloadListenerManager.DownloadCallback l : callbacks) {
                            l.progress(model, o, s, i);
                        }
                    }
                }
                // The model is saved on every progress event, even when the listeners are skipped.
                model.save();
            } else {
                stopSelf(startId);
            }
        }

        @Override
        public void error(Object o, String s, String s1) {
            if (!cancelled) {
                model.setStatue(DownLoaderManager.DownloadStatus.ERROR.value());
                List<SceneDataDownloadListenerManager.DownloadCallback> callbacks = SceneDataDownloadListenerManager.getInstance().getCallbacks();
                if (callbacks != null) {
                    for (SceneDataDownloadListenerManager.DownloadCallback l : callbacks) {
                        // Listeners receive the downloader's error text unchanged as errorMsg.
                        l.error(model, o, s, s1);
                    }
                }
                model.save();
                removeFromTasks();
                stopSelf(startId);
            } else {
                stopSelf(startId);
            }
        }
    }

    private void fetchAndDownload(int startId, SleepingSceneModel model) {
        // Looks up the stored scene by id, so the request is built from stored URLs and the task
        // id is written to the stored object.
        SleepingSceneModel localModel = SleepingSceneManager.getSceneById(model.getSceneId());
        startDownloadTask(startId, localModel);
    }

    public static void restartDownload(Context context, SleepingSceneModel model) {
        Intent service = new Intent(context, SceneDataDownloadService.class);
        service.putExtra("model", model);
        service.putExtra("type", SceneDataDownloadService.ACTION_RESTART);
        context.startService(service);
    }

    public static void pauseDownload(Context context, SleepingSceneModel model) {
        Intent service = new Intent(context, SceneDataDownloadService.class);
        service.putExtra("model", model);
        service.putExtra("type", SceneDataDownloadService.ACTION_PAUSE);
        context.startService(service);
    }

    /**
     * Each helper puts the model and an action code into an explicit intent for this service, and
     * startService hands it to onStartCommand.
     */
    public static void startDownload(Context context, SleepingSceneModel model) {
        Intent service = new Intent(context, SceneDataDownloadService.class);
        service.putExtra("model", model);
        service.putExtra("type", SceneDataDownloadService.ACTION_DOWNLOAD);
        context.startService(service);
    }
}
