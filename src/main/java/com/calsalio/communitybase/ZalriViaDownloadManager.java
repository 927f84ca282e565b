/*
 * Downloads groups of one or more URLs as one logical task, stored as a row keyed by the joined
 * URL string and reported to event listeners as one merged status. init saves options to
 * preferences, sets up FileDownloader and starts a thread that reloads stored tasks and resumes or
 * pauses those left active. addTask and startTask reach startDownload, which tags each per-URL
 * download with task id, index, count and the shared model, and queues them under a fresh listener
 * that folds callbacks into that model. Queries lazily load taskModels from the store and refresh
 * status and size first. Bulk operations run on new threads.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calsalio.zalrivia.downloadersdk.common.DownloadOptions;
import com.calsalio.zalrivia.downloadersdk.common.DownloadRequest;
import com.calsalio.zalrivia.downloadersdk.common.DownloadTaskModel;
import com.calsalio.zalrivia.downloadersdk.common.IDownloadEvent;
import com.calsalio.zalrivia.downloadersdk.common.IDownloadManager;
import com.calsalio.zalrivia.downloadersdk.common.TaskStatus;
import com.calsalio.zalrivia.downloadersdk.third.BaseDownloadTask;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.zalrivia.downloadersdk.third.DownloadQueue;
import com.calsalio.zalrivia.downloadersdk.third.FileDownloadListener2;
import com.calsalio.zalrivia.downloadersdk.third.FileDownloader;
import com.calsalio.zalrivia.downloadersdk.third.connection.DownloadUrlConnection.ConnectionAdapter;
import com.calsalio.zalrivia.downloadersdk.third.connection.DownloadUrlConnection.ConnectionBuilder;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadSize;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask;
import com.calsalio.zalrivia.downloadersdk.third.services.DownloadInitParams.ServiceBuilder;
import com.calsalio.zalrivia.downloadersdk.third.services.SqliteDownloaderDatabase;
import com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils;
import com.calsalio.zalrivia.downloadersdk.third.util.Logger;
import com.calsalio.zalrivia.downloadersdk.third.util.PreferenceUtils;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Description: 多资源批量下载,对外只返回一个状态，由内部做细化统计
 */

public class ZalriViaDownloadManager implements IDownloadManager {

    /**
     * INVALID_ID is what getFileKey returns for an empty URL. The three TAG_KEY values are the
     * keyed-tag slots that startDownload fills on every BaseDownloadTask (file count, file index,
     * shared model) and that each listener callback reads back with getTag(key), so writer and
     * readers must use the same constants.
     */
    public static final int
            INVALID_ID = -1, DEFAULT_CODE = 101, TAG_KEY_TASK_COUNT = 10010,
            TAG_KEY_TASK_INDEX = 10012, TAG_KEY_TASK_MODEL = 10014;
    /**
     * The KEY_ values name the preference entries written by init(Context, DownloadOptions) and
     * read back by loadConfig. URL_SEPARATOR is appended after every URL by joinUrls, so even a
     * one-URL task is stored as the URL followed by the separator; getDownloadId and splitUrls
     * depend on that layout. DEFAULT_LISTENER_KEY replaces a null listener key on both register
     * and unregister.
     */
    public static final String
            KEY_MAX_THREAD = "maxThread",  KEY_ROOT_PATH = "rootPath",
            KEY_AUTO_START = "autoStart", URL_SEPARATOR = "mydlm",
            DEFAULT_LISTENER_KEY = "defaultListenerKey";
    /**
     * Replaced in init(Context) by the stored resumable option; RestoreTask reads it to choose
     * between restarting interrupted tasks and marking them paused.
     */
    private boolean autoStart = true;
    /**
     * Created lazily through getDbService; the repeated null checks elsewhere all fall back to
     * that same method, so every path shares one instance once it exists.
     */
    private SqliteDownloaderDatabase dbService;
    /**
     * Set only by init(Context); while it is null, checkInitialized throws and every method that
     * calls it fails.
     */
    private Context context;
    /**
     * 存储当前下载中任务对应的所有下载文件的文件长度，初始化值为0，
     * 只要有一个文件连接即更新文件长度
     */
    private SparseArray<Long> fileSizes;
    /**
     * 下载监听器，对于不同的Id，表示不同的下载任务，一个下载任务可以对应多个下载资源
     */
    private Map<String, FileDownloadListener2> taskListeners;
    /**
     * 下载任务缓存对象，对应每一个任务Id都会有一个下载任务对象
     */
    private Map<String, DownloadTaskModel> taskModels;
    /**
     * 任务状态改变通知
     */
    private HashMap<String, List<DownloadRequest>> eventListeners;

    /**
     * 启动一个后台线程恢复下载任务
     */
    private void startRestoreThread() {
        // The delay is never set on this path, so run starts loading straight away on the new
        // thread while init returns.
        RestoreTask task = new RestoreTask();
        new Thread(task).start();
    }

    /**
     * 初始化集合对象
     */
    private void initCollections() {
        // Each collection is created only when missing, so calling init again keeps the tasks,
        // listeners and sizes already held.
        if (eventListeners == null) {
            eventListeners = new HashMap<>();
        }
        if (taskListeners == null) {
            taskListeners = new HashMap<>();
        }
        //按任务Id升序排列
        if (taskModels == null) {
            // The comparator orders keys numerically; the same map type is created again by
            // loadTasksIfEmpty and startDownload if this line never ran.
            taskModels = new ConcurrentSkipListMap<>(new KeyComparator());
        }
        if (fileSizes == null) {
            fileSizes = new SparseArray<>();
        }
    }

    /**
     * 加载配置
     */
    private DownloadOptions loadConfig() {
        // Reads back the three values that init(Context, DownloadOptions) stored, so init(Context)
        // alone reuses whatever options were saved last; the auto-start flag is carried in the
        // options' resumable field.
        int maxThread = PreferenceUtils.getInt(context, KEY_MAX_THREAD);
        String rootPath = PreferenceUtils.getString(context, KEY_ROOT_PATH);
        boolean autoStart = PreferenceUtils.getBoolean(context, KEY_AUTO_START);
        DownloadOptions options = new DownloadOptions();
        options.setThreadCount(maxThread);
        options.setSavePath(rootPath);
        options.setResumable(autoStart);
        return options;
    }

    @Override
    public String addTask(String url) {
        // Wraps the URL as the model's single entry and delegates, so an empty URL yields an empty
        // URL list and a null id.
        DownloadTaskModel task = new DownloadTaskModel();
        DownloadTaskModel.UrlInfo urlInfo = new DownloadTaskModel.UrlInfo();
        urlInfo.setUrl(url);
        task.setSingleUrl(urlInfo);
        return addTask(task);
    }

    @Override
    public List<DownloadTaskModel> getAllActiveTaskInfo() {
        // A null tag means no tag filter; the other two no-argument queries below delegate the
        // same way.
        return getAllActiveTaskInfo(null);
    }

    @Override
    public List<DownloadTaskModel> getAllCompleteTaskInfo() {
        return getAllCompleteTaskInfo(null);
    }

    @Override
    public List<DownloadTaskModel> getAllTaskInfo() {
        return getAllTaskInfo(null);
    }

    @Override
    public String getDownloadId(String url) {
        // Null or empty input is returned unchanged. The separator is appended to match the key
        // joinUrls builds for a one-URL task, so only a task made of exactly this single URL is
        // found; a task holding the URL among others has a longer key. Returns null when no record
        // matches.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String keyUrls = url + URL_SEPARATOR;
        DownloadTask task = dbService.findByUrls(keyUrls);
        return task != null ? String.valueOf(task.getId()) : null;
    }

