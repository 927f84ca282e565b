/*
 * Reads the SleepingSceneModel table through ActiveAndroid and brings rows into line with the
 * downloader's tasks before listing them. getScenesByType first rewrites progress and status for
 * rows flagged as started, then returns downloaded rows followed by unfinished ones.
 * isResourceReady checks each non-empty resource URL of a scene against a suffix list for its
 * media kind.
 */
package com.calsalio.communitybase;

import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask;
import com.calsalio.sleep.dolphin.DolphinConstant;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;

import java.util.ArrayList;
import java.util.List;

public class SleepingSceneManager {

    /**
     * 更新本地下载状态
     *
     * @param sceneType type
     */
    private static void refreshDownloadState(int sceneType) {
        // Only rows already flagged as started are reconciled, oldest saveTime first.
        List<SleepingSceneModel> sceneModels = new Select().from(SleepingSceneModel.class)
                .where("sceneType = ? and isStartDownLoad = ?", sceneType, true)
                .orderBy("saveTime").execute();
        // This saves changes to the database, so later queries in the same call see the updated
        // rows.
        updateDownloadProgress(sceneModels);
    }

    /**
     * 获取本地场景列表
     */
    public static List<SleepingSceneModel> getScenesByType(int sceneType) {

        //更新下载状态
        refreshDownloadState(sceneType);

        // Downloaded rows (statue 5, by saveTime) come first, then unfinished rows (by priority).
        // Status 5 is not in the unfinished set, so no row appears twice, but a status-5 row not
        // flagged as started appears in neither list.
        List<SleepingSceneModel> sceneModels = new ArrayList<>();
        List<SleepingSceneModel> downloadedSceneModels = getDownloadedScenes(sceneType);
        List<SleepingSceneModel> unfinishedSceneModels = getUnfinishedScenes(sceneType);
        if (downloadedSceneModels != null && downloadedSceneModels.size() > 0)
            sceneModels.addAll(downloadedSceneModels);

        if (unfinishedSceneModels != null && unfinishedSceneModels.size() > 0)
            sceneModels.addAll(unfinishedSceneModels);

        // newStatus is set only on the returned objects and is not saved.
        for (SleepingSceneModel model : sceneModels) {
            if (model.isNew()) {
                model.setNewStatus(1);
            }
        }
        return sceneModels;
    }

    /**
     * 获取本地已下载场景列表
     */
    public static List<SleepingSceneModel> getDownloadedScenes(int sceneType) {
        return new Select().from(SleepingSceneModel.class)
                .where("sceneType = ? and isStartDownLoad = ? and statue = ?", sceneType, 1, 5).orderBy("saveTime").execute();
    }

    /**
     * 获取本地某条Scene
     */
    public static SleepingSceneModel getSceneById(int id) {
        // Returns the first match or null; with duplicate sceneIds, which row comes first is not
        // controlled, since there is no ordering.
        List<SleepingSceneModel> list = new Select().from(SleepingSceneModel.class).where("sceneId = ?", id).execute();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 获取本地未下载场景列表
     */
    public static List<SleepingSceneModel> getUnfinishedScenes(int sceneType) {
        return new Select().from(SleepingSceneModel.class)
                .where("sceneType = ? and statue in ('-1','0','1','2','3','4','6')", sceneType).orderBy("priority asc").execute();
    }

    private static void updateDownloadProgress(List<SleepingSceneModel> scenes) {
        if (scenes != null && scenes.size() > 0) {
            for (SleepingSceneModel model : scenes) {
                DownloadTask downloadTask = DownLoaderManager.getInstance().getRequestById(model.getTaskId());
                if (downloadTask != null) {
                    model.setStartDownLoad(true);
                    // A task reported as not existing keeps the started flag but resets progress
                    // to 0.
                    if (downloadTask.getStatus() == DownLoaderManager.DownloadStatus.NOTEXIST.value()) {
                        model.setProgress(0);
                        model.save();
                    } else {
                        model.setProgress(downloadTask.getProgress());
                        // A live task's progress is copied onto the row and the check flag is
                        // cleared.
                        model.setCheck(false);
                        model.save();
                    }

                } else {
                    // With no task found, only a row stored as complete is reset to not existing,
                    // progress 0, not started; other statuses are left as they are.
                    if (model.getStatue() == DownLoaderManager.DownloadStatus.COMPLETE.value()) {
                        model.setStatue(DownLoaderManager.DownloadStatus.NOTEXIST.value());
                        model.setProgress(0);
                        model.setStartDownLoad(false);
                        model.save();
                    }
                }
            }
        }
    }

    /**
     * Type 1 scenes come before type 2, and each call refreshes download state for its own type.
     */
    public static List<SleepingSceneModel> getAllScenes() {
        List<SleepingSceneModel> models = new ArrayList<>();
        models.addAll(getScenesByType(1));
        models.addAll(getScenesByType(2));
        return models;
    }

    /**
     * 检查各资源地址是否以允许的后缀结尾
     */
    public static boolean isResourceReady(SleepingSceneModel sceneModel) {
        // An empty URL counts as acceptable; each non-empty URL must end in a suffix from its
        // list. The alpha and voice URLs are checked against the audio suffixes.
        final String alphaUrl = sceneModel.getAlphaUrl();
        boolean alphaOk = true;
        if (!TextUtil.isTextEmpty(alphaUrl)) {
            alphaOk = endsWithAny(alphaUrl, DolphinConstant.AUDIO_SUFFIXES);
        }
        final String audioUrl = sceneModel.getAudioUrl();
        boolean audioOk = true;
        if (!TextUtil.isTextEmpty(audioUrl)) {
            audioOk = endsWithAny(audioUrl, DolphinConstant.AUDIO_SUFFIXES);
        }
        boolean audioIcon = true;
        if (!TextUtil.isTextEmpty(sceneModel.getAudioPictureUrl())) {
            audioIcon = endsWithAny(sceneModel.getAudioPictureUrl(), DolphinConstant.IMAGE_SUFFIXES);
        }
        boolean videoIcon = true;
        if (!TextUtil.isTextEmpty(sceneModel.getVideoPictureUrl())) {
            videoIcon = endsWithAny(sceneModel.getVideoPictureUrl(), DolphinConstant.IMAGE_SUFFIXES);
        }
        boolean voiceUrl = true;
        if (!TextUtil.isTextEmpty(sceneModel.getVoiceUrl())) {
            voiceUrl = endsWithAny(sceneModel.getVoiceUrl(), DolphinConstant.AUDIO_SUFFIXES);
        }
        boolean videoUrl = true;
        if (!TextUtil.isTextEmpty(sceneModel.getVideoUrl())) {
            videoUrl = endsWithAny(sceneModel.getVideoUrl(), DolphinConstant.VIDEO_SUFFIXES);
        }
        return alphaOk && audioOk && audioIcon && videoIcon && voiceUrl && videoUrl;
    }

    /**
     * A null or empty suffix array accepts any path. The path is trimmed first and the match is
     * case-sensitive, so "a.X " matches suffix ".X" but not ".x".
     */
    private static boolean endsWithAny(String path, String[] endString) {
        boolean ret = true;
        if (endString != null && endString.length != 0) {
            ret = false;
            for (String end : endString) {
                if (path.trim().endsWith(end)) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

}
