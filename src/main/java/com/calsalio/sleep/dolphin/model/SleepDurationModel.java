/*
 * Keeps a short local history of fall-asleep and get-up times as ActiveAndroid rows, adding one
 * row per call to saveSleepTime. That method first removes rows whose dataTime is 7 or more days
 * before now, then inserts the new row. getSleepDurationList reads every remaining row back as
 * detached copies.
 */
package com.calsalio.sleep.dolphin.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.communitybase.DateUtil;
import com.calsalio.communitybase.TimeFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Table(name = "SleepDurationModel")
public class SleepDurationModel extends Model {
    @Column
    private String dataTime;
    @Column
    private String getUpTime;
    @Column
    private String fallSleepTime;

    public static List<SleepDurationModel> getSleepDurationList() {
        List<SleepDurationModel> list = new ArrayList<>();
        List<SleepDurationModel> models = new Select().from(SleepDurationModel.class).execute();
        // Each copy is a new unsaved model holding only the three strings, so changing it leaves
        // the stored row it came from as it was.
        for (SleepDurationModel model : models) {
            SleepDurationModel newModel = new SleepDurationModel();
            newModel.setDataTime(model.getDataTime());
            newModel.setFallSleepTime(model.getFallSleepTime());
            newModel.setGetUpTime(model.getGetUpTime());
            list.add(newModel);
        }
        return list;
    }

    public static void saveSleepTime(boolean isGetUp, String dateTime) {
        List<SleepDurationModel> models = new Select().from(SleepDurationModel.class).execute();
        Date dateTemp = DateUtil.parseDate(DateUtil.now());
        // 删除 7 天及以前的记录
        for (SleepDurationModel model : models) {
            // A row whose dataTime is 7 days old gives between = 7 and is deleted, while one 6
            // days old is kept. The delete matches on dataTime, so every row sharing that value is
            // removed at once.
            Date date = DateUtil.parseDate(model.getDataTime());
            long between = DateUtil.daysBetween(date, dateTemp);

            if (between >= 7) {
                new Delete().from(SleepDurationModel.class).where("dataTime = ?", model.getDataTime())
                        .execute();
            }
        }
        // fallSleepTime is characters 11 to 15 of dateTime, the HH:mm part of a value shaped
        // yyyy-MM-dd HH:mm, so dateTime needs at least 16 characters. getUpTime is the current
        // hour and minute only when isGetUp is true, otherwise an empty string. A new row is added
        // even when one with the same dataTime exists.
        SleepDurationModel model = new SleepDurationModel(DateUtil.toDataTime(dateTime), dateTime.substring(11, 16),
                isGetUp ? TimeFormatUtil.formatHourMinute(TimeUtil.getCurHour(), TimeUtil.getCurMunite()) : "");
        model.save();
    }

    public String getDataTime() {
        return dataTime;
    }

    public String getFallSleepTime() {
        return fallSleepTime;
    }

    public String getGetUpTime() {
        return getUpTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setFallSleepTime(String fallSleepTime) {
        this.fallSleepTime = fallSleepTime;
    }

    public void setGetUpTime(String getUpTime) {
        this.getUpTime = getUpTime;
    }

    public SleepDurationModel(String dataTime, String fallSleepTime, String getUpTime) {
        this.dataTime = dataTime;
        this.fallSleepTime = fallSleepTime;
        this.getUpTime = getUpTime;
    }


    public SleepDurationModel() {
    }
}
