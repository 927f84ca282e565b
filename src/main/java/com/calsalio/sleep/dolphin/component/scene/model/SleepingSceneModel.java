/*
 * An ActiveAndroid table row for one sleep scene. It holds the scene's media URLs and sizes for
 * each kind of content (cover, soothing audio, light video, custom audio), publish metadata, and
 * download state (progress, statue, taskId, isStartDownLoad). The picker uses taskId to find the
 * download task and check its files before accepting a non-default scene. cleanData resets the
 * download state of partly downloaded scenes and saves them. getSavePath keeps the root path for
 * default scenes and asks the download manager for a path for the others. Only fields marked
 * @Column are stored; newStatus, refreshScene and isFromHome live only in memory and in Java
 * serialization.
 */
package com.calsalio.sleep.dolphin.component.scene.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;

import java.io.Serializable;
import java.util.List;

/**
 * 睡眠场景实体
 */

@Table(name = "SleepingSceneModel")
public class SleepingSceneModel extends Model implements Serializable {
    @Column
    private boolean isDefault;                           //默认的播放情景
    @Column
    private boolean isStartDownLoad;                        //是否开始下载
    @Column
    private boolean isCheck;
    @Column
    private int progress;                             //下载进度
    /**
     * Starts at -1; cleanData sets it back to 0 when it resets a partly downloaded scene.
     */
    @Column
    private int statue = -1;                          //下载状态
    @Column
    private boolean isNew;

    /**
     * -1 means no download task; otherwise the picker passes it to
     * DownLoaderManager.getRequestById to check that the download finished.
     */
    @Column
    private long taskId = -1;                               //下载任务Id

    @Column
    private long saveTime;                                //存储的时间

    @Column
    private int sceneId;                              //场景Id
    @Column
    private int sceneType;                            //场景类型
    @Column
    private String sceneName;                         //场景名称
    @Column
    private String coverUrl;                          //封面图片
    @Column
    private long coverSize;
    @Column
    private String voiceUrl;                          //舒缓音樂 音频地址
    @Column
    private long voiceSize;
    @Column
    private String alphaUrl;                          //舒缓音樂 背景图片
    /**
     * Unlike the other size fields, stored and returned as a String.
     */
    @Column
    private String alphaSize;

    @Column
    private String videoUrl;                          //光影-音效视频信息
    @Column
    private long videoSize;
    @Column
    private String videoPictureUrl;                   //光影-视频图片
    @Column
    private long videoPictureSize;                    //光影-视频图片

    @Column
    private String audioUrl;                          //自选-音效Mp3音频
    @Column
    private long audioSize;
    @Column
    private String audioPictureUrl;                   //自选-音效Mp3背景图
    @Column
    private long audioPictureSize;
    @Column
    private int priority;                             //优先级
    @Column
    private String applyType;                         //应用类型
    @Column
    private String publishStatus;                     //发布状态
    @Column
    private String publishTime;                       //发布时间
    @Column
    private String updateTime;                        //更新时间
    @Column
    private String createTime;                        //创建时间
    @Column
    private String sceneDetail;                       //场景描述
    @Column
    private long totalsize;                       //总大小
    @Column
    private String sceneIcon;                         //场景图标
    private int newStatus;
    private boolean refreshScene;                     //是否刷新场景


    /**
     * Set by the scene picker's confirmSelection from its fromHome argument just before the
     * selection is stored.
     */
    private boolean isFromHome;   //场景选择页面是否来源于主页面

    /**
     * Only non-default scenes with progress above 0 are reset and saved; default scenes and scenes
     * at progress 0 are left alone and not written. Example: a non-default scene at progress 45
     * comes back with progress 0, statue 0, and both flags false. The list must be non-null.
     */
    public static void cleanData(List<SleepingSceneModel> sceneModels) {
        SleepingSceneModel tempModel;
        for (int i = 0; i < sceneModels.size(); i++) {
            tempModel = sceneModels.get(i);
            if (!tempModel.isDefault() && tempModel.getProgress() > 0) {
                tempModel.setStartDownLoad(false);
                tempModel.setNew(false);
                tempModel.setStatue(0);
                tempModel.setProgress(0);
                tempModel.save();
            }
        }
    }

    public String getAlphaSize() {
        return alphaSize;
    }

    public String getAlphaUrl() {
        return alphaUrl;
    }

    public String getApplyType() {
        return applyType;
    }

    public long getAudioPictureSize() {
        return audioPictureSize;
    }

    public String getAudioPictureUrl() {
        return audioPictureUrl;
    }

