/*
 * Resumes pending course downloads as a single shared instance. checkAndStart collects the stored
 * status models that need downloading and whose status equals START. It starts them at once, or on
 * mobile data returns true and waits. The caller then answers through two RxBus events: the
 * confirm event starts pendingModels, and the cancel event pauses each one and empties the list.
 * Each started model gets a ModelCallback registered with CourseDownloadHelper, which logs events
 * and removes itself on complete, error or pause.
 */
package com.calsalio.sleep.dolphin.component.course.download;

import android.content.Context;

import androidx.annotation.Keep;

import com.calsalio.basic.base.RxBus;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.course.download.model.SleepCoursePlanDownlaodStatusModel;
import com.calsalio.sleep.dolphin.component.course.download.model.SleepCoursePlanDownlaodStatusModelUtil;
import com.calsalio.sleep.dolphin.manager.NetworkStatusManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 课程下载基础库
 */

public class CourseDataDownloadManager {
    @Keep
    private static final String TAG = "CourseDataDownloadManager";

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile CourseDataDownloadManager instance;
    /**
     * Whatever context the first getInstance call passed is kept for the life of the singleton.
     */
    private Context appContext;
    /**
     * Filled by checkAndStart, then started by the confirm event or paused and cleared by the
     * cancel event.
     */
    private List<SleepCoursePlanDownlaodStatusModel> pendingModels;

    /**
     * Set by checkAndStart and cleared only by clearCheckFlag; while set, further checks return
     * false without doing anything.
     */
    private boolean isChecking = false;


    private CourseDataDownloadManager(Context context) {
        this.appContext = context;
        pendingModels = new ArrayList<>();
        RxBus.getInstance().register("EVENT_DOWNLOAD_DIALOG_WEHEN_NETWORK_CHANGE_CONFIRMCLICK", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                startDownloads();
            }
        },CourseDataDownloadManager.class);

        RxBus.getInstance().register("EVENT_DOWNLOAD_DIALOG_WEHEN_NETWORK_CHANGE_CANCELCLICK", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                for (SleepCoursePlanDownlaodStatusModel model : pendingModels) {
                    SleepCoursePlanDownlaodStatusModelUtil.pause(model.getTag());
                }
                pendingModels.clear();
            }
        },CourseDataDownloadManager.class);
    }

    /**
     * For each model, one callback is registered under its tag, then every url is handed to the
     * helper with a local path built from the course id and the url. The helper ignores a start
     * when the downloader already has a group for that tag.
     */
    private void startDownloads() {
        for (SleepCoursePlanDownlaodStatusModel model : pendingModels) {
            Logc.log(TAG, "model startDownLoad:" + model.getCourseId());

            CourseDownloadHelper.getInstance(appContext).addCallback(model.getTag(), new ModelCallback(model));

            for (String url : model.getUrlList()) {
                Logc.log(TAG, "model startDownLoad url:" + url);
                CourseDownloadHelper.getInstance(appContext).selectCategory(DownLoaderManager.DownloadCategory.COURSE);
                CourseDownloadHelper.getInstance(appContext).startDownload(model.getTag(), url, CourseDownloadHelper.getLocalPath(model.getCourseId(), url));
            }
        }
    }


    /**
     * The context argument matters only on the first call, which creates the instance.
     */
    public static CourseDataDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CourseDataDownloadManager.class) {
                if (instance == null) {
                    instance = new CourseDataDownloadManager(context);
                }
            }
        }
        return instance;
    }

    private List<SleepCoursePlanDownlaodStatusModel> getNeedDownloadList() {
        return SleepCoursePlanDownlaodStatusModelUtil.getNeedDownloadList();
    }

    /**
     * Tracks one model's events; it removes itself on each of the three end events so it is called
     * no more for that tag, while progress and start only log.
     */
    private class ModelCallback implements DownLoaderManager.DownloadCallback {

        public SleepCoursePlanDownlaodStatusModel model;

        public ModelCallback(SleepCoursePlanDownlaodStatusModel courseDownlaodStatusModel) {
            this.model = courseDownlaodStatusModel;
        }

        private void unregister() {
            CourseDownloadHelper.getInstance(appContext).removeCallback(model.getTag(), this);
        }

        @Override
        public void complete(Object tag, String path) {
            Logc.log(TAG, "complete mModel.getCourseId:" + model.getCourseId() + " hashcode:" + this.hashCode());
            unregister();
        }

        @Override
        public void error(Object tag, String path, String errorMsg) {
            Logc.log(TAG, "error mModel.getCourseId:" + model.getCourseId());
            unregister();
        }

        @Override
        public void pause(Object tag, String path) {
            Logc.log(TAG, "pause mModel.getCourseId:" + model.getCourseId());
            unregister();
        }

        @Override
        public void progress(Object tag, String path, int percent) {
            Logc.log(TAG, "progress mModel.getCourseId:" + model.getCourseId());
        }

        @Override
        public void start(Object tag, String path) {
            Logc.log(TAG, "start mModel.getCourseId:" + model.getCourseId());
        }
    }

    /**
     * Reopens the gate so the next checkAndStart call runs again.
     */
    public void clearCheckFlag()
    {
        Logc.log(TAG, "model clearCheckDownloadTag:");
        isChecking=false;
    }


    /**
     * Returns true only when the prompt is needed. For example, with three models of which two
     * have status START, on mobile data both are kept in pendingModels, nothing starts and true is
     * returned. Off mobile data both start and false is returned. With no START models, nothing
     * starts and false is returned. The gate stays closed after either return.
     */
    public boolean checkAndStart() {
        if (isChecking) {
            return false;
        }

        isChecking = true;
        // Earlier candidates are discarded, so the confirm or cancel event acts only on the latest
        // check.
        pendingModels.clear();

        List<SleepCoursePlanDownlaodStatusModel> needDownloadList = getNeedDownloadList();
        for (SleepCoursePlanDownlaodStatusModel courseDownlaodStatusModel : needDownloadList) {
            if (courseDownlaodStatusModel.getStatus() == DownLoaderManager.DownloadStatus.START.value()) {
                Logc.log(TAG, "model add:" + courseDownlaodStatusModel.getCourseId());
                pendingModels.add(courseDownlaodStatusModel);
            }
        }

        if (NetworkStatusManager.getInstance(appContext).isOnMobileData() && pendingModels.size() > 0) {
            //需要出提示
            return true;
        } else {
            startDownloads();
        }

        return false;
    }



}
