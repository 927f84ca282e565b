/*
 * Keeps one process-wide helper that restarts unfinished scene downloads. tryStart collects scenes
 * whose status is START, DOWNLOADING or ERROR into pendingModels. On mobile data it returns true
 * and holds them until an RxBus dialog event arrives; otherwise it starts them when a network is
 * available. The confirm event starts every held scene. The cancel event sets each one to PAUSE,
 * saves it and tells the registered callbacks. The running flag lets only one tryStart act until
 * release clears it.
 */
package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.component.scene.service.SceneDataDownloadListenerManager;
import com.calsalio.sleep.dolphin.component.scene.service.SceneDataDownloadService;
import com.calsalio.sleep.dolphin.manager.NetworkStatusManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ResourceDownloadHelper {
    private Context context;
    private boolean running = false;
    private List<SleepingSceneModel> pendingModels;

    private static volatile ResourceDownloadHelper instance;

    private ResourceDownloadHelper(Context context) {
        this.context = context;
        pendingModels = new ArrayList<>();
        RxBus.getInstance().register("EVENT_DOWNLOAD_DIALOG_WEHEN_NETWORK_CHANGE_CONFIRMCLICK", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                downloadPending();
            }
        }, ResourceDownloadHelper.class);

        RxBus.getInstance().register("EVENT_DOWNLOAD_DIALOG_WEHEN_NETWORK_CHANGE_CANCELCLICK", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                for (SleepingSceneModel curr : pendingModels) {
                    SleepingSceneModel model = SleepingSceneManager.getSceneById(curr.getSceneId());
                    model.setStatue(DownLoaderManager.DownloadStatus.PAUSE.value());
                    model.save();
                    notifyPaused(model);
                }
                pendingModels.clear();
            }
        }, ResourceDownloadHelper.class);

    }


    private List<SleepingSceneModel> loadScenes() {
        return SleepingSceneManager.getAllScenes();
    }


    private void downloadPending() {
        for (SleepingSceneModel current : pendingModels) {
            SceneDataDownloadService.startDownload(context, current);
        }
        pendingModels.clear();
    }

    public void release() {
        running = false;
    }

    private void notifyPaused(SleepingSceneModel pendingModel) {
        List<SceneDataDownloadListenerManager.DownloadCallback> callbacks = SceneDataDownloadListenerManager.getInstance().getCallbacks();
        if (callbacks != null) {
            for (SceneDataDownloadListenerManager.DownloadCallback current : callbacks) {
                current.pause(pendingModel, "", "");
            }
        }
    }

    public static ResourceDownloadHelper getInstance(Context context) {
        // The Context from the first call is kept; contexts passed later are ignored.
        if (null == instance) {
            synchronized (ResourceDownloadHelper.class) {
                if (null == instance) {
                    instance = new ResourceDownloadHelper(context);
                }
            }
        }
        return instance;

    }

    public boolean tryStart() {
        // A second call before release returns false without scanning again.
        if (running) {
            return false;
        }
        running = true;

        pendingModels.clear();
        List<SleepingSceneModel> models = loadScenes();
        for (SleepingSceneModel curr : models) {
            // Example: scenes in START, PAUSE and ERROR give two pending models; on mobile data
            // the call returns true, and otherwise both start and it returns false.
            if (curr.getStatue() == DownLoaderManager.DownloadStatus.START.value()
                    || curr.getStatue() == DownLoaderManager.DownloadStatus.DOWNLOADING.value()
                    || curr.getStatue() == DownLoaderManager.DownloadStatus.ERROR.value()) {
                pendingModels.add(curr);
            }
        }

        if (NetworkStatusManager.getInstance(context).isOnMobileData()) {
            if (pendingModels.size() > 0) {
                return true;
            }
        }
        // Without a network the models stay in the list and running stays true.
        if (NetworkUtil.isNetworkAvailable(context)) {
            downloadPending();
        }

        return false;
    }

    /**
     * Whether scene downloads wait for the user's consent to use mobile data; see tryStart.
     */
    public boolean hasPendingDownloads() {
        // Returns tryStart's result, so it also sets running, rebuilds the pending list and may
        // start downloads.
        return tryStart();
    }

    /**
     * Lets the next check look at the unfinished scene downloads again.
     */
    public void resumeDownloads() {
        // Only clears running; nothing starts until tryStart is called again.
        release();
    }
}
