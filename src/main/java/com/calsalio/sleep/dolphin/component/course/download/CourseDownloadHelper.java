/*
 * Wraps the shared DownLoaderManager for course files. startDownload enqueues one group task per
 * tag and attaches a ForwardingCallback. That callback updates the stored download status,
 * deleting it on complete and pausing it on pause. It then passes each event on to the listeners
 * added under the same tag through addCallback, and on complete, error or pause it drops the
 * downloader's callbacks for that tag. getLocalPath maps a url to a file in the course's cache
 * directory, and getGroupStatus combines the status of each url into one value.
 */
package com.calsalio.sleep.dolphin.component.course.download;

import android.content.Context;

import com.calsalio.basic.utils.MD5;
import com.calsalio.communitybase.CourseLocalCache;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.course.download.model.SleepCoursePlanDownlaodStatusModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程下载辅助工具。
 */

public class CourseDownloadHelper {

    private static volatile CourseDownloadHelper instance;
    private Context appContext;
    /**
     * Listener lists keyed by tag; removeCallback shrinks a list but never removes its key from
     * the map.
     */
    private Map<String, List<DownLoaderManager.DownloadCallback>> callbacksByTag;

    private CourseDownloadHelper(Context context) {
        this.appContext = context;
        callbacksByTag = new HashMap<>();
    }

