/*
 * An ActiveAndroid table row that holds one scene's id, type, name and media URLs. It keeps the
 * URL columns of SleepingSceneModel but has no sizes, download progress, task id or publish
 * metadata, and adds a free-form backup text column. Each annotated field maps to a column named
 * after it, and getters and setters only read and write the fields.
 */
package com.calsalio.sleep.dolphin.component.scene.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TempSceneModel")
public class TempSceneModel extends Model {
    @Column
    private int sceneType;                            //场景类型
    @Column
    private int sceneId;                              //场景Id
    /**
     * A free text column; nothing in this class reads or interprets its content.
     */
    @Column
    private String backup;

    @Column
    private String coverUrl;                          //封面图片
    @Column
    private String voiceUrl;                          //舒缓音樂 音频地址
    @Column
    private String alphaUrl;                          //舒缓音樂 背景图片

    @Column
    private String videoUrl;                          //光影-音效视频信息

    @Column
    private String audioUrl;                          //自选-音效Mp3音频
    @Column
    private String audioPictureUrl;                   //自选-音效Mp3背景图
    /**
     * Returned as stored, with no shortening, unlike SleepingSceneModel.getSceneName.
     */
    @Column
    private String sceneName;

    @Column
    private String videoPictureUrl;                   //光影-视频图片

    public String getAlphaUrl() {
        return alphaUrl;
    }

    public String getAudioPictureUrl() {
        return audioPictureUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getBackup() {
        return backup;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public int getSceneType() {
        return sceneType;
    }

    public String getVideoPictureUrl() {
        return videoPictureUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setAlphaUrl(String alphaUrl) {
        this.alphaUrl = alphaUrl;
    }

    public void setAudioPictureUrl(String audioPictureUrl) {
        this.audioPictureUrl = audioPictureUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBackup(String backup) {
        this.backup = backup;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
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

    public void setVideoPictureUrl(String videoPictureUrl) {
        this.videoPictureUrl = videoPictureUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