    @Override
    public DownloadTaskModel getTaskInfo(String taskId) {
        // Loads stored tasks if the cache is empty, then refreshes status and downloaded size in
        // place on the cached model, so the caller gets the same object listeners receive; an
        // unknown id returns null.
        checkInitialized();
        loadTasksIfEmpty();
        DownloadTaskModel task = taskModels.get(taskId);
        if (task != null) {//统一下载状态
            refreshTaskStatus(task);
        }
        return task;
    }

    @Override
    public void init(Context applicationContext, int maxThreadTask, String savePath, boolean autoStart) {
        // The autoStart flag travels as the resumable option and is persisted by the options
        // overload.
        DownloadOptions options = new DownloadOptions();
        options.setThreadCount(maxThreadTask);
        options.setSavePath(savePath);
        options.setResumable(autoStart);
        init(applicationContext, options);
    }

    @Override
    public void pauseAllTask() {
        // A null tag makes TagPauseTask pause every cached task; the call returns before any pause
        // happens.
        TagPauseTask task = new TagPauseTask(null);
        new Thread(task).start();
    }

    @Override
    public void pauseTask(String downloadTaskId) {
        if (TextUtils.isEmpty(downloadTaskId)) {
            return;
        }
        // Two paths: a listener registered by startDownload in this process is paused through
        // FileDownloader.pause(listener); otherwise the task's URLs are taken from the cached
        // model or the stored record and each file is paused by its generated id.
        FileDownloadListener2 listener = taskListeners != null ? taskListeners.get(downloadTaskId) : null, newListener;
        if (listener != null) {//第一次启动未退出时
            newListener = listener;
        } else {
            DownloadTaskModel task = taskModels != null ? taskModels.get(downloadTaskId) : null;//可能已经结束(执行某些event方法)
            List<String> urls = null;
            if (task != null) {
                urls = getUrlsOf(task);
            } else {//待启动、暂停或出错状态
                // The record is also turned into a model and cached, so later start and query
                // calls find it without another store lookup.
                DownloadTask record = findRecordById(downloadTaskId);
                if (record != null) {
                    urls = splitUrls(record.getUrls());
                    //更新任务状态下次启动这些状态时仍可用
                    if (taskModels != null) {
                        task = toTaskModel(record);
                        taskModels.put(downloadTaskId, task);
                    }
                }
            }
            if (urls != null && urls.size() > 0) {
                for (String url : urls) {
                    // The id is built from URL and save path the same way getFileKey does, so it
                    // addresses the same file the downloader created.
                    FileDownloader.getImpl().pauseById(DownloadUtils.generateId(url, getSavePath(url)));
                }
            }
            newListener = null;
        }
        if (newListener != null) {
            FileDownloader.getImpl().pause(newListener);
        }
    }

    @Override
    public void pauseTaskByTag(String tag) {
        // Runs on a new thread; only cached tasks whose tag equals this one are paused, and a null
        // tag pauses all.
        TagPauseTask task = new TagPauseTask(tag);
        new Thread(task).start();
    }

    @Override
    public void reStartTask(String downloadTaskId) {
        // Same as startTask: the task is resolved again and startDownload registers a new listener
        // for it.
        startTask(downloadTaskId);
    }

    @Override
    public void registerEventById(String listenerKey, String taskTag, String taskId, IDownloadEvent downloadEvent) {
        // The request keeps the caller's key, which may be null, while the list is filed under
        // DEFAULT_LISTENER_KEY in that case. A null tag or task id acts as a wildcard in
        // notifyListeners. Registering the same listener twice appends two requests, so it is
        // called twice per event.
        DownloadRequest request = new DownloadRequest();
        request.setKey(listenerKey);
        request.setTag(taskTag);
        request.setTaskId(taskId);
        request.setListener(downloadEvent);
        if (listenerKey == null) {
            listenerKey = DEFAULT_LISTENER_KEY;
        }
        if (eventListeners == null) {
            eventListeners = new HashMap<>();
        }
        List<DownloadRequest> list = eventListeners.get(listenerKey);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(request);
        eventListeners.put(listenerKey, list);
    }

    @Override
    public void removeAllTask(boolean deleteAllFile) {
        // Removal runs on a new thread through TagRemoveTask with a null tag, so every cached task
        // is removed.
        removeTaskByTag(null, deleteAllFile);
    }