    public long getAudioSize() {
        return audioSize;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public long getCoverSize() {
        return coverSize;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getNewStatus() {
        return newStatus;
    }

    public int getPriority() {
        return priority;
    }

    public int getProgress() {
        return progress;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public String getPublishTime() {
        return publishTime;
    }

    /**
     * Default scenes use rootPath unchanged; any other scene gets the path DownLoaderManager
     * derives from rootPath.
     */
    public String getSavePath(String rootPath) {
        if (isDefault) {
            return rootPath;
        } else {
            return DownLoaderManager.getInstance().getDownloadPath(rootPath);
        }
    }

    public long getSaveTime() {
        return saveTime;
    }

    public String getSceneDetail() {
        return sceneDetail;
    }

    public String getSceneIcon() {
        return sceneIcon;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        // Null or empty names and names of up to 6 chars are returned as they are; longer ones are
        // cut to the first 6 UTF-16 units. Example: a 9-char name returns its first 6 chars.
        if (TextUtils.isEmpty(sceneName) || sceneName.length() <= 6) {
            return sceneName;
        } else {
            return sceneName.substring(0, 6);
        }
    }

    public int getSceneType() {
        return sceneType;
    }

    public int getStatue() {
        return statue;
    }

    public long getTaskId() {
        return taskId;
    }

    /**
     * Backed by the column field named totalsize.
     */
    public long getTotalSize() {
        return totalsize;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public long getVideoPictureSize() {
        return videoPictureSize;
    }

    public String getVideoPictureUrl() {
        return videoPictureUrl;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getVoiceSize() {
        return voiceSize;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isFromHome() {
        return isFromHome;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isRefreshScene() {
        return refreshScene;
    }

    public boolean isStartDownLoad() {
        return isStartDownLoad;
    }

    public void setAlphaSize(String alphaSize) {
        this.alphaSize = alphaSize;
    }

    public void setAlphaUrl(String alphaUrl) {
        this.alphaUrl = alphaUrl;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setAudioPictureSize(long audioPictureSize) {
        this.audioPictureSize = audioPictureSize;
    }

    public void setAudioPictureUrl(String audioPictureUrl) {
        this.audioPictureUrl = audioPictureUrl;
    }

    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * The parameter value is stored in isCheck.
     */
    public void setCheck(boolean canPlay) {
        isCheck = canPlay;
    }

    public void setCoverSize(long coverSize) {
        this.coverSize = coverSize;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setFromHome(boolean fromHome) {
        isFromHome = fromHome;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNewStatus(int newStatus) {
        this.newStatus = newStatus;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setRefreshScene(boolean refreshScene) {
        this.refreshScene = refreshScene;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setSceneDetail(String sceneDetail) {
        this.sceneDetail = sceneDetail;
    }

    public void setSceneIcon(String sceneIcon) {
        this.sceneIcon = sceneIcon;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setStartDownLoad(boolean startDownLoad) {
        isStartDownLoad = startDownLoad;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTotalSize(long totalSize) {
        this.totalsize = totalSize;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideoPictureSize(long videoPictureSize) {
        this.videoPictureSize = videoPictureSize;
    }

    public void setVideoPictureUrl(String videoPictureUrl) {
        this.videoPictureUrl = videoPictureUrl;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVoiceSize(long voiceSize) {
        this.voiceSize = voiceSize;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    @Override
    public String toString() {
        // Lists the in-memory fields too, so it shows more than what is stored in the table.
        return "SleepingSceneModel{" +
                "isDefault=" + isDefault +
                ", isStartDownLoad=" + isStartDownLoad +
                ", isCheck=" + isCheck +
                ", progress=" + progress +
                ", statue=" + statue +
                ", isNew=" + isNew +
                ", taskId=" + taskId +
                ", saveTime=" + saveTime +
                ", sceneId=" + sceneId +
                ", sceneType=" + sceneType +
                ", sceneName='" + sceneName + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", coverSize=" + coverSize +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", voiceSize=" + voiceSize +
                ", alphaUrl='" + alphaUrl + '\'' +
                ", alphaSize='" + alphaSize + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoSize=" + videoSize +
                ", videoPictureUrl='" + videoPictureUrl + '\'' +
                ", videoPictureSize=" + videoPictureSize +
                ", audioUrl='" + audioUrl + '\'' +
                ", audioSize=" + audioSize +
                ", audioPictureUrl='" + audioPictureUrl + '\'' +
                ", audioPictureSize=" + audioPictureSize +
                ", priority=" + priority +
                ", applyType='" + applyType + '\'' +
                ", publishStatus='" + publishStatus + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", sceneDetail='" + sceneDetail + '\'' +
                ", totalsize=" + totalsize +
                ", sceneIcon='" + sceneIcon + '\'' +
                ", newStatus=" + newStatus +
                ", refreshScene=" + refreshScene +
                ", isFromHome=" + isFromHome +
                '}';
    }
}
