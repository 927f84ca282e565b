/*
 * Static helpers that keep the download-status table in step with downloads by matching rows on
 * tag. start inserts a row or refreshes an existing one, and pause marks a row paused. delete
 * removes every row with the tag, and getNeedDownloadList returns the rows whose status equals the
 * START value.
 */
package com.calsalio.sleep.dolphin.component.course.download.model;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;

import java.util.List;

public class SleepCoursePlanDownlaodStatusModelUtil {


    /**
     * 开始 下载 ，将 课程id和 tag 对应关系入库。
     */
    public static void start(SleepCoursePlanDownlaodStatusModel model) {
        if (model == null){
            return;
        }
        // If a row already exists for the tag, only its urls, tag and status are overwritten from
        // the passed model; its courseId and progress stay as stored.
        SleepCoursePlanDownlaodStatusModel savedModel = getSleepModel(model.getTag());
        if (savedModel != null){
            savedModel.setUrls(model.getUrls());
            savedModel.setTag(model.getTag());
            savedModel.setStatus(model.getStatus());
            savedModel.save();
        }else{
            model.save();
        }

    }
    /**
     * 暂停，更新数据库状态
     */
    public static void pause(String tag){
        SleepCoursePlanDownlaodStatusModel model = getSleepModel(tag);
        if (model != null){
            // A missing tag is ignored, so no row is created here.
            model.setStatus(DownLoaderManager.DownloadStatus.PAUSE.value());
            model.save();
        }
    }
    /**
     * 删除
     */
    public static void delete(String tag){
        new Delete().from(SleepCoursePlanDownlaodStatusModel.class).where("tag = ?", tag).execute();

    }

    /**
     * 获取模型
     */
    private static SleepCoursePlanDownlaodStatusModel getSleepModel(String tag){
        // executeSingle yields the first matching row, or null when there is none.
        return new Select().from(SleepCoursePlanDownlaodStatusModel.class).where("tag = ?", tag).executeSingle();
    }

    /**
     * 获取需要下载的列表数据。状态为 开始
     */
    public static List<SleepCoursePlanDownlaodStatusModel> getNeedDownloadList(){
        return new Select().from(SleepCoursePlanDownlaodStatusModel.class).where("status = ?",DownLoaderManager.DownloadStatus.START.value()).execute();
    }
}
