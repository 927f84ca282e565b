/*
 * Builds and caches two built-in sleeping scenes and resolves a scene id to a model that can be
 * used. getDefaultScene creates one model per scene type from the static resource tables the first
 * time it is asked and returns that same object on later calls. getDownloadedScene maps the two
 * default ids straight to those built-in models. For any other id, it returns the stored database
 * row only when its download task is complete and every downloaded file exists; otherwise it falls
 * back to the primary default. Both methods are static synchronized, so they share the class lock.
 */
package com.calsalio.communitybase;

import android.content.Context;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;

import java.util.List;

/**
 * 睡眠场景Model提供
 */

public class SleepingSceneProvider {
    /**
     * getDownloadedScene maps these two ids back to the built-in scenes.
     */
    public static  int SCENE_ID_PRIMARY = -17;//主场景默认id
    public static  int SCENE_ID_SECONDARY = -16;//次场景默认id


    private static int[] sceneIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * In each resource table, index 0 feeds the primary scene and index 1 the secondary scene.
     * audioPaths[2] is what getGuideVoicePath returns.
     */
    private static int[] coverResIds = new int[]{R.drawable.media_pre2, R.drawable.def_lightmusic_preview};
    private static int[] iconResIds = new int[]{R.drawable.ic_scene_nuture_rain_default, R.drawable.ic_scene_little_music_default};
    private static int[] audioResIds = new int[]{R.raw.media2};
    private static int[] pictureResIds = new int[]{R.drawable.media2, R.drawable.def_lightmusic_bg};
    private static String[] sceneNames = new String[]{"璀璨星空","第四个维度"};
    private static String[] audioPaths = new String[]{"sleepingmusic/media2.mp3", "sleepingmusic/def_lightmusic.mp3", "sleepingmusic/voice_sleeping_guide.mp3"};


    private static volatile SleepingSceneModel primaryScene;
    private static volatile SleepingSceneModel secondaryScene;

    /**
     * A sceneType of 1 gives the primary scene; any other value, such as 0 or 3, gives the
     * secondary scene. Each model is created once under the class lock. Later calls return the
     * same object, so any changes a caller makes to it are seen by every later caller.
     */
    public static synchronized SleepingSceneModel getDefaultScene(Context mContext, int sceneType) {
        if (sceneType == 1) {
            if (primaryScene == null) {
                primaryScene = new SleepingSceneModel();
                primaryScene.setDefault(true);
                primaryScene.setSceneType(1);
                primaryScene.setSceneId(SCENE_ID_PRIMARY);
                primaryScene.setAudioUrl(audioPaths[0]);
                primaryScene.setCoverUrl("res://drawable/" + coverResIds[0]);
                primaryScene.setSceneIcon("res://drawable/" + iconResIds[0]);
                // The picture is stored as the bare resource id string, without the prefix used
                // for the cover and icon.
                primaryScene.setVideoPictureUrl(pictureResIds[0]+"");
                primaryScene.setSceneName(sceneNames[0]);
                primaryScene.setVoiceUrl("sleepingmusic/voice_rain_guide.mp3");
            }
            return primaryScene;
        } else {
            if (secondaryScene == null) {
                secondaryScene = new SleepingSceneModel();
                secondaryScene.setDefault(true);
                secondaryScene.setSceneId(SCENE_ID_SECONDARY);
                secondaryScene.setSceneType(2);
                secondaryScene.setAudioUrl(audioPaths[1]);
                secondaryScene.setCoverUrl("res://drawable/" + coverResIds[1]);
                secondaryScene.setSceneIcon("res://drawable/" + iconResIds[1]);
                secondaryScene.setVideoPictureUrl(pictureResIds[1]+"");
                secondaryScene.setSceneName(sceneNames[1]);
                secondaryScene.setAudioPictureUrl(pictureResIds[1]+"");
            }
            return secondaryScene;
        }
    }

    public static  String getGuideVoicePath() {
        return audioPaths[2];
    }

    public static synchronized SleepingSceneModel getDownloadedScene(Context context, int downloadedSceneId) {
        if (downloadedSceneId == SCENE_ID_PRIMARY) {
            return getDefaultScene(context,1);
        } else if (downloadedSceneId == SCENE_ID_SECONDARY) {
            return getDefaultScene(context,2);
        } else {
            DownloadTask request;
            From from = new Select().from(SleepingSceneModel.class);
            // Only a row whose download was started matches, and executeSingle returns at most one
            // model, or null when nothing matches.
            SleepingSceneModel model = (SleepingSceneModel) from.where("sceneId = ? and isStartDownLoad = ?", downloadedSceneId,true).executeSingle();
            // A task id of zero or less means there is no download task to check, so the code
            // falls through to the default scene.
            if (model != null && model.getTaskId()> 0) {
                request = DownLoaderManager.getInstance().getRequestById(model.getTaskId());
                if (request != null) {
                    if (request.getStatus() == DownLoaderManager.DownloadStatus.COMPLETE.value()) {
                        String savePath = request.getSavePath();
                        // The save path can name several files, split apart by splitUrlsPublic. An
                        // empty or null list falls through to the default scene.
                        List<String> list = DownLoaderManager.getInstance().splitUrlsPublic(savePath);
                        if (list != null && list.size() > 0) {
                            int count = 0;
                            for (String url : list) {
                                if (DownLoaderManager.getInstance().isFileExists(url)) {
                                    count++;
                                }
                            }
                            // Every file must exist on disk. For example, if 3 paths are listed
                            // and only 2 exist, count is 2, not 3, so the primary default is
                            // returned instead.
                            if (count == list.size()) {
                                return model;
                            }
                        }
                    }
                }
            }
        }
        // Any check that fails above, including an unknown id, returns the primary default scene,
        // never the secondary one.
        return getDefaultScene(context,1);
    }
}