    @Override
    public void removeTask(String downloadTaskId, boolean needRemovefIle) {
        if (TextUtils.isEmpty(downloadTaskId)) {
            return;
        }
        //根据taskId删除
        DownloadTaskModel task = taskModels != null ? taskModels.get(downloadTaskId) : null;
        List<String> urls = null;
        long id = 0;
        try {
            id = Long.parseLong(downloadTaskId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (dbService == null) {
            dbService = getDbService();
        }
        if (task != null) {
            if (taskModels != null) {
                taskModels.remove(downloadTaskId);
            }
            if (needRemovefIle) {
                urls = getUrlsOf(task);
            }
        } else {//待启动（包括之前下载但退出再进来时）
            if (id > 0) {
                DownloadTask record = needRemovefIle ? dbService.findById(id)
                        : null;
                if (record != null) {
                    task = toTaskModel(record);
                    urls = splitUrls(record.getUrls());
                }
            }
        }
        if (id > 0) {
            if (needRemovefIle && urls != null && urls.size() > 0) {
                for (String url : urls) {
                    final String path = getSavePath(url);
                    int fileKey = DownloadUtils.generateId(url, path);
                    // Each URL's downloader entry and file at the save path are cleared, then the
                    // cached and stored size for the file key are dropped, so the size sums no
                    // longer find an old length for it.
                    FileDownloader.getImpl().clear(fileKey, path);
                    if (fileSizes != null) {
                        fileSizes.remove(fileKey);
                    }
                    //删除缓存里面对应的长度
                    dbService.removeSize(fileKey);
                }
            }
            //删除本地缓存中的记录
            dbService.remove(id);
        }
    }

    @Override
    public void removeTaskByTag(String tag, boolean needRemovefIle) {
        // Runs on a new thread; removeTask is called for every cached task whose tag equals this
        // one, or for all when the tag is null.
        TagRemoveTask task = new TagRemoveTask(tag, needRemovefIle);
        new Thread(task).start();
    }

    @Override
    public void startAllTask() {
        startTaskByTag(null);
    }

    @Override
    public void startTask(String downloadTaskId) {
        checkInitialized();
        if (TextUtils.isEmpty(downloadTaskId)) {
            return;
        }
        //从下载项中去出对应的URL并进行下载
        DownloadTaskModel task = taskModels != null ? taskModels
                .get(downloadTaskId) : null;
        List<String> urls;
        if (task != null) {//可能已经开始或者已完成(执行某些event方法)
            urls = getUrlsOf(task);
        } else {//可能是待启动（有可能之前下载但退出再进来时）
            DownloadTask record = findRecordById(downloadTaskId);
            if (record != null) {
                urls = splitUrls(record.getUrls());
                task = toTaskModel(record);
                if (taskModels != null && task != null) {
                    taskModels.put(downloadTaskId, task);
                }
            } else {//如果出现这种情况则有可能未初始化或属性未预设
                urls = null;
            }
        }
        if (task != null && urls != null && urls.size() > 0) {
            startDownload(task, urls);
        } else {
            Logger.debug(DownloadUtils.formatString("startTask :%s failure.",
                    new Object[]{downloadTaskId}));
        }
    }

    @Override
    public void startTaskByTag(String tag) {
        // Starts on a new thread; TagStartTask skips completed tasks and tasks without URLs.
        TagStartTask task = new TagStartTask(tag);
        new Thread(task).start();
    }

    @Override
    public void unInit() {

    }

    @Override
    public void unRegisterEventById(String listenerKey, IDownloadEvent downloadEvent) {
        if (listenerKey == null) {
            listenerKey = DEFAULT_LISTENER_KEY;
        }
        List<DownloadRequest> list = eventListeners != null ? eventListeners
                .get(listenerKey) : null;
        if (list != null && list.size() > 0) {
            Iterator<DownloadRequest> iterator = list.iterator();
            while (iterator.hasNext()) {
                DownloadRequest item = iterator.next();
                if (item.getListener() == downloadEvent) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 刷新任务状态:状态由服务统一返回，下载资源大小由内存临时缓存数据汇总而来
     */
    private void refreshTaskStatus(DownloadTaskModel task) {
        // Status comes from resolveStatus applied to the current status and the files; downloaded
        // size is summed from the size cache and the downloader. Total size is left as is, and the
        // model is changed in place.
        List<String> urls = getUrlsOf(task);
        task.setStatus(resolveStatus(task.getStatus(), urls));
        task.setDownloadedSize(sumDownloadedSize(urls));
    }

    /**
     * 利用urls构建下载对象集合
     */
    private List<BaseDownloadTask> createDownloadTasks(List<String> urls) {
        // Returns null for a null or empty list. Empty URLs are skipped, so the result can be
        // shorter than the input, and startDownload's indexes follow this list rather than the
        // input.
        List<BaseDownloadTask> tasks = null;
        if (urls != null && urls.size() != 0) {
            tasks = new ArrayList<>();
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(getSavePath(url));
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    /**
     * 根据任务下载url获取本地存储位置
     */
    private String getSavePath(String url) {
        // The path depends only on the URL and sdcardPath, so the same URL maps to the same path
        // and file key across restarts while the storage root stays the same; that root switches
        // between external and internal storage with the mount state.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return DownloadUtils.generateFilePath(sdcardPath(), DownloadUtils.generateFileName(url));
    }

    /**
     * 保证启动该服务，否则无法后续操作
     */
    private void ensureServiceStarted() {
        // 保证服务开启
        if (!isServiceRunning()) {
            // Creates and starts a download with an empty URL only to bring the downloader service
            // up; the returned task is not kept.
            FileDownloader.getImpl().create("").start();
        }
    }

    /**
     * 获取本地缓存中的任务信息
     *
     * @param taskId 任务Id
     */
    private DownloadTask findRecordById(String taskId) {
        // Requires init. Returns null for an empty id, one that does not parse (stack trace
        // printed) or one that is not positive; otherwise whatever the store holds for that id.
        checkInitialized();
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        long id = 0;
        try {
            id = Long.parseLong(taskId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DownloadTask record = null;
        if (id > 0) {
            if (dbService == null) {
                dbService = getDbService();
            }
            record = dbService.findById(id);
        }
        return record;
    }

    @Override
    public List<DownloadTaskModel> getAllActiveTaskInfo(String tag) {
        checkInitialized();
        loadTasksIfEmpty();
        List<DownloadTaskModel>
                list = new ArrayList<>(taskModels.values());
        List<DownloadTaskModel> result = null, list2 = null;
        int size = list.size();
        if (size > 0) {
            result = tag == null ? new ArrayList<DownloadTaskModel>() : null;
            list2 = tag != null ? new ArrayList<DownloadTaskModel>() : null;
            for (DownloadTaskModel value : list) {
                refreshTaskStatus(value);//统一下载状态和实际下载进度
                if (value == null) {
                    continue;
                }
                if (value.getStatus() == TaskStatus.PENDING
                        || value.getStatus() == TaskStatus.RUNNING
                        || value.getStatus() == TaskStatus.PAUSE
                        || value.getStatus() == TaskStatus.ERROR) {
                    if (result != null) {
                        result.add(value);
                    } else if (list2 != null) {
                        if (TextUtils.equals(tag, value.getTag())) {
                            list2.add(value);
                        }
                    }
                }
            }
        }
        return tag == null ? result : list2;
    }

    @Override
    public List<DownloadTaskModel> getAllCompleteTaskInfo(String tag) {
        checkInitialized();
        loadTasksIfEmpty();
        List<DownloadTaskModel>
                list = new ArrayList<>(taskModels.values());
        List<DownloadTaskModel> result = null, list2 = null;
        int size = list.size();
        if (size > 0) {
            result = tag == null ? new ArrayList<DownloadTaskModel>() : null;
            list2 = tag != null ? new ArrayList<DownloadTaskModel>() : null;
            for (DownloadTaskModel value : list) {
                refreshTaskStatus(value);//统一下载状态和实际下载进度
                if (value == null) {
                    continue;
                }
                if (value.getStatus() == TaskStatus.COMPLETE) {
                    if (result != null) {
                        result.add(value);
                    } else if (list2 != null) {
                        if (TextUtils.equals(tag, value.getTag())) {
                            list2.add(value);
                        }
                    }
                }
            }
        }
        return tag == null ? result : list2;
    }

    @Override
    public List<DownloadTaskModel> getAllTaskInfo(String tag) {
        checkInitialized();
        loadTasksIfEmpty();
        List<DownloadTaskModel>
                list = new ArrayList<>(taskModels.values()),
                list2 = new ArrayList<>();
        //按任务Id升序排列
        for (DownloadTaskModel value : list) {
            refreshTaskStatus(value);//统一下载状态和实际下载进度
            if (tag != null && value != null) {
                if (TextUtils.equals(tag, value.getTag())) {
                    list2.add(value);
                }
            }
        }
        return tag != null ? list2 : list;
    }

    /**
     * 判断所有下载项是否都已经下载完毕
     */
    private boolean allUrlsComplete(List<String> urls) {
        // True only when the list is non-empty and every URL reports COMPLETE; the loop stops at
        // the first URL that does not, and null or empty input gives false.
        boolean result = false;
        if (urls != null && urls.size() > 0) {
            int count = 0;
            String url;
            for (int i = 0; i < urls.size(); i++) {
                url = urls.get(i);
                if (getStatusOfUrl(url) == DownLoaderManager.DownloadStatus.COMPLETE.value()) {
                    count++;
                } else {
                    break;
                }
            }
            if (count == urls.size()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取任务本地持久化服务
     */
    public SqliteDownloaderDatabase getDbService() {
        // Double-checked lazy creation: the fast path returns the existing instance, and the
        // synchronized block makes two racing first calls build one store.
        if (dbService != null) {
            return dbService;
        }
        synchronized (this) {
            if (dbService == null) {
                dbService = new SqliteDownloaderDatabase();
            }
        }
        return dbService;
    }

    @Override
    public String addTask(DownloadTaskModel task) {
        checkInitialized();
        List<String> urls = getUrlsOf(task);
        if (urls == null || urls.size() == 0) {
            return null;
        }
        // Example: [a, b] becomes a, separator, b, separator; this is the key findByUrls looks up.
        String keyUrls = joinUrls(urls);
        if (dbService == null) {
            dbService = getDbService();
        }
        long id;
        boolean changed;
        DownloadTask record = dbService.findByUrls(keyUrls);
        long totalSize = task.getTotalSize();
        if (record != null && record.getId() > 0) {
            id = record.getId();
            changed = false;
            if (!TextUtils.equals(task.getTitle(), record.getTitle())) {
                record.setTitle(task.getTitle());
                changed = true;
            }
            if (!TextUtils.equals(task.getTag(), record.getTag())) {
                record.setTag(task.getTag());
                changed = true;
            }
            if (!TextUtils.equals(task.getReserve(), record.getReserve())) {
                record.setReserve(task.getReserve());
                changed = true;
            }
            if (totalSize <= 0) {
                task.setTotalSize(record.getTotalSize());
            } else {
                // A positive caller size always counts as a change, even when it equals the stored
                // one, so the record is rewritten.
                changed = true;
                record.setTotalSize(totalSize);
            }
            if (changed) {
                //需要更新
                dbService.update(record);
            }
        } else {
            record = new DownloadTask();
            // Set true for every new record, one-URL tasks included.
            final boolean multiTask = true;
            record.setMultiTask(multiTask);
            record.setUrls(keyUrls);
            record.setTitle(task.getTitle());
            record.setTag(task.getTag());
            record.setReserve(task.getReserve());
            if (totalSize > 0) {
                record.setTotalSize(totalSize);
            }
            // The store's insert result becomes the task id; it must parse as int for the
            // taskModels comparator.
            id = dbService.insert(record);
        }
        String downloadTaskId = String.valueOf(id);
        task.setTaskId(downloadTaskId);
        // The model gets its id before startDownload, which tags every file with it and caches the
        // model under it.
        startDownload(task, urls);
        return downloadTaskId;
    }

    @Override
    public void init(Context applicationContext, int maxThreadTask, String savePath) {
        DownloadOptions options = new DownloadOptions();
        options.setThreadCount(maxThreadTask);
        options.setSavePath(savePath);
        init(applicationContext, options);
    }

    /**
     * 服务是否启动
     */
    public boolean isServiceRunning() {
        // Reports FileDownloader's service connection; ensureServiceStarted uses it to decide
        // whether to kick the service.
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * 分拆多个URL
     */
    private List<String> splitUrls(String keyUrls) {
        // split takes a regular expression, and the separator text has no special characters, so
        // it splits literally; trailing and empty pieces are dropped. A URL containing the
        // separator text would come back in pieces, so stored URLs must not contain it. Example:
        // a, separator, b, separator gives [a, b].
        if (TextUtils.isEmpty(keyUrls)) {
            return null;
        }
        String[] split = keyUrls.split(URL_SEPARATOR);
        List<String> result = new ArrayList<>();
        for (String s : split) {
            if (!TextUtils.isEmpty(s)) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * 判断本地文件是否都存在
     *
     * @param urls url列表
     */
    private boolean allFilesExist(List<String> urls) {
        // True only when every URL's final or temp file exists; stops at the first missing one,
        // and null or empty input gives false.
        boolean result = false;
        if (urls != null && urls.size() > 0) {
            int count = 0;
            String url;
            for (int i = 0; i < urls.size(); i++) {
                url = urls.get(i);
                String filename = getSavePath(url);
                if (fileExists(filename)) {
                    count++;
                } else {
                    break;
                }
            }
            if (count == urls.size()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 当前任务为空是加载本地所有任务并恢复
     */
    private void loadTasksIfEmpty() {
        // Loads only when the cache is empty, so once any task is cached, records written to the
        // store by other means are not read again. Each record goes through toTaskModel, which
        // queries the downloader and disk per URL.
        if (taskModels == null || taskModels.size() == 0) {
            if (taskModels == null) {
                taskModels = new ConcurrentSkipListMap<>(new KeyComparator());
            }
            if (dbService == null) {
                dbService = getDbService();
            }
            List<DownloadTask> list = dbService.findAll();
            DownloadTaskModel task;
            if (list != null && list.size() > 0) {
                for (DownloadTask record : list) {
                    task = toTaskModel(record);
                    if (task != null) {
                        taskModels.put(task.getTaskId(), task);
                    }
                }
            }
        }
    }

    /**
     * 获取给定下载项url在本地文件列表中的唯一Id
     */
    private int getFileKey(String url) {
        // Uses the same id scheme as pause and removal, so sizes cached under this key belong to
        // the same file.
        if (TextUtils.isEmpty(url)) {
            return INVALID_ID;
        }
        return DownloadUtils.generateId(url, getSavePath(url));
    }

    @Override
    public void init(Context applicationContext, DownloadOptions options) {
        if (applicationContext != null && options != null) {
            int maxThread = options.getThreadCount();
            String rootPath = options.getSavePath();
            PreferenceUtils.put(applicationContext, KEY_MAX_THREAD, maxThread);
            PreferenceUtils.put(applicationContext, KEY_ROOT_PATH, rootPath);
            PreferenceUtils.put(applicationContext, KEY_AUTO_START,
                    options.isResumable());
            init(applicationContext);
        }
    }

    /**
     * 通知多个监听器改变事件
     *
     * @param task 任务
     * @param err  异常
     */
    private void notifyListeners(DownloadTaskModel task, Throwable err) {
        // No listeners means no work. The map is cloned so registrations under new keys during a
        // callback do not disturb the key iteration; the per-key lists are still the same objects.
        if (eventListeners == null || eventListeners.size() <= 0) {
            return;
        }
        //克隆一份
        HashMap<String, List<DownloadRequest>> list = (HashMap) eventListeners.clone();
        List<DownloadRequest> value;
        DownloadRequest request;
        IDownloadEvent listener;
        String tag2, tag, taskId, taskId2;
        Iterator<Map.Entry<String, List<DownloadRequest>>>
                items = list.entrySet().iterator();
        // Matching per request: tag and task id both set means both must equal the task's; only a
        // tag means any task with that tag; only a task id means that task; neither means every
        // event. Example: a request with tag video and no id hears every task tagged video.
        tag2 = task.getTag();
        taskId = task.getTaskId();
        while (items.hasNext()) {
            Map.Entry<String, List<DownloadRequest>>
                    item = items.next();
            value = item.getValue();
            for (int i = 0, count = value.size(); i < count; i++) {
                request = value.get(i);
                request.getKey();
                tag = request.getTag();
                taskId2 = request.getTaskId();
                listener = request.getListener();
                if (tag != null) {
                    if (taskId2 != null) {
                        if (TextUtils.equals(tag2, tag)
                                && TextUtils.equals(taskId, taskId2)) {
                            //都在
                            dispatchEvent(task, listener, err);
                        }
                    } else {
                        if (TextUtils.equals(tag2, tag)) {
                            //tag在
                            dispatchEvent(task, listener, err);
                        }
                    }
                } else {
                    if (taskId2 != null) {
                        if (TextUtils.equals(taskId, taskId2)) {
                            //taskID在
                            dispatchEvent(task, listener, err);
                        }
                    } else {
                        //都未指定
                        dispatchEvent(task, listener, err);
                    }
                }
            }
        }
    }

    @Override
    public void init(Context applicationContext) {
        // Context is set first, so checkInitialized passes for the rest of init and for the
        // restore thread.
        this.context = applicationContext;
        //设置网络连接属性
        ServiceBuilder builder = new ServiceBuilder().setConnectionCreator(//
                new ConnectionAdapter(//
                        new ConnectionBuilder()
                                .setConnectTimeout(15000)
                                .setReadTimeout(15000)
                                .setProxy(Proxy.NO_PROXY)));
        // Settings come from preferences, not arguments, so a direct init(Context) uses whatever
        // the last options call saved. A thread count of zero or less leaves the builder's own
        // default.
        DownloadOptions options = loadConfig();
        int maxThread = options.getThreadCount();
        if (maxThread > 0) {
            builder.setMaxThreadCount(maxThread);
        }
        autoStart = options.isResumable();
        // FileDownloader is set up before the service check and before the restore thread, which
        // creates downloads and queries statuses.
        FileDownloader.setup(context, builder);
        DownloadUtils.setRootPath(options.getSavePath());
        dbService = getDbService();
        ensureServiceStarted();
        // Collections exist before the restore thread starts; the thread then fills taskModels and
        // fileSizes.
        initCollections();
        //统一加载所有下载项并恢复下载
        startRestoreThread();
    }

    /**
     * 获取所有下载项对应的文件总长度
     */
    private long sumFileSizes(List<String> urls) {
        // Per URL the length comes from the memory cache, then the stored size (cached on a hit),
        // then the downloader's total for the file key; a file with none of these adds zero.
        // Example: one file cached at 400 and one stored at 600 give 1000.
        long total = 0L;
        if (urls != null && urls.size() > 0) {
            long size;
            for (String url : urls) {
                int key = getFileKey(url);
                size = fileSizes != null && fileSizes.get(key) != null
                        ? fileSizes.get(key) : 0L;
                if (size == 0L) {
                    if (dbService == null) {
                        dbService = getDbService();
                    }
                    if (fileSizes == null) {
                        fileSizes = new SparseArray<>();
                    }
                    DownloadSize record = dbService.findSize(key);
                    if (record != null && record.getSize() > 0) {
                        size = record.getSize();
                        fileSizes.put(key, size);
                    }
                }
                if (size == 0L) {
                    size = FileDownloader.getImpl().getTotal(key);
                }
                total += size;
            }
        }
        return total;
    }

    /**
     * Throws IllegalStateException until init(Context) has set the context.
     */
    public void checkInitialized() {
        if (context == null) {
            throw new IllegalStateException("ZalriViaDownloadManager should init...");
        }
    }

    /**
     * 更新长度
     *
     * @param id   任务标识
     * @param size 文件长度
     */
    private void updateRecordSize(long id, long size) {
        // Overwrites the stored total size of the task; an unknown id is ignored.
        if (dbService == null) {
            dbService = getDbService();
        }
        DownloadTask record = dbService.findById(id);
        if (record != null && record.getId() > 0) {
            record.setTotalSize(size);
            dbService.update(record);
        }
    }

    /**
     * 保存每个文件的长度，其中key为文件唯一标识
     *
     * @param fileKey 文件唯一标识
     * @param size    文件长度
     */
    private void saveFileSize(int fileKey, long size) {
        // Only the first positive size for a file key is kept: a zero size is ignored, and once a
        // positive value is cached later sizes are skipped. Example: callbacks with 0, then 1024,
        // then 2048 keep 1024. The store gets a new row only when it holds no positive size for
        // the key.
        if (fileSizes == null) {
            fileSizes = new SparseArray<>();
        }
        if ((fileSizes.get(fileKey) == null || fileSizes.get(fileKey) <= 0L)
                && size > 0L) {
            if (dbService == null) {
                dbService = getDbService();
            }
            DownloadSize fileSize = dbService.findSize(fileKey);
            if (fileSize == null || fileSize.getSize() <= 0L) {
                fileSize = new DownloadSize();
                fileSize.setFileId(fileKey);
                fileSize.setSize(size);
                dbService.insertSize(fileSize);
            }
            fileSizes.put(fileKey, size);
        }
    }

    // 按任务状态分发事件
    private void dispatchEvent(DownloadTaskModel task, IDownloadEvent listener, Throwable err) {
        // The callback is chosen by the model's current status; RUNNING reports downloaded and
        // total size, ERROR passes the throwable (null from non-error paths), and a null or other
        // status calls nothing.
        if (listener != null) {
            TaskStatus status = task.getStatus();
            if (status == TaskStatus.PENDING) {
                listener.onTaskPending(task);
            } else if (status == TaskStatus.PAUSE) {
                listener.onTaskPause(task);
            } else if (status == TaskStatus.REMOVE) {
                listener.onTaskRemove(task);
            } else if (status == TaskStatus.RUNNING) {
                listener.onTaskProgress(task,
                        task.getDownloadedSize(),
                        task.getTotalSize());
            } else if (status == TaskStatus.ERROR) {
                listener.onTaskError(task, err);
            } else if (status == TaskStatus.COMPLETE) {
                listener.onTaskComplete(task);
            }
        }
    }

    /**
     * 开启下载
     */
    private void startDownload(DownloadTaskModel task, List<String> urls) {
        // Callers pass a non-empty URL list, since createDownloadTasks returns null otherwise.
        // Each file download gets the task id as its plain tag, which the listener uses to find
        // the current listener, plus its index, the file count and the shared model, so every
        // callback updates the one object that taskModels and queries also hold.
        List<BaseDownloadTask> list = createDownloadTasks(urls);
        final String taskId = task.getTaskId();
        int size = list.size();
        long totalSize = task.getTotalSize();
        //为任务添加标识
        int status = totalSize < 0 ? -1 : (totalSize == 0 ? 0 : 1);
        BaseDownloadTask download;
        for (int i = 0; i < size; i++) {
            download = list.get(i);
            download.setTag(taskId);
            //下载任务索引
            download.setTag(TAG_KEY_TASK_INDEX, i);
            //下载任务个数
            download.setTag(TAG_KEY_TASK_COUNT, size);
            download.setTag(TAG_KEY_TASK_MODEL, task);
        }
		/*================================获取下载监听对象==============================*/
        FileDownloadListener2 listener = createFileListener();
        if (taskListeners == null) {
            taskListeners = new HashMap<>();
        }
        if (taskModels == null) {
            taskModels = new ConcurrentSkipListMap<>(
                    new KeyComparator());
        }
        taskListeners.put(taskId, listener);
        taskModels.put(taskId, task);
		/*================================队列任务并执行==============================*/
        final DownloadQueue queue = new DownloadQueue(listener);
        queue.setCallbackProgressTimes(2000);
        queue.setCallbackProgressMinInterval(1000);
        queue.setAutoRetryTimes(1);
        queue.downloadTogether(list);
        queue.start();
    }

    /**
     * Pauses a snapshot of cached tasks one by one through pauseTask; a null tag pauses every
     * task, and models without an id are skipped.
     */
    private class TagPauseTask implements Runnable {
        private String tag;

        public TagPauseTask(String tag) {
            this.tag = tag;
        }

        @Override
        public void run() {
            loadTasksIfEmpty();//加载并恢复
            DownloadTaskModel task;
            List<DownloadTaskModel>
                    list = new ArrayList<>(taskModels.values());
            if (list.size() > 0) {
                for (int i = 0, count = list.size(); i < count; i++) {
                    task = list.get(i);
                    if (task == null || TextUtils.isEmpty(task.getTaskId())) {
                        continue;
                    }
                    if (tag != null) {
                        if (TextUtils.equals(tag, task.getTag())) {
                            pauseTask(task.getTaskId());
                        }
                    } else {
                        pauseTask(task.getTaskId());
                    }
                }
            }
        }
    }

    /**
     * Starts a snapshot of cached tasks through startDownload directly, skipping COMPLETE ones and
     * ones without URLs; the cached status is used as is, not refreshed first.
     */
    private class TagStartTask implements Runnable {
        private String tag;

        public TagStartTask(String tag) {
            this.tag = tag;
        }

        @Override
        public void run() {
            loadTasksIfEmpty();//加载并恢复
            DownloadTaskModel task;
            List<String> urls;
            List<DownloadTaskModel>
                    list = new ArrayList<>(taskModels.values());
            if (list.size() <= 0) {
                return;
            }
            for (int i = 0, count = list.size(); i < count; i++) {
                task = list.get(i);
                urls = getUrlsOf(task);
                if (task == null
                        || task.getStatus() == TaskStatus.COMPLETE
                        || urls == null || urls.size() <= 0) {
                    continue;
                }
                if (tag != null) {
                    if (TextUtils.equals(tag, task.getTag())) {
                        //启动下载
                        startDownload(task, urls);
                    }
                } else {
                    //启动下载
                    startDownload(task, urls);
                }
            }
        }
    }

    /**
     * Works on a snapshot because removeTask deletes entries from taskModels during the loop.
     */
    private class TagRemoveTask implements Runnable {
        private String tag;
        private boolean removefile;

        public TagRemoveTask(String tag, boolean deleteFile) {
            this.tag = tag;
            this.removefile = deleteFile;
        }

        @Override
        public void run() {
            loadTasksIfEmpty();//加载并恢复
            if (taskModels == null || taskModels.size() <= 0) {
                return;
            }
            DownloadTaskModel task;
            List<DownloadTaskModel> list = new
                    ArrayList<>(taskModels.values());
            for (int i = 0, count = list.size(); i < count; i++) {
                task = list.get(i);
                if (tag != null) {//某一类
                    if (TextUtils.equals(tag, task.getTag())) {
                        removeTask(task.getTaskId(), removefile);
                    }
                } else {//全部移除
                    removeTask(task.getTaskId(), removefile);
                }
            }
        }
    }

    /**
     * Maps the downloader's byte status for this URL and save path to a DownloadStatus value.
     * Pending, started and error codes are answered without touching disk; for every other code
     * the final or temp file must exist, or NOTEXIST is returned whatever the code. An existing
     * file with an unrecognized code is reported as ERROR.
     */
    public int getStatusOfUrl(String url) {
        final String savePath = getSavePath(url);
        byte status = FileDownloader.getImpl().getStatus(url, savePath);
        if (status
                == 1) {//等待下载中
            return DownLoaderManager.DownloadStatus.PENDING.value();
        } else if (status
                == 6
                || status == 2) {//已开始下载或者已连接
            return DownLoaderManager.DownloadStatus.START.value();
        } else if (status
                == -1) {//下载出错
            return DownLoaderManager.DownloadStatus.ERROR.value();
        } else {//非等待、非下载中等状态判断文件是否存在
            if (!fileExists(savePath)) {
                return DownLoaderManager.DownloadStatus.NOTEXIST.value();
            }
            //文件存在时判断
            if (status == -3) {
                return DownLoaderManager.DownloadStatus.COMPLETE.value();//下载完成
            } else if (status == -2) {
                return DownLoaderManager.DownloadStatus.PAUSE.value();//下载暂停中
            } else if (status == 3) {
                return DownLoaderManager.DownloadStatus.DOWNLOADING.value();//正在下载中
            } else if (status == -4) {
                return DownLoaderManager.DownloadStatus.WARN.value();//对应的下载任务已存在正处于下载中。
            }
        }
        return DownLoaderManager.DownloadStatus.ERROR.value();//错误
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(
                filePath),//文件
                temp = new File(
                DownloadUtils
                        .getTempPath(
                                filePath));//临时文件
        //文件或临时文件存在时返回true
        return file != null && file.exists() || temp != null && temp.exists();
    }

    /**
     * The listener's fields describe one run of one task: the reported flags let connected,
     * pending and pause each notify once, failed silences those and progress after an error, and
     * the progress and totals arrays hold one slot per file index. Every callback first checks
     * that the download's listener is still the one registered for its task id, and returns
     * otherwise.
     */
    private FileDownloadListener2 createFileListener() {
        return new FileDownloadListener2() {
            private boolean downloadingReported, pauseReported, failed,
                                    running, pendingReported;
            //返回的下载进度集合
            private long[] progress;
            private long[] totals;
            //当前已经完成的数量
            private int completedCount;
            private boolean pendingSet;

            @Override
            protected void connected(BaseDownloadTask task,
                                       String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                Logger.debug(
                        "FileDownloadListener connected..soFarBytes = %d,totalBytes = %d,taskId =  %s",
                        soFarBytes, totalBytes, task.getId());
                // The size is saved before the stale-listener check, so it is cached even when the
                // callback belongs to a replaced listener.
                saveFileSize(task.getId(), totalBytes);
                //在调用该方法的时候回调方法监听已经解除
                if (taskListeners != null && task
                        .getListener() !=
                        taskListeners
                                .get(task
                                        .getTag())) {
                    return;
                }
                // The total is computed only while the model has none. A single file uses its
                // length; with several files each index's length is recorded, and the sum is
                // stored only once every slot is positive. Example: three files reporting 100, 200
                // and 300 give 600 on the third callback.
                DownloadTaskModel task2 = (DownloadTaskModel) task
                        .getTag(
                                TAG_KEY_TASK_MODEL);
                //根据总大小判断是否为零,确保总大小为0时需要更新经过计算后的数据
                if (task2.getTotalSize() <= 0) {
                    String taskId = (String) task
                            .getTag();
                    int taskCount =
                            (Integer) task
                                    .getTag(
                                            TAG_KEY_TASK_COUNT);//下载任务个数
                    if (taskCount == 1) {//单个下载
                        if (totalBytes > 0) {
                            //更新
                            updateRecordSize(Long.valueOf(taskId), totalBytes);
                            task2.setTotalSize(totalBytes);
                        }
                    } else {//多个下载
                        if (totals == null) {
                            totals = new long[taskCount];
                        }
                        int taskIndex =
                                (Integer) task
                                        .getTag(
                                                TAG_KEY_TASK_INDEX);//下载任务索引
                        totals[taskIndex] = totalBytes;
                        //是否所有文件的长度都已经在回调方法中保存
                        boolean allFileCallbacked = true;
                        long total = 0L;
                        for (long total2 : totals) {
                            if (total2 <= 0) {
                                allFileCallbacked = false;
                                break;
                            }
                            total += total2;
                        }
                        if (allFileCallbacked) {
                            task2.setTotalSize(total);
                            updateRecordSize(Long.valueOf(taskId), total);
                        }
                    }
                }
                // The first connected callback of a run, unless the run already failed, switches
                // the model to RUNNING, notifies and writes START to the store.
                if (failed || running) { //只通知一次
                    return;
                }
                running = true;
                task2.setStatus(TaskStatus.RUNNING);
                notifyListeners(task2, null);
                updateTaskStatus(Long.valueOf(task2.getTaskId()), DownLoaderManager.DownloadStatus.START.value());
            }

            @Override
            protected void pending(BaseDownloadTask task,
                                                  int soFarBytes, int totalBytes) {
                //在调用该方法的时候回调方法监听已经解除
                if (taskListeners != null && task
                        .getListener() !=
                        taskListeners
                                .get(task
                                        .getTag())) {
                    return;
                }
                // Only the first pending callback of a run notifies, and none after an error. It
                // sets pendingSet, which progress needs before it reports anything.
                if (failed || pendingReported) { //防止通知两次
                    return;
                }
                this.pendingReported = true;
                final DownloadTaskModel task2 = (DownloadTaskModel) task
                        .getTag(
                                TAG_KEY_TASK_MODEL);
                List<String> urls = getUrlsOf(task2);
                // The starting downloaded size is taken from disk and the downloader, so a resumed
                // task begins from what it already has.
                task2.setDownloadedSize(sumDownloadedSize(urls));
                pendingSet = true;
                task2.setStatus(TaskStatus.PENDING);
                notifyListeners(task2, null);
                updateTaskStatus(Long.valueOf(task2
                        .getTaskId()), DownLoaderManager.DownloadStatus.PENDING.value());
            }

            // Nothing happens after the base call beyond the listener check.
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                //在调用该方法的时候回调方法监听已经解除
                if (taskListeners != null && task
                        .getListener() !=
                        taskListeners
                                .get(task
                                        .getTag())) {
                    return;
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // Logs only; a warning neither changes the model nor notifies.
                Logger.debug("FileDownloadListener warn..taskUrl  = %s ,sofarSize = %d,totalSize = %d",
                        task.getId(), task.getSmallFileSoFarBytes(),
                        task.getSmallFileTotalBytes());
                //在调用该方法的时候回调方法监听已经解除
                if (taskListeners != null && task
                        .getListener() !=
                        taskListeners
                                .get(task
                                        .getTag())) {
                }

            }

            @Override
            protected void progress(BaseDownloadTask task,
                                                   int soFarBytes, int totalBytes) {
                //在调用该方法的时候回调方法监听已经解除
                if (taskListeners != null && task
                        .getListener() !=
                        taskListeners
                                .get(task
                                        .getTag())) {
                    return;
                }
                // The slot array is sized by the file count on the first progress callback, or
                // earlier by completed if a file finished first.
                if (progress == null) {
                    progress = new long[(Integer) task
                            .getTag(
                                    TAG_KEY_TASK_COUNT)];
                }
                progress[(Integer) task
                        .getTag(
                                TAG_KEY_TASK_INDEX)] = soFarBytes;
                // Progress is stored per slot on every callback but reported only after a pending
                // callback and before any error. The downloaded size only grows: with 500 already
                // on disk and slots summing to 300, it stays 500. RUNNING is notified on every
                // report, while DOWNLOADING is written to the store once per run.
                if (pendingSet && !failed) {
                    long progress2 = 0L;
                    for (long item : progress) {
                        progress2 += item;
                    }
                    final DownloadTaskModel task2 = (DownloadTaskModel) task
                            .getTag(
                                    TAG_KEY_TASK_MODEL);
                    if (progress2 > task2.getDownloadedSize()) {
                        task2.setDownloadedSize(progress2);
                    }
                    task2.setStatus(TaskStatus.RUNNING);
                    notifyListeners(task2, null);
                    if (!downloadingReported) {
                        this.downloadingReported = true;
                        updateTaskStatus(Long.valueOf(task2.getTaskId()), DownLoaderManager.DownloadStatus.DOWNLOADING.value());
                    }
                }
            }

            @Override
            protected void completed(BaseDownloadTask task2) {
                Logger.debug(
                        "FileDownloadListener complete..taskUrl  = %s ,totalSize = %d ",
                        task2.getId(), task2.getSmallFileTotalBytes());
                //在调用该方法的时候回调方法监听已经解除
                if (taskListeners != null && task2
                        .getListener() !=
                        taskListeners
                                .get(task2
                                        .getTag())) {
                    return;
                }
                //每个下载项完成时回调一次，全部完成时才通知
                ++completedCount;
                // Each file's completion counts once; the task becomes COMPLETE, is notified and
                // stored only when the count reaches the file count. Example: two files, the first
                // completion gives 1 of 2 and only records sizes, the second gives COMPLETE.
                final int taskCount =
                        (Integer) task2
                                .getTag(
                                        TAG_KEY_TASK_COUNT);//下载任务个数
                if (completedCount == taskCount) {
                    DownloadTaskModel task = (DownloadTaskModel) task2
                            .getTag(
                                    TAG_KEY_TASK_MODEL);
                    task.setStatus(TaskStatus.COMPLETE);
                    notifyListeners(task, null);
                    updateTaskStatus(Long.valueOf(task
                            .getTaskId()), DownLoaderManager.DownloadStatus.COMPLETE.value());
                } else {
                    // For a file that finished early, its full length becomes both its progress
                    // and its total, so later progress sums include it.
                    if (progress == null) {
                        progress = new long[taskCount];
                    }
                    int taskIndex =
                            (Integer) task2
                                    .getTag(
                                            TAG_KEY_TASK_INDEX);
                    long length = progress[taskIndex]
                            = task2
                            .getSmallFileTotalBytes();
                    if (totals == null) {
                        totals = new long[taskCount];
                    }
                    totals[taskIndex] = length;
                }
            }

            @Override
            protected void paused(BaseDownloadTask task,
                                      int soFarBytes, int totalBytes) {
                Logger.debug("FileDownloadListener pause..taskUrl = %s ", task.getId());
                //在调用该方法的时候回调方法监听已经解除
                if (taskListeners != null && task
                        .getListener() !=
                        taskListeners
                                .get(task
                                        .getTag())) {
                    return;
                }
                // Only the first pause callback of a run notifies, and none after an error; PAUSE
                // is written to the store.
                if (failed || pauseReported) { //防止通知两次
                    return;
                }
                this.pauseReported = true;
                DownloadTaskModel task2 = (DownloadTaskModel) task
                        .getTag(
                                TAG_KEY_TASK_MODEL);
                task2.setStatus(TaskStatus.PAUSE);
                notifyListeners(task2, null);
                updateTaskStatus(Long.valueOf(task2
                        .getTaskId()), DownLoaderManager.DownloadStatus.PAUSE.value());
            }

            @Override
            protected void error(BaseDownloadTask task,
                                       Throwable e) {
                Logger.debug("FileDownloadListener error..taskUrl =%s ", task.getId());
                //在调用该方法的时候回调方法监听已经解除
                if (taskListeners != null && task
                        .getListener() !=
                        taskListeners
                                .get(task
                                        .getTag())) {
                    return;
                }
                // failed is set before notifying, so later connected, pending, progress and pause
                // callbacks of this run stay quiet. Each error callback notifies again with its
                // throwable and writes ERROR.
                this.failed = true;
                DownloadTaskModel task2 = (DownloadTaskModel) task
                        .getTag(
                                TAG_KEY_TASK_MODEL);
                task2.setStatus(TaskStatus.ERROR);
                notifyListeners(task2, e);
                updateTaskStatus(Long.valueOf(task2
                        .getTaskId()), DownLoaderManager.DownloadStatus.ERROR.value());
            }

            @Override
            protected void blockComplete(BaseDownloadTask task2) {
                //在调用该方法的时候回调方法监听已经解除
                if (taskListeners != null && task2
                        .getListener() !=
                        taskListeners
                                .get(task2
                                        .getTag())) {
                    return;
                }
            }

            @Override
            protected void retry(BaseDownloadTask task2,
                                           Throwable e, int soFarBytes, int totalBytes) {
                // Only the base call runs; a retry does not change the model or notify.
                super.retry(task2, e, soFarBytes, totalBytes);
                //在调用该方法的时候回调方法监听已经解除
                if (taskListeners != null && task2
                        .getListener() !=
                        taskListeners
                                .get(task2
                                        .getTag())) {
                    return;
                }
            }
        };
    }

    /**
     * Orders task ids numerically, so 9 comes before 10, which plain string order would reverse.
     * Both keys must parse as int, or Integer.valueOf throws NumberFormatException on any put or
     * lookup.
     */
    class KeyComparator implements Comparator<String> {
        @Override
        public int compare(String arg0, String arg1) {
            return Integer.valueOf(arg0).compareTo(Integer.valueOf(arg1));
        }
    }

    /**
     * 获取本地sdCard路径
     */
    private String sdcardPath() {
        // Uses the app's external files directory when storage is mounted and that directory is
        // available, otherwise the internal files directory.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) ?
                context.getExternalFilesDir(null) : null;
        String path;
        if (dir == null) {// 如果没有sdcard或者sd卡没有空间
            path = context.getFilesDir().getPath();
        } else {
            path = dir.getPath();
        }
        return path;
    }

    /**
     * 统计当前所有下载项的已下载长度
     */
    private long sumDownloadedSize(List<String> urls) {
        // A URL reported COMPLETE counts its full length from the memory cache, or from the store
        // (then cached); with neither it adds zero. Any other URL counts what the downloader
        // reports so far for its file key. Example: a finished file cached at 1000 and one at 250
        // so far give 1250.
        long downloaded = 0L;
        if (urls != null && urls.size() > 0) {
            long size;
            for (String url : urls) {
                int key = getFileKey(url);
                //判断当前链接是否处于完成状态
                if (getStatusOfUrl(url) == DownLoaderManager.DownloadStatus.COMPLETE.value()) {
                    //检查内存中是否保存
                    size = fileSizes != null
                            && fileSizes.get(key) != null
                            && fileSizes.get(key) > 0 ? fileSizes
                            .get(key) : 0L;
                    if (size == 0L) {
                        if (dbService == null) {
                            dbService = getDbService();
                        }
                        DownloadSize dbRecord = dbService.findSize(key);
                        if (dbRecord != null && dbRecord.getSize() > 0L) {
                            if (fileSizes == null) {
                                fileSizes = new SparseArray<>();
                            }
                            size = dbRecord.getSize();
                            fileSizes.put(key, size);
                        }
                    }
                } else {
                    size = FileDownloader.getImpl().getSoFar(key);
                }
                downloaded += size;
            }
        }
        return downloaded;
    }

    /**
     * Restore task
     */
    private class RestoreTask implements Runnable {
        /**
         * Left at zero by startRestoreThread; a positive value makes run sleep that long first.
         */
        private long delay;

        public void setDelay(long delay) {
            this.delay = delay;
        }

        @Override
        public void run() {
            if (delay > 0) {
                SystemClock.sleep(delay);
            }
            // Loads models first; each status here comes from toTaskModel, that is, the stored
            // status merged with what is on disk.
            loadTasksIfEmpty();//加载本地下载项
            if (dbService == null) {
                dbService = getDbService();
            }
            if (fileSizes == null) {
                fileSizes = new SparseArray<>();
            }
            // Every stored size row is copied into the memory cache, replacing any value already
            // held for that key.
            List<DownloadSize>
                    sizes = dbService.findAllSize();
            if (sizes != null && sizes.size() > 0) {
                for (DownloadSize record : sizes) {
                    fileSizes.put(record.getFileId(), record.getSize());
                }
            }
            //恢复未完成的任务
            List<DownloadTaskModel>
                    list = new ArrayList<>(taskModels.values());
            if (list.size() > 0) {
                for (DownloadTaskModel item : list) {
                    // Only tasks left RUNNING or PENDING are touched. With autoStart each goes
                    // back through addTask, which finds its record by URLs and restarts it;
                    // otherwise the cached model is marked PAUSE in memory only, and the stored
                    // status is left unchanged.
                    if (item.getStatus() != TaskStatus.RUNNING && item.getStatus() != TaskStatus.PENDING) {
                        continue;
                    }
                    if (autoStart){
                        // 继续下载
                        addTask(item);
                    }else {
                        // 暂停下载
                        item = taskModels.get(item.getTaskId());
                        if (item != null) {
                            item.setStatus(TaskStatus.PAUSE);
                        }
                    }
                }
            }

        }
    }

    /**
     * merge status
     */
    private TaskStatus resolveStatusCode(int status, List<String> urls) {
        // Translates a stored code, as written by updateTaskStatus, to a TaskStatus; any other
        // code gives null, which resolveStatus may still turn into COMPLETE.
        TaskStatus taskStatus = null;
        if (status == DownLoaderManager.DownloadStatus.PENDING.value()) {
            taskStatus = TaskStatus.PENDING;
        } else if (status == DownLoaderManager.DownloadStatus.PAUSE.value()) {
            taskStatus = TaskStatus.PAUSE;
        } else if (status == DownLoaderManager.DownloadStatus.ERROR.value()) {
            taskStatus = TaskStatus.ERROR;
        } else if (status == DownLoaderManager.DownloadStatus.COMPLETE.value()) {
            taskStatus = TaskStatus.COMPLETE;
        } else if (status == DownLoaderManager.DownloadStatus.START.value() ||
                status == DownLoaderManager.DownloadStatus.DOWNLOADING.value()) {
            taskStatus = TaskStatus.RUNNING;
        }
        return resolveStatus(taskStatus, urls);
    }

    /**
     * A COMPLETE status holds only while every file or its temp file exists, otherwise it becomes
     * REMOVE. Any other status, null included, becomes COMPLETE when every URL reports complete
     * and every file exists, and is left unchanged otherwise. Example: a stored PAUSE whose files
     * all finished is reported COMPLETE.
     */
    private TaskStatus resolveStatus(TaskStatus taskStatus, List<String> urls) {
        boolean allc;
        if (taskStatus == TaskStatus.COMPLETE) {
            allc = allFilesExist(urls);
            if (!allc) {
                taskStatus = TaskStatus.REMOVE;
            }
        } else {
            if (allUrlsComplete(urls)) {
                allc = allFilesExist(urls);
                if (allc) {
                    taskStatus = TaskStatus.COMPLETE;
                }
            }
        }
        return taskStatus;
    }

    /**
     * Persists the merged status code for the record; resolveStatusCode reads it back when the
     * task is next loaded.
     */
    private void updateTaskStatus(long dbId, int status) {
        if (dbService == null) {
            dbService = getDbService();
        }
        dbService.updateStatus(dbId, status);
    }

    /**
     * Returns null for a null record. Downloaded size, status and URL info are filled only when
     * the stored URL string yields at least one URL; one URL goes into the single slot and several
     * into the multi list, each with its full save path as file name.
     */
    private DownloadTaskModel toTaskModel(DownloadTask record) {
        DownloadTaskModel model = null;
        if (record != null) {
            model = new DownloadTaskModel();
            model.setTaskId(String.valueOf(record
                    .getId()));
            model.setTitle(record.getTitle());
            model.setTag(record.getTag());
            model.setReserve(record.getReserve());
            model.setTotalSize(record.getTotalSize());
            List<String> urls = splitUrls(record.getUrls());
            if (urls != null && urls.size() > 0) {
                model.setDownloadedSize(sumDownloadedSize(urls));
                model.setStatus(resolveStatusCode(record.getStatus(), urls));
                if (urls.size() == 1) {
                    DownloadTaskModel.UrlInfo urlInfo = new DownloadTaskModel.UrlInfo();
                    String s = urls.get(0);
                    urlInfo.setUrl(s);
                    urlInfo.setFileName(getSavePath(s));
                    model.setSingleUrl(urlInfo);
                } else {
                    List<DownloadTaskModel.UrlInfo> urlInfos = new ArrayList<>();
                    for (String url : urls) {
                        DownloadTaskModel.UrlInfo urlInfo = new DownloadTaskModel.UrlInfo();
                        urlInfo.setUrl(url);
                        urlInfo.setFileName(getSavePath(url));
                        urlInfos.add(urlInfo);
                    }
                    model.setMultiUrl(urlInfos);
                }
            }
        }
        return model;
    }

    /**
     * Null only for a null task. The single URL comes first, then the multi list, and both are
     * used when both are set; empty entries are dropped. This order decides the joined key in
     * addTask and the file indexes in startDownload.
     */
    private List<String> getUrlsOf(DownloadTaskModel task) {
        if (task == null) {
            return null;
        }
        DownloadTaskModel.UrlInfo info = task.getSingleUrl();
        List<DownloadTaskModel.UrlInfo> multiUrl = task.getMultiUrl();
        List<String> urls = new ArrayList<>();
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            urls.add(info.getUrl());
        }
        if (multiUrl != null && multiUrl.size() > 0) {
            for (DownloadTaskModel.UrlInfo it : multiUrl) {
                if (it != null && !TextUtils.isEmpty(it.getUrl())) {
                    urls.add(it.getUrl());
                }
            }
        }
        return urls;
    }

    /**
     * 将数据合并为一次性请求数据
     */
    private String joinUrls(List<String> urls) {
        // Null for a null or empty list. Every non-empty URL is followed by the separator, the
        // last one included, which is the layout getDownloadId and splitUrls expect.
        if (urls == null || urls.size() == 0) {
            return null;
        }
        StringBuilder keyUrls = new StringBuilder();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                keyUrls.append(url).append(URL_SEPARATOR);
            }
        }
        return keyUrls.toString();
    }

}
