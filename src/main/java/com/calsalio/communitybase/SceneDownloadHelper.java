/*
 * Keeps the selected sleep scene in shared preferences, judges a scene's download state, starts or
 * pauses its download, and posts toggle and switch events on the default EventBus. The selection
 * is stored as an id under "selectposition" and as a model encoded by SleepingSceneCodec under
 * "scenceModel". The sceneChanged flag lives only in memory.
 */
package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.component.scene.service.SceneDataDownloadService;
import com.calsalio.sleep.dolphin.event.ToggleEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 场景下载帮助类,用来初始化加载数据的状态
 */
public class SceneDownloadHelper {

    /**
     * 当前场景是否改变
     */
    private static boolean sceneChanged;
    public static final int RESULT_STARTED = 1;
    public static final int RESULT_STOPPED = 2;

    /**
     * 判断场景是否已经下载好
     */
    public static boolean isDownloaded(SleepingSceneModel sceneModel) {

        // All three conditions must hold: the download has started, the scene is not new, and the
        // status is COMPLETE. A finished scene that is still marked new does not count as
        // downloaded.
        return
                sceneModel.isStartDownLoad()
                        && !sceneModel.isNew()
                        && sceneModel.getStatue() ==
                        DownLoaderManager.DownloadStatus.COMPLETE.value();
    }

    public static void postSceneStateOn() {
        EventBus.getDefault().post(new ToggleEvent(true));
    }

    public static void postSceneStateOff() {
        EventBus.getDefault().post(new ToggleEvent(false));
    }


    public static int getSceneType(Context context) {
        int selectedSceneId = getSelectedSceneId(context);

        // The two built-in ids map directly to types 1 and 2. Any other id uses the saved model's
        // type, and when nothing is saved the result is 1.
        if (selectedSceneId == SleepingSceneProvider.SCENE_ID_PRIMARY) {
            return 1;
        } else if (selectedSceneId == SleepingSceneProvider.SCENE_ID_SECONDARY) {
            return 2;
        }

        SleepingSceneModel model = SceneDownloadHelper.getSavedScene(context);
        if (model != null) {
            return model.getSceneType();
        }

        return 1;
    }

    public static boolean isDefaultScene(SleepingSceneModel scene) {
        if (scene == null) {
            return false;
        }

        // Returns true for a default scene or for any downloaded scene; null gives false.
        return scene.isDefault() || isDownloaded(scene);
    }

    public static void setSceneChanged(boolean isChanged) {
        sceneChanged = isChanged;
    }

    public static void postSceneSwitchEvent(boolean isUpdateScene) {
        com.calsalio.sleep.dolphin.event.SwitchEvent event = new com.calsalio.sleep.dolphin.event.SwitchEvent(isUpdateScene);
        EventBus.getDefault().post(event);
    }

    public static boolean isSceneChanged() {
        return sceneChanged;
    }


    public static void saveSelectedScene(Context context, SleepingSceneModel model) {
        // The id and the model are written under separate keys: getSelectedSceneId reads the first
        // and getSavedScene decodes the second.
        SharePreferencesUtil.putInt(context, "selectposition", model.getSceneId());
        SharePreferencesUtil.putString(context, "scenceModel", SleepingSceneCodec.encode(model));
    }

    public static int getSelectedSceneId(Context context) {
        int type = SharePreferencesUtil.getInt(context, "selectposition");
        // -99999 is treated as "no stored selection". The default scene for type 1 is then looked
        // up and saved, so later calls read it directly.
        if (type == -99999) {
            type = SleepingSceneProvider.getDefaultScene(context, 1).getSceneId();
            SharePreferencesUtil.putInt(context, "selectposition", type);
        }
        return type;
    }

    public static SleepingSceneModel getSavedScene(Context context) {
        String content = SharePreferencesUtil.getString(context, "scenceModel");
        return SleepingSceneCodec.decode(content);
    }

    public static int toggleDownload(Context context, SleepingSceneModel downloadingScene) {
        // A download that is starting or running is paused, and RESULT_STOPPED is returned. Every
        // other status, including a finished one, starts the download and returns RESULT_STARTED.
        if (downloadingScene.getStatue() == DownLoaderManager.DownloadStatus.START.value()
                || downloadingScene.getStatue() == DownLoaderManager.DownloadStatus.DOWNLOADING.value()) {
            SceneDataDownloadService.pauseDownload(context, downloadingScene);
            return RESULT_STOPPED;
        }
        SceneDataDownloadService.startDownload(context, downloadingScene);
        return RESULT_STARTED;
    }

}
