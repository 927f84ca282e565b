/*
 * Plain serializable holder for one firmware update offer: two download paths, old and new version
 * strings with their ids, a release note and a status, with getters, setters and a toString that
 * lists every field. Nothing here checks values, so strings may be null and ints stay 0 until set.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

public class FirmwareUpdateBean implements Serializable {
    private String oldDeviceVersion;
    /**
     * When non-empty, the upgrade module queues a task of type OTHER for this path.
     */
    private String filePath;
    /**
     * When non-empty, the upgrade module queues an MCU task for this path, placed ahead of the
     * filePath task.
     */
    private String pcbFilePath;
    /**
     * Sent to the server as the version id after an MCU module finishes.
     */
    private int deviceVersionId;
    private String newDeviceVersion;
    private String releaseNote;
    /**
     * Sent as the version id instead of deviceVersionId for any module whose type is not MCU.
     */
    private int deviceBleFirmId;
    private int status;
    private int newDeviceVersionId;

    public int getDeviceBleFirmId() {
        return deviceBleFirmId;
    }

    public void setDeviceBleFirmId(int deviceBleFirmId) {
        this.deviceBleFirmId = deviceBleFirmId;
    }

    public int getDeviceVersionId() {
        return deviceVersionId;
    }

    public void setDeviceVersionId(int deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public void setNewDeviceVersion(String newDeviceVersion) {
        this.newDeviceVersion = newDeviceVersion;
    }

    public String getOldDeviceVersion() {
        return oldDeviceVersion;
    }

    public void setOldDeviceVersion(String oldDeviceVersion) {
        this.oldDeviceVersion = oldDeviceVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPcbFilePath() {
        return pcbFilePath;
    }

    public void setPcbFilePath(String pcbFilePath) {
        this.pcbFilePath = pcbFilePath;
    }

    public int getNewDeviceVersionId() {
        return newDeviceVersionId;
    }

    public void setNewDeviceVersionId(int newDeviceVersionId) {
        this.newDeviceVersionId = newDeviceVersionId;
    }

    /**
     * Includes every field, so one log line shows the whole offer.
     */
    @Override
    public String toString() {
        return "FirmwareUpdateBean{" +
                "oldDeviceVersion='" + oldDeviceVersion + '\'' +
                ", filePath='" + filePath + '\'' +
                ", pcbFilePath='" + pcbFilePath + '\'' +
                ", deviceVersionId=" + deviceVersionId +
                ", newDeviceVersion='" + newDeviceVersion + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", deviceBleFirmId=" + deviceBleFirmId +
                ", status=" + status +
                ", newDeviceVersionId=" + newDeviceVersionId +
                '}';
    }
}