    public static CourseDownloadHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CourseDownloadHelper.class) {
                if (instance == null) {
                    instance = new CourseDownloadHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * One is attached per enqueued group and passes the downloader's events for that tag to the
     * registered listeners.
     */
    private class ForwardingCallback implements DownLoaderManager.DownloadCallback {
        public String tag;

        public ForwardingCallback(String tag) {
            this.tag = tag;
        }

        /**
         * Removes every callback the downloader holds for the tag, this one included, so no
         * further events arrive for the group.
         */
        private void cancelListening() {
            Logc.print("取消监听" + this.tag);
            DownLoaderManager.getInstance().removeTagCallbacks(this.tag);
        }

        @Override
        public void complete(Object tag, String path) {
            Logc.print("fst+++++:下载完成" + path);
            // The stored status record is deleted before listeners are told of completion.
            SleepCoursePlanDownlaodStatusModelUtil.delete(this.tag);
            List<DownLoaderManager.DownloadCallback> listCallback = getCallbacks(this.tag);
            if (listCallback != null) {
                // Listeners such as ModelCallback remove themselves inside this loop, so the
                // loop runs over a copy of the list.
                for (DownLoaderManager.DownloadCallback callback : new ArrayList<DownLoaderManager.DownloadCallback>(listCallback)) {
                    callback.complete(tag, path);
                }
            }
            cancelListening();
        }

        /**
         * Passes on the failure without touching the stored status, unlike complete and pause,
         * then stops listening.
         */
        @Override
        public void error(Object tag, String path, String errorMsg) {
            Logc.print("fst+++++:下载失败" + path + "===" + errorMsg);
            List<DownLoaderManager.DownloadCallback> listCallback = getCallbacks(this.tag);
            if (listCallback != null) {
                for (DownLoaderManager.DownloadCallback callback : listCallback) {
                    callback.error(tag, path, errorMsg);
                }
            }
            cancelListening();
        }

        @Override
        public void pause(Object tag, String path) {
            Logc.print("fst+++++:暂停" + path);
            // Marks the stored record paused before telling listeners.
            SleepCoursePlanDownlaodStatusModelUtil.pause(this.tag);
            List<DownLoaderManager.DownloadCallback> listCallback = getCallbacks(this.tag);
            if (listCallback != null) {
                for (DownLoaderManager.DownloadCallback callback : listCallback) {
                    callback.pause(tag, path);
                }
            }
            cancelListening();
        }

        /**
         * Progress and start are passed on only; listening continues until an end event.
         */
        @Override
        public void progress(Object tag, String path, int percent) {
            Logc.print("fst+++++:下载中" + path + "进度" + percent);
            List<DownLoaderManager.DownloadCallback> listCallback = getCallbacks(this.tag);
            if (listCallback != null) {
                for (DownLoaderManager.DownloadCallback callback : listCallback) {
                    callback.progress(tag, path, percent);
                }
            }
        }

        @Override
        public void start(Object tag, String path) {
            Logc.print("fst+++++:开始下载" + path);
            List<DownLoaderManager.DownloadCallback> listCallback = getCallbacks(this.tag);
            if (listCallback != null) {
                for (DownLoaderManager.DownloadCallback callback : listCallback) {
                    callback.start(tag, path);
                }
            }
        }
    }

    /**
     * Ignores a null tag or a null callback. Adding the same callback twice stores it twice, so it
     * is notified twice. The put is what stores a newly created list.
     */
    public void addCallback(String tag, DownLoaderManager.DownloadCallback callback) {

        if (tag != null && callback != null) {
            List<DownLoaderManager.DownloadCallback> listCallback = getCallbacks(tag);

            if (listCallback == null) {
                listCallback = new ArrayList<>();
            }

            listCallback.add(callback);
            callbacksByTag.put(tag, listCallback);
        }
    }

    private List<DownLoaderManager.DownloadCallback> getCallbacks(String tag) {
        return callbacksByTag.get(tag);
    }

    /**
     * Removes the first matching entry; an emptied list stays in the map.
     */
    public void removeCallback(String tag, DownLoaderManager.DownloadCallback callback) {
        if (tag != null && callback != null) {
            List<DownLoaderManager.DownloadCallback> listCallback = getCallbacks(tag);

            if (listCallback != null) {
                listCallback.remove(callback);
            }
        }
    }

    /**
     * Sets the category on the shared downloader for all callers, though startDownload sets COURSE
     * itself before each enqueue.
     */
    public void selectCategory(DownLoaderManager.DownloadCategory category) {
        DownLoaderManager.getInstance().setCategory(category);
    }

    /**
     * 开始下载
     *
     * @param tag       标签
     * @param srcPath   远程路径
     * @param localPath 本地存储路径
     */
    public void startDownload(String tag, String srcPath, String localPath) {
        // Skipped entirely when the downloader already has a group for the tag, so a repeated call
        // neither enqueues the task again nor attaches a second forwarder.
        DownLoaderManager downloaderManager = DownLoaderManager.getInstance();
        if (!downloaderManager.hasGroup(tag)) {

            DownLoaderManager.getInstance().setCategory(DownLoaderManager.DownloadCategory.COURSE);
            DownLoaderManager.getInstance().enqueueGroupTask(tag, srcPath, localPath);
            downloaderManager.addTagCallback(tag, new ForwardingCallback(tag));
        }
    }

    public void cancelDownload(String groupTag) {
        DownLoaderManager.getInstance().removeTaskByUrl(groupTag);
    }

    /**
     * Maps a url to a file. For a url ending in "/track.mp3", lastIndexOf(".") finds ".mp3", the
     * MD5 of everything before it becomes the file name, and the result is courseDir + "/" + hash
     * + ".mp3". A url with no dot gets the bare hash, without the course directory.
     */
    public static String getLocalPath(int courseId, String srcPath) {
        String localPath;
        int index = srcPath.lastIndexOf(".");

        if (index != -1) {
            String fileExt = srcPath.substring(index);
            String rPath = srcPath.substring(0, index);
            String pathKey = MD5.encrypt(rPath);
            localPath = getCategoryDir(courseId) + "/" + pathKey + fileExt;
        } else {
            String pathKey = MD5.encrypt(srcPath);
            localPath = pathKey;
        }

        return localPath;

    }

    public static String getCategoryDir(int courseId) {
        return CourseLocalCache.getCourseDir(courseId);
    }

    /**
     * Returns COMPLETE when every url is downloaded, otherwise the status of the first unfinished url (0 for an empty list).
     */
    public int getGroupStatus(int courseId, List<String> totalUrlList, List<String> totalPathList) {
        int status = 0;

        if (totalUrlList != null && totalUrlList.size() > 0) {
            int totalCount = totalUrlList.size();
            int completeCount = 0;
            for (int index = 0; index < totalUrlList.size(); index++) {
                String url = totalUrlList.get(index);
                String localPath;
                // Given paths are used only when the list is non-empty and the same length as the
                // urls; otherwise each path is derived with getLocalPath.
                if (totalPathList == null || totalPathList.size() == 0 || totalPathList.size() != totalUrlList.size()) {
                    localPath = getLocalPath(courseId, url);
                } else {
                    localPath = totalPathList.get(index);
                }
                // For example, with three urls where the first two are COMPLETE and the third has
                // another status, the loop stops at the third, completeCount is 2, and that third
                // status is returned.
                status = DownLoaderManager.getInstance().getStatusByUrl(url, localPath);

                if (status != DownLoaderManager.DownloadStatus.COMPLETE.value()) {
                    break;
                } else {
                    completeCount++;
                }
            }


            if (completeCount == totalCount) {
                status = DownLoaderManager.DownloadStatus.COMPLETE.value();
            }
        }


        return status;
    }
}
