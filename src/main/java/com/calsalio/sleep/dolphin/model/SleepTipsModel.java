/*
 * Caches tips as ActiveAndroid rows in the SleepTipsModel table. saveTips replaces the whole table
 * with a given list, and getLocalTips reads every row back and keeps the result in a static field.
 * Only tipsId, intro and content carry @Column, so after a save and reload the publish and show
 * times, status and type read back as null or 0.
 */
package com.calsalio.sleep.dolphin.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "SleepTipsModel")
public class SleepTipsModel extends Model implements Serializable {

    /**
     * {
     * "tipsId": 1,
     * "intro": "闹钟摆在床头,总有一天会闹出病来!",
     * "content": "<p style='text-indent:2em '>对于睡眠不足7小时的人有24000个DANA死亡。亚健康的6倍！国内外大量调查表明，温血动物大脑中海马神经元细胞有节奏的振荡活动，对于脑的认知加工和基本功能是必不可少的。</p>",
     * "publishStatus": 0,
     * "startPublishTime": null,
     * "endPublishTime": null,
     * "beginShowTime": "2015-12-01 09:03:22.000",
     * "endShowTime": "2015-12-01 09:03:24.000",
     * "type": 0,
     * "updateTime": "2016-08-09 15:15:54.608",
     * "publishTime": "2016-08-09 15:15:55.014"
     * },
     */
    @Column
    private int tipsId;
    @Column
    private String intro;
    @Column
    private String content;
    /**
     * From here down the fields are not columns: they exist only in objects built in memory and
     * are never stored.
     */
    private int publishStatus;
    private String startPublishTime;
    private String endPublishTime;
    private String beginShowTime;
    private String endShowTime;
    private int type;
    private String updateTime;
    private String publishTime;

    /**
     * Written only by getLocalTips here. volatile makes the latest assigned list visible to other
     * threads, but that list is the same object returned to the caller, not a copy.
     */
    private static volatile List<SleepTipsModel> sleepTipsModels;


    /**
     * The delete runs outside the transaction. If a save throws, the inserts roll back but the old
     * rows are already gone, leaving the table empty. A null list also lets the delete run before
     * the loop throws.
     */
    public static void saveTips(List<SleepTipsModel> list) {
        // 覆盖条数
        new Delete().from(SleepTipsModel.class).execute();
        ActiveAndroid.beginTransaction();
        try {
            for (SleepTipsModel model : list) {
                model.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static List<SleepTipsModel> getLocalTips() {
        sleepTipsModels = new Select().from(SleepTipsModel.class).execute();
        return sleepTipsModels;
    }

    public String getBeginShowTime() {
        return beginShowTime;
    }

    public String getContent() {
        return content;
    }

    /**
     * Declared to return Object while the field and setter use String, so callers must cast the
     * result to use it as text; getStartPublishTime works the same way.
     */
    public Object getEndPublishTime() {
        return endPublishTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }

    public String getIntro() {
        return intro;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public Object getStartPublishTime() {
        return startPublishTime;
    }

    public int getTipsId() {
        return tipsId;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setBeginShowTime(String beginShowTime) {
        this.beginShowTime = beginShowTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndPublishTime(String endPublishTime) {
        this.endPublishTime = endPublishTime;
    }

    public void setEndShowTime(String endShowTime) {
        this.endShowTime = endShowTime;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setStartPublishTime(String startPublishTime) {
        this.startPublishTime = startPublishTime;
    }

    public void setTipsId(int tipsId) {
        this.tipsId = tipsId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
