/*
 * Runs single, grouped and multi-file sequential downloads through FileDownloader from one
 * singleton, keeps a SQLite record for each request, and reports progress to callbacks. Download
 * events go from FileDownloader into either the shared listener or a per-request listener. These
 * listeners turn the events into DownloadCallback calls on global callbacks, on callbacks for a
 * group key, and on the callback given for a request. A record stores its URLs, paths and task ids
 * as single strings joined by SEPARATOR, and these are split back apart whenever status, progress,
 * sizes or deletion are computed. File sizes are cached in a SparseArray that mirrors a table in
 * the database. init must run first, because it sets the context used for default paths and the
 * dao that many methods read.
 */
package com.calsalio.zalrivia.downloadersdk.third;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calsalio.zalrivia.downloadersdk.third.util.Logger;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoaderManager {

    //下载的类型
    private int category = 0;
    /**
     * Callbacks that receive events from every task using the shared listener. addGlobalCallback
     * keeps the list free of duplicates, and notifyCallbacks copies it before each dispatch.
     */
    private ArrayList<DownloadCallback> globalCallbacks;
    /**
     * Adds cb only if an equal callback is not already registered, so a callback added twice is
     * still notified once per event.
     */
    public void addGlobalCallback(DownloadCallback cb) {
        if (!globalCallbacks.contains(cb)) {
            globalCallbacks.add(cb);
        }
    }

    /**
     * Removing a callback that is not registered does nothing. removeCallback delegates here.
     */
    public void removeGlobalCallback(DownloadCallback cb) {
        if (globalCallbacks.contains(cb)) {
            globalCallbacks.remove(cb);
        }
    }

    /**
     * Private, so the only instance is the one SingletonHolder builds. It creates every map and
     * list, so they are non-null before init runs.
     */
    private DownLoaderManager() {
        initMaps();
    }

    /**
     * The holder class is initialized on the first getInstance call. The JVM's
     * class-initialization rules make that creation happen once, even with concurrent callers.
     */
    private static final class SingletonHolder {
        private static final DownLoaderManager instance = new DownLoaderManager();
    }

    public static DownLoaderManager getInstance() {
        return SingletonHolder.instance;
    }
    /**
     * Cache of total bytes, keyed by downloader task id. loadFileSizes fills it lazily from the
     * size table, and saveFileSize and the delete methods keep it in step with that table. It
     * stays null until first needed.
     */
    private SparseArray<Long> fileSize;
    /**
     * Set by init through getDao. Methods that read records assume it is non-null.
     */
    private com.calsalio.zalrivia.downloadersdk.third.services.SqliteDownloaderDatabase dao;
    /**
     * Shared tag object created on the first download call. Every task started through download
     * carries this same object as its tag.
     */
    private Object lock;
    private void initMaps() {
        taskListeners = new HashMap<Long, FileDownloadListener2>();
        callbacks = new HashMap<Long, DownloadCallback>();
        activeCallbacks = new HashMap<Long, DownloadCallback>();
        globalCallbacks = new ArrayList<DownloadCallback>();
        groupUrls = new HashMap<String, List<String>>();
        tagCallbacks = new HashMap<String, List<DownloadCallback>>();
    }
    /**
     * callbacks maps a request row id to the callback given at enqueue time and keeps it after the
     * request ends. activeCallbacks holds the same pair only while a request started by
     * enqueueRequest has not completed, paused or failed, and its size is what getActiveCount
     * returns.
     */
    private Map<Long, DownloadCallback> callbacks, activeCallbacks;
    /**
     * Current per-request queue listener, keyed by request row id. Each listener compares itself
     * with this entry and ignores events once it has been replaced.
     */
    private Map<Long, FileDownloadListener2> taskListeners;
    /**
     * Maps a group key to the URLs still downloading in that group. A URL leaves on complete,
     * error or pause, and the key is dropped together with its last URL.
     */
    private Map<String, List<String>> groupUrls;
    /**
     * Maps a group key to callbacks that also receive the events of tasks tagged with that key, in
     * addition to the global callbacks.
     */
    private Map<String, List<DownloadCallback>> tagCallbacks;

    /**
     * Joins URL, path and id lists into one stored string. joinUrls appends it after each element
     * and splitUrls splits on it, so an element that contains this text would come back as several
     * pieces.
     */
    public static final String SEPARATOR = "mydlm";
    public static final int STATUS_NONE = 0;
    /**
     * Per-request callbacks receive the DownloadRequest as tag and null as taskUrl. Callbacks fed
     * by the shared listener receive the task's own default tag and its URL.
     */
    public interface DownloadCallback{
        void start(Object tag, String taskUrl);
        void pause(Object tag, String taskUrl);
        void progress(Object tag, String taskUrl, int progress);
        void complete(Object tag, String taskUrl);
        void error(Object tag, String taskUrl, String msg);
    }
    /**
     * Keys for task tags. The two enqueue methods use them to store the subtask count, the
     * subtask's position and the DownloadRequest on each task. enqueueGroupTask stores the group
     * key under TAG_GROUP_KEY.
     */
    public static final int TAG_TASK_COUNT = 10010;
    public static final int TAG_TASK_INDEX = 10012;
    public static final int TAG_REQUEST  = 10014;
    public static final int TAG_GROUP_KEY  = 10016;
    /**
     * Status codes written into records and returned by the status getters. value() gives the
     * stored number, and 0 (STATUS_NONE) is returned when no status applies.
     */
    public enum DownloadStatus{
        START(1),
        PAUSE(2),
        DOWNLOADING(3),
        ERROR(4),
        COMPLETE(5),
        NOTEXIST(6),
        WARN(7),
        PENDING(8);
        private DownloadStatus(int value){
            this.value = value;
        }
        private int value;
        public int value(){
            return value;
        }
    }


    /**
     * Only the ordinal is kept: setCategory stores it in category, and the category queries pass
     * it to findAll. Reordering these constants therefore changes which stored records match.
     */
    public enum DownloadCategory {
        SCENE, COURSE
    }


    private Context context;
    /**
     * Must be called before any download or query. It configures FileDownloader with connect and
     * read timeouts of 15 * 1000 and no proxy, stores the context that getDefaultPath reads,
     * creates the dao, and checks the service connection.
     */
    public void init(Context c) {
        context = c;

        FileDownloader.setup(c, new com.calsalio.zalrivia.downloadersdk.third.services.DownloadInitParams.ServiceBuilder().setConnectionCreator(
                new com.calsalio.zalrivia.downloadersdk.third.connection.DownloadUrlConnection.ConnectionAdapter(
                        new com.calsalio.zalrivia.downloadersdk.third.connection.DownloadUrlConnection.ConnectionBuilder()
                                .setConnectTimeout(15 * 1000).setReadTimeout(15 * 1000).setProxy(Proxy.NO_PROXY)))
        );
        dao = getDao();
        ensureServiceStarted();

    }

    /**
     * When FileDownloader reports no service connection, this starts a task with an empty URL. It
     * does nothing when the service is already connected.
     */
    private void ensureServiceStarted() {
        if (!isServiceRunning()) {
            FileDownloader.getImpl().create("").start();
        }
    }

    public boolean isServiceRunning() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /* data operation */

    /**
     * Delete every task's DB record and related files.
     */
    public void deleteAll() {
        // Runs deleteTaskRecord on every stored record, whatever its category, so each record's
        // size rows, files and row are removed.
        List<com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask> list = dao.findAll();
        if(list != null && list.size() > 0){
            for(com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r : list){
                deleteTaskRecord(r);
            }
        }
    }

    /**
     * A null category returns at once. Otherwise the category becomes the one stamped on later new
     * records, and every record returned by findAll() is deleted, just as in deleteAll.
     */
    public void deleteCategory(DownloadCategory category) {
        if(category == null){
            return;
        }

        setCategory(category);

        List<com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask> list = dao.findAll();
        if(list != null && list.size() > 0){
            for(com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r : list){
                deleteTaskRecord(r);
            }
        }
    }

    public void stopAll() {
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Shared listener for tasks started by startTask, download and enqueueGroupTask. It forwards
     * start, pause, progress, error and completion to notifyCallbacks. It also takes URLs that
     * completed, failed or paused out of their group.
     */
    private FileDownloadListener2 listener = new FileDownloadListener2() {

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean is_range, int soFarBytes, int totalBytes) {
            super.connected(task, etag, is_range, soFarBytes, totalBytes);
            Logger.debug("FileDownloadListener connected..soFarBytes = %d,totalBytes = %d,taskUrl =  %s", soFarBytes,totalBytes,task.getUrl());

            // Saves the task's total size at connection time, so the size cache and table know the
            // file size before the download completes.
            saveFileSize(task);
        }
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug("FileDownloadListener pending..soFarBytes = %d,totalBytes = %d,taskUrl =  %s", soFarBytes,totalBytes,task.getUrl());
        }
        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            Logger.debug("FileDownloadListener started..taskUrl  = %s ",task.getUrl());
            notifyCallbacks(DownloadStatus.START,task, task.getUrl(), null);
        }
        @Override
        protected void warn(BaseDownloadTask task) {
            Logger.debug("FileDownloadListener warn..taskUrl  = %s ,totalSize = %d", task.getUrl(),task.getSmallFileTotalBytes());
        }
        @Override
        protected void completed(BaseDownloadTask task) {
            Logger.debug("FileDownloadListener complete..taskUrl  = %s ,totalSize = %d ",task.getUrl(),task.getSmallFileTotalBytes());
            notifyCallbacks(DownloadStatus.COMPLETE,task, task.getUrl(), null);
            // Complete, error and pause all end the task's membership in its group, and they do so
            // after the callbacks have run.
            removeFromGroup(task);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            String msg = null;
            if (e != null) {
                msg = e.getLocalizedMessage();
            }
            Logger.debug("FileDownloadListener error..taskUrl =%s ,msg = %s ",task.getUrl(),msg);
            notifyCallbacks(DownloadStatus.ERROR,task, task.getUrl(), msg);
            removeFromGroup(task);
        }
        @Override
        protected void blockComplete(BaseDownloadTask task) {
            Logger.debug("FileDownloadListener blockComplete..taskUrl = %s",task.getUrl());
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
            Logger.debug("FileDownloadListener retry..taskUrl =  = %s ", task.getUrl());
        }
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug("FileDownloadListener pause..taskUrl = %s ",task.getUrl());
            notifyCallbacks(DownloadStatus.PAUSE, task, task.getUrl(), null);
            removeFromGroup(task);
        }
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Percent of this one file; for example, 250 of 1000 bytes gives 25. The value is
            // passed boxed as the extra, which notifyCallbacks casts to Integer.
            int progress = toPercent(soFarBytes, totalBytes);
            Logger.debug("FileDownloadListener progress..progress = %d,taskUrl =  %s", progress,task.getUrl());
            notifyCallbacks(DownloadStatus.DOWNLOADING,task, task.getUrl(), progress);
        }

        // Handles only tasks tagged with a String under TAG_GROUP_KEY. The URL is dropped from its
        // group list, and the key itself goes once the list is empty, so hasGroup and
        // getGroupCount see only groups that still have URLs.
        private void removeFromGroup(BaseDownloadTask task){
            Object obj = task.getTag(TAG_GROUP_KEY);
            if(obj != null && obj instanceof String){
                String key = (String) obj;
                List<String> list = groupUrls.get(key);
                if(list != null && list.contains(task.getUrl())){
                    list.remove(task.getUrl());
                    if(list.size() == 0){
                        groupUrls.remove(key);
                    }else{
                        groupUrls.put(key, list);
                    }
                }
            }
        }

    };

    /**
     * Sends one event to the global callbacks and then to the callbacks registered for the task's
     * group key. extra must be an Integer percent for DOWNLOADING and a String message or null for
     * ERROR. Other statuses ignore it, and statuses outside the five handled here reach no
     * callback.
     */
    private void notifyCallbacks(DownloadStatus status, BaseDownloadTask task,String url, Object extra){
        if(globalCallbacks != null && globalCallbacks.size() > 0){
            // Iterates over a copy, so a callback may add or remove global callbacks during
            // dispatch without disturbing this loop.
            List<DownloadCallback> allCbs = (List<DownloadCallback>) globalCallbacks.clone();
            for(DownloadCallback cb : allCbs){
                if(status == DownloadStatus.START){
                    cb.start(task.getTag(), url);
                }else if(status == DownloadStatus.PAUSE){
                    cb.pause(task.getTag(), url);
                }else if(status == DownloadStatus.DOWNLOADING){
                    cb.progress(task.getTag(),url, (Integer)extra);
                }else if(status == DownloadStatus.ERROR){
                    cb.error(task.getTag(),url, (String)extra);
                }else if(status == DownloadStatus.COMPLETE){
                    cb.complete(task.getTag(),url);
                }
            }
        }

        // Unlike the global list, the group's callback list is iterated directly. These callbacks
        // receive the task's default tag, not the group key.
        Object groupKey = task.getTag(TAG_GROUP_KEY);
        if(groupKey != null && tagCallbacks != null && tagCallbacks.size() > 0){
            List<DownloadCallback> rcs = tagCallbacks.get(groupKey);
            if(rcs != null && rcs.size() > 0){
                for(DownloadCallback cb : rcs){
                    if(status == DownloadStatus.START){
                        cb.start(task.getTag(), url);
                    }else if(status == DownloadStatus.PAUSE){
                        cb.pause(task.getTag(), url);
                    }else if(status == DownloadStatus.DOWNLOADING){
                        cb.progress(task.getTag(), url, (Integer)extra);
                    }else if(status == DownloadStatus.ERROR){
                        cb.error(task.getTag(), url, (String)extra);
                    }else if(status == DownloadStatus.COMPLETE){
                        cb.complete(task.getTag(), url);
                    }
                }
            }
        }
    }

    /* group task */

    private FileDownloadListener2 createTaskListener(){
        // A new listener is built for each enqueue call. Its fields carry state across the
        // sequential subtasks of that one request, so the counters and flags always start fresh
        // for each run.
        FileDownloadListener2 ls = new FileDownloadListener2(){
            //run time变量用于控制状态统计
            private int completedCount;
            // Bytes of the subtasks before the current one. taskStarted seeds it from files that
            // are already complete, and taskCompleted adds to it.
            private long downloadedBytes;
            // Declared size of the whole request, taken from the DownloadRequest on the first
            // start. It is the denominator for progress.
            private long totalSize;
            // Last percent computed, so that reported progress never moves backwards.
            private int lastProgress;
            // firstStart limits the start callback to one call per listener. notPaused and errored
            // make the pause callback fire at most once and never after an error.
            private boolean firstStart = true;
            private boolean notPaused = true;
            private boolean errored = false;
            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean is_range, int soFarBytes, int totalBytes) {
                super.connected(task, etag, is_range, soFarBytes, totalBytes);
                // taskListeners holds the request's current listener under the request id, which
                // is the task's default tag. If the request was enqueued again, this listener has
                // been replaced and its events are ignored. Every override below opens with the
                // same check.
                if(task.getListener() != taskListeners.get(task.getTag())){
                    return;
                }
                taskInited(task);
            }
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if(task.getListener() != taskListeners.get(task.getTag())){
                    return;
                }
                taskPending(task, soFarBytes, totalBytes);
            }
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                if(task.getListener() != taskListeners.get(task.getTag())){
                    return;
                }
                taskStarted(task);
            }
            @Override
            protected void warn(BaseDownloadTask task) {
                if(task.getListener() != taskListeners.get(task.getTag())){
                    return;
                }
                // A warn event is turned into an error whose message says the same task already
                // exists in the queue, so the request fails through taskError.
                Throwable err = new Throwable("队列中存在相同的任务");
                error(task, err);
            }
            @Override
            protected void completed(BaseDownloadTask task) {
                if(task.getListener() != taskListeners.get(task.getTag())){
                    return;
                }
                taskCompleted(task);
            }
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if(task.getListener() != taskListeners.get(task.getTag())){
                    return;
                }
                taskPaused(task, soFarBytes, totalBytes);
            }
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if(task.getListener() != taskListeners.get(task.getTag())){
                    return;
                }
                taskError(task, e);
            }
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if(task.getListener() != taskListeners.get(task.getTag())){
                    return;
                }
                taskProgress(task, soFarBytes, totalBytes);
            }
            @Override
            protected void blockComplete(BaseDownloadTask task) {
                if(task.getListener() != taskListeners.get(task.getTag())){
                    return;
                }
                taskWarn(task);
            }
            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
                super.retry(task, e, retryingTimes, soFarBytes);
                if(task.getListener() != taskListeners.get(task.getTag())){
                    return;
                }
                // Retries reach taskFailed, which has an empty body, so a retry changes no state.
                // The same is true of connected, pending and blockComplete through taskInited,
                // taskPending and taskWarn.
                taskFailed(task, e, retryingTimes);
            }

            private void taskInited(BaseDownloadTask task){

            }
            private void taskPending(BaseDownloadTask task, int soFarBytes, int totalBytes){


            }
            private void taskFailed(BaseDownloadTask task, Throwable e, int retryingTimes){

            }
            private void taskWarn(BaseDownloadTask task){

            }
            private void taskStarted(BaseDownloadTask task){
                // Runs once per listener. totalSize comes from the request. downloadedBytes is the
                // size of the complete subtasks up to and including this index, so a request
                // resumed midway starts its percentage from bytes already on disk. Example:
                // resuming at index 2, with files 0 and 1 complete at 200 and 300 bytes, gives
                // 500.
                if(firstStart){
                    firstStart = false;
                    Long taskId = (Long)task.getTag();
                    com.calsalio.zalrivia.downloadersdk.third.model.DownloadRequest request = (com.calsalio.zalrivia.downloadersdk.third.model.DownloadRequest)task.getTag(TAG_REQUEST);
                    if(request != null){
                        totalSize = request.getTotalSize();
                        int index = (Integer)task.getTag(TAG_TASK_INDEX);
                        downloadedBytes = groupSizeUpTo(index,request.getUrls(),request.getPaths());
                    }
                    DownloadCallback cb = callbacks.get(taskId);
                    if(cb != null){
                        // The start callback receives the request object as its tag and null as
                        // the URL. If the task carries no request, the tag is null too.
                        cb.start(request, null);
                    }
                }
            }

            private void taskCompleted(BaseDownloadTask task){
                // Counts finished subtasks and adds each file's size to downloadedBytes. The first
                // subtask replaces the value instead, which discards any seed from taskStarted.
                // Example: three files of 100, 200 and 300 bytes give 100, then 300, then 600.
                completedCount ++;

                long size = task.getSmallFileTotalBytes();
                int index = (Integer)task.getTag(TAG_TASK_INDEX);
                if(index == 0){
                    downloadedBytes = size;
                }else{
                    downloadedBytes += size;
                }

                // The completed file's size goes into the cache and the size table, so later
                // sumSizes and groupSizeUpTo calls find it.
                saveFileSize(task);

                int count = (Integer)task.getTag(TAG_TASK_COUNT);
                // When completions equal the subtask count, the request is done. The counter
                // resets, the request leaves activeCallbacks, and the callback gets complete with
                // the request.
                if(count == completedCount){
                    completedCount = 0;
                    Long taskId = (Long)task.getTag();
                    activeCallbacks.remove(taskId);

                    DownloadCallback cb = callbacks.get(task.getTag());
                    if(cb != null){
                        cb.complete(task.getTag(TAG_REQUEST), null);
                    }
                }
            }
            private void taskPaused(BaseDownloadTask task, int soFarBytes, int totalBytes){
                if(errored || !notPaused){
                    return;
                }else{
                    // Cleared on the first pause, so later pause events on this listener are not
                    // reported again.
                    notPaused = false;

                    Long taskId = (Long)task.getTag();
                    activeCallbacks.remove(taskId);
                    DownloadCallback cb = callbacks.get(taskId);
                    if(cb != null){
                        cb.pause(task.getTag(TAG_REQUEST), null);
                    }
                }
            }

            private void taskError(BaseDownloadTask task, Throwable e){
                // Marks the listener as errored so no pause is reported afterwards. It then pauses
                // every subtask of the request through removeTaskById, drops the request from
                // activeCallbacks, and reports the throwable's message with the request as tag.
                errored = true;

                Long taskId = (Long)task.getTag();

                removeTaskById(taskId);

                activeCallbacks.remove(taskId);
                DownloadCallback cb = callbacks.get(taskId);
                if(cb != null){
                    cb.error(task.getTag(TAG_REQUEST), null, e.getLocalizedMessage());
                }
            }
            private void taskProgress(BaseDownloadTask task, int soFarBytes, int totalBytes){
                // Adds the bytes of earlier subtasks to the current subtask's count, except for
                // the first subtask, which has no earlier bytes. Example: totalSize 1000,
                // downloadedBytes 400, and 300 bytes of the second file give 70.
                long totalSofar = soFarBytes;
                int index = (Integer)task.getTag(TAG_TASK_INDEX);
                if(index != 0){
                    totalSofar += downloadedBytes;
                }

                int progress = toPercent(totalSofar, totalSize);
                // Only values that do not decrease are sent, and 100 or more is sent as 99, so
                // completion is signalled only by complete. lastProgress is updated even when
                // nothing is sent.
                if(progress >= lastProgress){
                    Long taskId = (Long)task.getTag();
                    DownloadCallback cb = callbacks.get(taskId);
                    if(cb != null){
                        cb.progress(task.getTag(TAG_REQUEST), null, progress >= 100? 99:progress);
                    }
                }

                lastProgress = progress;
            }
        };

        return ls;
    }

    /**
     * 按顺序下载 request 中的所有地址（保存到默认路径），返回数据库记录的 id
     */
    public long enqueueRequest(com.calsalio.zalrivia.downloadersdk.third.model.DownloadRequest req, DownloadCallback cb){
        // Returns 0 for a null request, or when no non-empty URL produces a task. Otherwise it
        // returns the request's row id, reusing the row of an existing record with the same joined
        // URLs.
        if(req == null){
            return 0;
        }else{
            List<BaseDownloadTask> tasks = buildTasks(req.getUrls());

            if(tasks == null || tasks.size() == 0){
                return 0;
            }else{
                List<String> taskUrls = req.getUrls();
                String urls = joinUrls(taskUrls);

                //检查request是否已经存在，不存在则放入数据库，否则忽略
                long taskId = 0;
                // The lookup is by the joined URL string, so the same URLs in the same order
                // always map to the same record and row id.
                com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask task = dao.findByUrls(urls);
                if(task == null){
                    task = new com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask();
                    task.setCategory(category);
                    task.setMultiTask(true);
                    task.setUrls(urls);
                    task.setStatus(DownloadStatus.START.value());
                    task.setProgress(0);
                    List<String> paths = new ArrayList<>();
                    List<String> pids = new ArrayList<>();

                    // Each file goes to the default path for its URL. Its id is generated from
                    // that URL and path, which is the same id computeTaskId derives later when
                    // status and sizes are read.
                    for(String t : taskUrls){
                        String path = getDefaultPath(t);
                        int id = com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils.generateId(t,path);
                        pids.add(id+"");
                        paths.add(path);
                    }
                    task.setPaths(joinUrls(paths));
                    task.setTaskIds(joinUrls(pids));
                    task.setTotalSize(req.getTotalSize());

                    taskId = dao.insert(task);
                }else{
                    taskId = task.getRowId();
                }

                // From here the request object carries the row id. The same object is later stored
                // on each task under TAG_REQUEST and handed to the callbacks.
                req.setId(taskId);


                int count = tasks.size();
                int index = 0;
                FileDownloadListener2 pl = createTaskListener();
                // If this request is already running, its old listener is paused and replaced. The
                // identity check in createTaskListener then silences events still arriving for the
                // old queue.
                if(taskListeners.containsKey(taskId)){
                    FileDownloadListener2 l = taskListeners.get(taskId);
                    FileDownloader.getImpl().pause(l);
                    taskListeners.remove(taskId);
                }
                taskListeners.put(taskId, pl);
                callbacks.put(taskId, cb);

                // Marks the request as active. It leaves the map on completion, pause or error.
                activeCallbacks.put(taskId, cb);

                // Queue options are set and the tasks handed to the queue before tagging. All tags
                // are in place before start, because the listener reads them from the first event
                // on.
                DownloadQueue q = new DownloadQueue(pl);
                q.setCallbackProgressTimes(1500);
                q.setCallbackProgressMinInterval(1000);
                q.setAutoRetryTimes(1);
                q.downloadSequentially(tasks);

                for(BaseDownloadTask t : tasks){
                    // The default tag is the row id, used to find the listener and the callback.
                    // The other tags give the request, the subtask count and the subtask's
                    // zero-based position. Example: three URLs get indexes 0, 1 and 2, each with
                    // count 3.
                    t.setTag(taskId);
                    t.setTag(TAG_REQUEST, req);
                    t.setTag(TAG_TASK_COUNT, count);
                    t.setTag(TAG_TASK_INDEX, index++);
                }
                q.start();

                return taskId;
            }
        }
    }

    /**
     * 按顺序下载 request 中的所有地址，保存到 request 给出的路径，返回数据库记录的 id
     */
    public long enqueueRequestWithPaths(com.calsalio.zalrivia.downloadersdk.third.model.DownloadRequest req, DownloadCallback cb){
        // Works like enqueueRequest, except that files go to the paths in the request, paired with
        // URLs by position. Returns 0 if the request is null, if either list is empty, or if their
        // sizes differ. A found record has its stored paths replaced when they changed. The
        // request is not added to activeCallbacks here.
        long taskId = 0;
        if(req == null){
            return 0;
        }
        List<BaseDownloadTask> tasks = buildTasksWithPaths(req.getUrls(), req.getPaths());
        if(tasks != null && tasks.size() != 0){
            List<String> taskUrls = req.getUrls();
            String urls = joinUrls(taskUrls);
            com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask task = dao.findByUrls(urls);
            List<String> taskPaths = req.getPaths();
            String paths = joinUrls(taskPaths);
            if(task == null){
                task = new com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask();
                task.setCategory(category);
                task.setMultiTask(true);
                task.setUrls(urls);
                task.setPaths(paths);
                task.setStatus(DownloadStatus.START.value());
                task.setProgress(0);
                List<String> pids = new ArrayList<>();
                // Each id is generated from a URL and the path at the same position.
                // buildTasksWithPaths has already returned null for lists of unequal length.
                for(int i = 0; i < taskUrls.size(); i++){
                    pids.add("" + com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils.generateId(taskUrls.get(i), taskPaths.get(i)));
                }
                task.setTaskIds(joinUrls(pids));
                task.setTotalSize(req.getTotalSize());
                taskId = dao.insert(task);
            }else{
                taskId = task.getRowId();
                if(!TextUtils.equals(task.getPaths(), paths)){
                    task.setPaths(paths);
                    dao.update(task);
                }
            }

            req.setId(taskId);

            // As in enqueueRequest, any listener from an earlier run of this request is paused and
            // replaced, so its late events are ignored.
            FileDownloadListener2 pl = createTaskListener();
            if(taskListeners.containsKey(taskId)){
                FileDownloadListener2 l = taskListeners.get(taskId);
                FileDownloader.getImpl().pause(l);
                taskListeners.remove(taskId);
            }
            taskListeners.put(taskId, pl);
            callbacks.put(taskId, cb);

            DownloadQueue q = new DownloadQueue(pl);
            q.setCallbackProgressTimes(1500);
            q.setCallbackProgressMinInterval(1000);
            q.setAutoRetryTimes(1);

            int count = tasks.size();
            // Here the tags are set before the tasks are handed to the queue and started.
            for(int index = 0; index < count; index++){
                BaseDownloadTask t = tasks.get(index);
                t.setTag(taskId);
                t.setTag(TAG_REQUEST, req);
                t.setTag(TAG_TASK_COUNT, count);
                t.setTag(TAG_TASK_INDEX, index);
            }
            q.downloadSequentially(tasks);
            q.start();
        }
        return taskId;
    }

    /**
     * 创建下载的 task
     *
     * @param urls: 片段地址
     */
    private List<BaseDownloadTask> buildTasks(List<String> urls) {
        // Returns null for a null or empty list. Empty URLs are skipped, so the result can be
        // shorter than the input, or even empty.
        if (urls == null || urls.size() == 0) {
            return null;
        }

        List<BaseDownloadTask> list = new ArrayList<BaseDownloadTask>();
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            String path = getDefaultPath(url);
            BaseDownloadTask t = FileDownloader.getImpl().create(url).setPath(path);
            list.add(t);
        }

        return list;
    }

    /**
     * Starts one download to the URL's default path with the shared listener and the given tag,
     * then makes sure a database record for the URL exists. The start result is stored as the task
     * id only in a new record; an existing record keeps its values. Returns the row id, or 0 for
     * an empty URL.
     */
    public long startTask(Object tag, String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        } else {
            String path = getDefaultPath(url);
            BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path)
                    .setCallbackProgressTimes(100).setListener(listener);
            task.setTag(tag);
            int start = task.start();

            //检查数据库中是否存在此url的下载记录，不存在则创建新的记录
            long taskId = 0;
            com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r = dao.findByUrl(url);
            if (r == null) {
                r = new com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask();
                r.setCategory(category);
                r.setUrl(url);
                r.setPath(path);
                r.setMultiTask(false);
                r.setStatus(DownloadStatus.START.value());
                r.setProgress(0);
                r.setTaskId(start);

                taskId = dao.insert(r);
            } else {
                taskId = r.getRowId();
            }

            return taskId;
        }

    }

    /**
     * 使用内部共享的 tag 下载单个地址
     */
    public long download(String url) {
        // Every download started here shares one tag object, created on the first call.
        if (lock == null) {
            lock = new Object();
        }
        return startTask(lock, url);
    }

    /**
     * Appends cb to the list for tag, creating the list on first use. A callback added twice is
     * notified twice. A null tag or callback is ignored.
     */
    public void addTagCallback(String tag, DownloadCallback cb) {
        if (tag == null || cb == null) {
            return;
        }
        List<DownloadCallback> list = tagCallbacks.get(tag);
        if (list == null) {
            list = new ArrayList<DownloadCallback>();
        }
        list.add(cb);
        tagCallbacks.put(tag, list);
    }

    /**
     * 添加分组下载任务，并自动检查下载记录，若存在，则更新保存路径，否则创建新的下载记录
     *
     * @param groupKey 分组名称，可将url分组
     * @param url      下载地址
     * @param path     保存路径
     */
    public long enqueueGroupTask(String groupKey, String url, String path) {
        // Returns 0 without starting anything when the URL or path is empty. The task uses the
        // shared listener and carries the group key, so its events also reach that key's tag
        // callbacks, and its URL leaves the group when the task ends.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return 0;
        } else {
            BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path).setCallbackProgressTimes(100)
                    .setListener(listener).setTag(TAG_GROUP_KEY, groupKey);
            int taskId = task.start();

            // Only a non-empty key registers the URL in groupUrls, and only once per key even if
            // the URL is enqueued again.
            if (!TextUtils.isEmpty(groupKey)) {
                List<String> rurls = groupUrls.get(groupKey);
                if (rurls == null) {
                    rurls = new ArrayList<String>();
                }
                if (!rurls.contains(url)) {
                    rurls.add(url);
                }
                groupUrls.put(groupKey, rurls);
            }

            // The record lookup is by URL alone. An existing record keeps its row id and task id
            // but takes the new path. A new record stores the start result as its task id.
            com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r = dao.findByUrl(url);
            long id = 0;
            if (r == null) {
                r = new com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask();
                r.setCategory(category);
                r.setUrl(url);
                r.setPath(path);
                r.setMultiTask(false);
                r.setStatus(DownloadStatus.START.value());
                r.setProgress(0);
                r.setTaskId(taskId);
                id = dao.insert(r);
            } else {
                id = r.getRowId();
                if (!TextUtils.equals(r.getPath(), path)) {
                    r.setPath(path);
                    dao.update(r);
                }
            }

            return id;

        }
    }





    /**
     * 根据地址和对应的路径批量创建下载的 task
     */
    private List<BaseDownloadTask> buildTasksWithPaths(List<String> urls, List<String> pathes) {
        // Returns null when either list is null or empty, or when their lengths differ. Empty URLs
        // are skipped, but the remaining paths stay matched to their URLs by position.
        if (urls == null || urls.size() == 0 || pathes == null || pathes.size() == 0) {
            return null;
        }

        if (urls.size() != pathes.size()) {
            return null;
        }

        List<BaseDownloadTask> list = new ArrayList<BaseDownloadTask>();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            BaseDownloadTask t = FileDownloader.getImpl().create(url).setPath(pathes.get(i));
            list.add(t);
        }

        return list;
    }


    // ======= DB operate

    public int getCategory() {
        // Returns the stored ordinal. Until setCategory is called it is 0, which is SCENE's
        // ordinal.
        return category;
    }

    /**
     * Stores the ordinal that new records are stamped with. A null category leaves the current
     * value unchanged.
     */
    public void setCategory(DownloadCategory category){
        if(category != null) {
            this.category = category.ordinal();
        }
    }

    /**
     * 获取SQLite数据库
     */
    public com.calsalio.zalrivia.downloadersdk.third.services.SqliteDownloaderDatabase getDao() {
        // Returns the existing dao without locking. Otherwise it creates the dao inside a lock on
        // this instance and re-checks first, so concurrent callers that pass the outer check still
        // create only one.
        if (dao != null) {
            return dao;
        }
        synchronized (this) {
            if (dao == null) {
                dao = new com.calsalio.zalrivia.downloadersdk.third.services.SqliteDownloaderDatabase();
            }
            return dao;
        }
    }

    private String getDefaultPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = null;
        // On API level 19 and below, the file goes into the app cache directory under a name
        // generated from the URL; later versions use the DownloadUtils default save path. Because
        // context is read here, init must have run. An empty URL gives null.
        if (Build.VERSION.SDK_INT <= 19) {
            path = com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils.generateFilePath(context.getCacheDir().getAbsolutePath(), com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils.generateFileName(url));
        }else{
            path = com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils.getDefaultSaveFilePath(url);
        }
        return path;
    }

    public String getDownloadPath(String url) {
        return getDefaultPath(url);
    }

    /**
     * Drops every callback registered for the group key at once; there is no way to remove a
     * single tag callback.
     */
    public void removeTagCallbacks(String group) {
        if (group != null && tagCallbacks != null) {
            if (tagCallbacks.containsKey(group)) {
                tagCallbacks.remove(group);
            }
        }
    }
    public void removeCallback(DownloadCallback cb) {
        removeGlobalCallback(cb);
    }
    /**
     * 获取仍有未结束任务的分组个数
     */
    public int getGroupCount() {
        // Counts the keys in groupUrls. removeFromGroup deletes a key when its last URL completes,
        // fails or pauses.
        return groupUrls.size();
    }

    /**
     * 是否存在此分组的下载记录
     *
     * @param group
     */
    public boolean hasGroup(String group) {
        return groupUrls.containsKey(group);
    }

    /**
     * Returns null for a null or empty list. Empty elements are skipped, and every kept element is
     * followed by SEPARATOR. Example: [a, b] becomes amydlmbmydlm, which splitUrls turns back into
     * [a, b].
     */
    private String joinUrls(List<String> fragments) {
        if (fragments == null || fragments.size() == 0) {
            return null;
        }

        StringBuilder s = new StringBuilder();
        for (String u : fragments) {
            if (!TextUtils.isEmpty(u)) {
                s.append(u);
                s.append(SEPARATOR);

            }
        }

        return s.toString();
    }

    /**
     * A null first part becomes an empty string. A null second part is appended by StringBuilder
     * as the text null.
     */
    private String joinKey(String first, String second) {
        return new StringBuilder().append(first == null ? "" : first).append(SEPARATOR).append(second).toString();
    }

    /**
     * Returns null for a null or empty input; otherwise it returns a new list with the null and
     * empty strings removed.
     */
    private List<String> filterEmpty(List<String> values) {
        List<String> result = new ArrayList<String>();
        if (values == null || values.size() <= 0) {
            return null;
        }
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                result.add(v);
            }
        }
        return result;
    }

    public List<String> splitUrlsPublic(String urlSplit) {
        return splitUrls(urlSplit);
    }

    /**
     * Inverse of joinUrls. Returns null for a null or empty string, and drops empty pieces such as
     * the one after the trailing separator. String.split takes a regular expression, which for
     * this separator matches only the literal text.
     */
    private List<String> splitUrls(String urlSplit) {
        if (TextUtils.isEmpty(urlSplit)) {
            return null;
        }
        String[] us = urlSplit.split(SEPARATOR);
        List<String> urls = new ArrayList<String>();
        for (String t : us) {
            if (TextUtils.isEmpty(t)) {
                continue;
            }
            urls.add(t);
        }

        return urls;
    }

    /**
     * 从数据库读取记录，并刷新其状态和进度
     *
     * @param id
     */
    public com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask getRequestById(long id) {
        // Loads a record and overwrites its status and progress in memory from the downloader's
        // current state; the record is not written back. Group records use their joined URLs and
        // paths, and single records use their URL and path.
        com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r = dao.findById(id);
        if (r != null) {
            if (r.isMultiTask()) {
                String urls = r.getUrls();
                String paths = r.getPaths();

                List<String> taskUrls = splitUrls(urls);
                List<String> nids = splitUrls(paths);

                r.setStatus(getGroupStatus(taskUrls, nids));
                r.setProgress(getGroupProgress(taskUrls, nids, r.getTotalSize()));

            } else {
                r.setStatus(getStatusByUrl(r.getUrl(), r.getPath()));
                r.setProgress(getTaskStatus(r.getUrl(), r.getPath()));
            }

        }
        return r;
    }

    /**
     * Applies the same in-memory refresh as getRequestById to every record of every category.
     */
    public List<com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask> getAllRequests() {
        List<com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask> list = dao.findAll();

        if (list != null && list.size() > 0) {
            for (com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r : list) {
                if (r != null) {
                    if (r.isMultiTask()) {
                        String urls = r.getUrls();
                        String nids = r.getPaths();
                        List<String> taskUrls = splitUrls(urls);
                        List<String> ids = splitUrls(nids);
                        r.setStatus(getGroupStatus(taskUrls, ids));
                        r.setProgress(getGroupProgress(taskUrls, ids, r.getTotalSize()));
                    } else {
                        r.setStatus(getStatusByUrl(r.getUrl(), r.getPath()));

                        r.setProgress(getTaskStatus(r.getUrl(), r.getPath()));

                    }

                }

            }
        }
        return list;
    }

    /**
     * Downloaded bytes of the group as a percent of the stored total, capped at 99. Example: 1000
     * of 1000 bytes gives 100, which is reported as 99. With a zero total and nothing downloaded,
     * toPercent gives 0.
     */
    private int getGroupProgress(List<String> urls, List<String> paths, long totalSize) {
        long down = sumSizes(urls, paths);
        int progress = toPercent(down, totalSize);
        return (progress >= 100) ? 99 : progress;
    }

    /**
     * Stored path of the record for the URL, or null when no record exists.
     */
    public String getTaskPath(String url) {
        com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r = dao.findByUrl(url);
        if (r != null) {
            return r.getPath();
        }

        return null;
    }

    /**
     * Sums the bytes of the category's records that are complete now. A complete group counts its
     * stored total size, or the summed lengths of its files when that total is 0 or less. A
     * complete single file counts its cached size under its stored task id, or the file's length
     * when that is 0 or less.
     */
    public long getTotalDownloadedSize(DownloadCategory category) {
        if(category == null){
            return 0;
        }
        List<com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask> list = dao.findAll(category.ordinal());
        long size = 0;
        if (list != null && list.size() > 0) {
            // Loads the size cache before getFileSize runs, because getFileSize reads fileSize
            // without creating it.
            loadFileSizes();
            for (com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r : list) {
                if (r != null) {
                    if (r.isMultiTask()) {
                        String urls = r.getUrls();
                        String pathes = r.getPaths();

                        List<String> taskUrls = splitUrls(urls);
                        List<String> ids = splitUrls(pathes);

                        r.setStatus(getGroupStatus(taskUrls, ids));

                        if (r.getStatus() == DownloadStatus.COMPLETE.value()) {
                            long gs = r.getTotalSize();
                            if (gs <= 0) {
                                for (String id : ids) {
                                    gs += (new File(id)).length();
                                }
                            }
                            size += gs;
                        }
                    } else {
                        String path = r.getPath();
                        r.setStatus(getStatusByUrl(r.getUrl(), path));
                        if (r.getStatus() == DownloadStatus.COMPLETE.value()) {
                            long s = getFileSize(r.getTaskId());
                            if (s <= 0) {
                                s += (new File(path)).length();
                            }
                            size += s;
                        }
                    }

                }

            }
        }

        return size;
    }

    /**
     * Sums the cached sizes of the subtasks at positions 0 through index that are complete now.
     * Paths come from the list when its length matches the URLs, and from default paths otherwise.
     * Example: index 1, with files 0 and 1 complete at 200 and 300 bytes, gives 500 whatever
     * follows.
     */
    private long groupSizeUpTo(int index,List<String> urls, List<String> paths){
        if (urls == null || urls.size() <= 0) {
            return 0;
        }

        long size = 0;
        loadFileSizes();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            String path;
            if (paths == null || paths.size() == 0 || paths.size() != urls.size()) {
                path = getDefaultPath(url);
            }else{
                path = paths.get(i);
            }

            int id = computeTaskId(url, path);
            int status = getStatusByUrl(url, path);

            if (status == DownloadStatus.COMPLETE.value()) {
                size += getFileSize(id);
            }

            if(i == index){
                break;
            }
        }

        return size;
    }

    /**
     * Walks the subtasks in order. A complete file counts its size from the cache or size table;
     * any other file counts the downloader's bytes so far. The walk stops after the first paused
     * file, so later files are not counted. Example: 400 complete, then 150 paused, then a third
     * file, gives 550.
     */
    private long sumSizes(List<String> urls, List<String> paths) {
        if (urls == null || urls.size() <= 0) {
            return 0;
        }

        long size = 0;
        loadFileSizes();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            String path;
            if (paths == null || paths.size() == 0 || paths.size() != urls.size()) {
                path = getDefaultPath(url);
            }else{
                path = paths.get(i);
            }

            int id = computeTaskId(url, path);
            int status = getStatusByUrl(url, path);
            long taskSize = 0;
            if (status == DownloadStatus.COMPLETE.value()) {
                // A cache miss falls back to the size table and caches the row it finds. With no
                // row, the file counts as 0.
                if (fileSize.get(id) == null) {
                    com.calsalio.zalrivia.downloadersdk.third.model.DownloadSize t = dao.findSize(id);
                    if (t != null) {
                        fileSize.put(id, t.getTotalSize());
                        taskSize = t.getTotalSize();
                    }
                } else {
                    taskSize = fileSize.get(id);
                }
            } else {
                taskSize = FileDownloader.getImpl().getSoFar(id);
            }

            size += taskSize;
            if (status == DownloadStatus.PAUSE.value()) {
                break;
            }
        }

        return size;
    }

    /**
     * 存入或更新数据库中的大小
     *
     * @param task
     */
    private void saveFileSize(BaseDownloadTask task) {
        // Keeps the cache and size table in step for the task's id. The first time an id is seen,
        // a row is inserted; a changed size updates the row; an unchanged size writes nothing.
        loadFileSizes();
        int id = task.getId();
        long s = task.getSmallFileTotalBytes();
        if (fileSize.get(id) == null) {
            fileSize.put(id, s);
            com.calsalio.zalrivia.downloadersdk.third.model.DownloadSize t = new com.calsalio.zalrivia.downloadersdk.third.model.DownloadSize();
            t.setTaskId(id);
            t.setTotalSize(s);
            dao.insertSize(t);
        } else {
            long cachedSize = fileSize.get(id);
            if (cachedSize != s) {
                fileSize.put(id, s);
                com.calsalio.zalrivia.downloadersdk.third.model.DownloadSize t = new com.calsalio.zalrivia.downloadersdk.third.model.DownloadSize();
                t.setTaskId(id);
                t.setTotalSize(s);
                dao.updateSize(t);
            }
        }
    }

    /**
     * Fills the cache from the size table only on the first call. Later calls keep the in-memory
     * map, which every writer updates along with the table.
     */
    private void loadFileSizes() {
        if (fileSize == null) {
            fileSize = new SparseArray<Long>();
            List<com.calsalio.zalrivia.downloadersdk.third.model.DownloadSize> list = dao.findAllSize();
            if (list != null && list.size() > 0) {
                for (com.calsalio.zalrivia.downloadersdk.third.model.DownloadSize t : list) {
                    fileSize.put(t.getTaskId(), t.getTotalSize());
                }
            }
        }
    }

    /**
     * Expects loadFileSizes to have run. A cache miss reads the size table and caches the row it
     * finds. Returns 0 when neither the cache nor the table has the id.
     */
    private long getFileSize(int id) {
        long size = 0;
        if (fileSize.get(id) == null) {
            com.calsalio.zalrivia.downloadersdk.third.model.DownloadSize t = dao.findSize(id);
            if (t != null) {
                fileSize.put(id, t.getTotalSize());
                size = t.getTotalSize();
            }
        } else {
            size = fileSize.get(id);
        }
        return size;
    }

    /**
     * Returns a percent, not a byte count. For a group record it is the group progress capped at
     * 99; for a single record it is the downloader's percent. Returns 0 when no record has the id.
     */
    public int getRequestSize(long id) {
        com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r = dao.findById(id);
        if (r != null) {
            if (r.isMultiTask()) {
                String urls = r.getUrls();
                String paths = r.getPaths();
                List<String> taskUrls = splitUrls(urls);
                List<String> ids = splitUrls(paths);

                return getGroupProgress(taskUrls, ids, r.getTotalSize());
            } else {
                return getTaskStatus(r.getUrl(), r.getPath());
            }
        }
        return 0;
    }


    /**
     * Returns the record's DownloadStatus value, computed from the current download state, or 0
     * when no record has the id.
     */
    public int getRequestStatus(long id) {
        com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r = dao.findById(id);
        if (r != null) {
            if (r.isMultiTask()) {
                String urls = r.getUrls();
                String paths = r.getPaths();
                List<String> taskUrls = splitUrls(urls);
                List<String> ids = splitUrls(paths);

                return getGroupStatus(taskUrls, ids);
            } else {
                return getStatusByUrl(r.getUrl(), r.getPath());
            }
        }
        return 0;
    }

    /**
     * Returns the status of the first subtask that is not complete, so an earlier paused file
     * hides a later error. It returns COMPLETE only when every subtask is complete, and 0 for a
     * null or empty URL list. Example: COMPLETE, PAUSE, ERROR gives PAUSE.
     */
    private int getGroupStatus(List<String> urls, List<String> nids) {
        int status = 0;

        if (urls != null && urls.size() > 0) {
            int statusCount = 0;
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                String path;

                if (nids == null || nids.size() == 0 || nids.size() != urls.size()) {
                    path = getDefaultPath(url);
                } else {
                    path = nids.get(i);

                }

                int curStatus = getStatusByUrl(url, path);
                if (curStatus == DownloadStatus.COMPLETE.value()) {
                    statusCount++;
                } else {
                    status = curStatus;
                    break;

                }

            }

            if (statusCount == urls.size()) {
                // 全部完成才修改状态为完成
                status = DownloadStatus.COMPLETE.value();
            }
        }

        return status;
    }

    /**
     * Counts a download as present when either the final file or its temporary file exists, so a
     * partly downloaded file also passes.
     */
    public boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        boolean fe = false;
        File f = new File(path);
        File tempF = new File(com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils.getTempPath(path));

        if (f.exists()) {
            fe = true;
        } else if (tempF.exists()) {
            fe = true;
        }

        return fe;
    }

    /**
     * Despite its name, returns a percent of bytes so far over total bytes for the id derived from
     * URL and path, not a status code. Example: 300 of 1200 bytes gives 25.
     */
    public int getTaskStatus(String url, String path) {
        int id = computeTaskId(url, path);
        int status = 0;
        long downSize = FileDownloader.getImpl().getSoFar(id);
        long totalSize = FileDownloader.getImpl().getTotal(id);
        status = toPercent(downSize, totalSize);

        return status;
    }

    public int getActiveCount() {
        return activeCallbacks.size();
    }

    /**
     * Order matters. Pending, started, connected and error come from the downloader alone. Every
     * other state first needs the file or its temporary file on disk, otherwise the result is
     * NOTEXIST; a finished download whose file was deleted reads as NOTEXIST. Unknown states read
     * as ERROR.
     */
    public int getStatusByUrl(String url, String path) {
        int status = 0;
        byte ds = FileDownloader.getImpl().getStatus(url, path);
        if (ds == FileDownloader.STATUS_PENDING || ds == FileDownloader.STATUS_STARTED || ds == FileDownloader.STATUS_CONNECTED) {// 等待、已开始、已连接
            status = DownloadStatus.START.value();
        } else if (ds == FileDownloader.STATUS_ERROR) {// 下载出错
            status = DownloadStatus.ERROR.value();
        } else if (!isFileExists(path)) {
            status = DownloadStatus.NOTEXIST.value();
        } else if (ds == FileDownloader.STATUS_COMPLETED) {// 下载完成
            status = DownloadStatus.COMPLETE.value();
        } else if (ds == FileDownloader.STATUS_PAUSED) {// 下载暂停
            status = DownloadStatus.PAUSE.value();
        } else if (ds == FileDownloader.STATUS_PROGRESS) {// 下载中
            status = DownloadStatus.DOWNLOADING.value();
        } else if (ds == FileDownloader.STATUS_WARN) {
            status = DownloadStatus.WARN.value();
        } else {
            status = DownloadStatus.ERROR.value();
        }

        return status;
    }

    /**
     * 删除任务相关数据（包括DB记录以及文件等）
     *
     * @param r
     */
    private boolean deleteTaskRecord(com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r) {
        // Removes the size entries, downloaded files and database row of one record. For a group,
        // the split ids and paths are paired by position, and the files count as deleted only when
        // clear returned true for every id.
        if (r == null) {
            return false;
        }

        boolean isFileDeleted = false;
        if (r.isMultiTask()) {
            String ids = r.getTaskIds();
            List<String> idlist = splitUrls(ids);
            if (idlist != null && idlist.size() > 0) {
                List<String> pathlist = splitUrls(r.getPaths());
                int deleteCount = 0;

                for (int i = 0; i < idlist.size(); i++) {
                    int id = Integer.parseInt(idlist.get(i));
                    if (fileSize != null && fileSize.get(id) != null) {
                        fileSize.delete(id);
                    }
                    dao.removeSize(id);

                    String p = pathlist.get(i);
                    boolean isDeleted = FileDownloader.getImpl().clear(id, p);
                    if (isDeleted) {
                        deleteCount++;
                    }
                }


                if (deleteCount == idlist.size()) {
                    isFileDeleted = true;
                }

            }

        } else {
            //删除记录任务
            int id = r.getTaskId();
            if (fileSize != null && fileSize.get(id) != null) {
                fileSize.delete(id);
            }
            dao.removeSize(id);
            //删除文件任务
            String path = r.getPath();
            isFileDeleted = FileDownloader.getImpl().clear(id, path);
        }

        //删除DB记录
        boolean isRecordRemoved = dao.remove(r.getRowId());

        // The row is removed whether or not the files were cleared, so true can mean either one.
        return (isFileDeleted || isRecordRemoved) ? true : false;
    }

    /**
     * 刷新该类别下所有记录的状态，并删除已完成的记录
     */
    public void refreshCategory(DownloadCategory category) {
        // Recomputes each category record's current status. Every complete record goes through
        // deleteTaskRecord; other records keep their row, and their status is not saved.
        if(category == null){
            return;
        }

        List<com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask> all = dao.findAll(category.ordinal());
        if (all != null && all.size() > 0) {
            for (com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r : all) {
                if (r != null) {
                    if (r.isMultiTask()) {
                        String uv = r.getUrls();
                        String pv = r.getPaths();
                        List<String> us = splitUrls(uv);
                        List<String> ps = splitUrls(pv);
                        r.setStatus(getGroupStatus(us, ps));
                    } else {
                        r.setStatus(getStatusByUrl(r.getUrl(), r.getPath()));
                    }

                    if (r.getStatus() == DownloadStatus.COMPLETE.value()) {

                       deleteTaskRecord(r);

                    }

                }
            }

        }

    }
    /**
     * With a record for the URL, its row and size entry are removed, and its stored task id is
     * used to clear the file. Without a record, the id is generated from the URL and path. In both
     * cases the given path, not the stored one, is passed to clear.
     */
    public boolean deleteByUrlAndPath(String url, String path) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int id = 0;
        boolean isRemoved = false;

        com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r = dao.findByUrl(url);
        if (r != null) {
            id = r.getTaskId();
            isRemoved = dao.remove(r.getRowId());

            if (fileSize != null && fileSize.get(id) != null) {
                fileSize.delete(id);
            }
            dao.removeSize(id);
        } else {
            id = com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils.generateId(url, path);
        }

        boolean isFileDeleted = FileDownloader.getImpl().clear(id, path);
        return (isFileDeleted || isRemoved) ? true : false;
    }


    /**
     * Like deleteByUrlAndPath, except that the path comes from the record, or from the URL's
     * default path when no record exists.
     */
    public boolean deleteByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int id = 0;
        boolean isRemoved = false;
        String path = null;
        com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r = dao.findByUrl(url);
        if (r != null) {
            id = r.getTaskId();
            path = r.getPath();
            isRemoved = dao.remove(r.getRowId());

            if (fileSize != null && fileSize.get(id) != null) {
                fileSize.delete(id);
            }
            dao.removeSize(id);
        } else {
            path = getDefaultPath(url);
            id = com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils.generateId(url, path);

        }

        boolean isFileDeleted = FileDownloader.getImpl().clear(id, path);
        return (isFileDeleted || isRemoved) ? true : false;
    }

    /**
     * 暂停该地址记录对应的下载任务
     *
     * @param url
     */
    public void removeTaskByUrl(String url) {
        // Pauses rather than deletes. A group record pauses each of its stored ids; a single
        // record pauses the id generated from the URL and its stored path. Nothing happens when no
        // record matches the URL.
        com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r = dao.findByUrl(url);
        if (r != null) {
            if (r.isMultiTask()) {
                String uid = r.getTaskIds();
                List<String> ids = splitUrls(uid);
                if (ids != null && ids.size() > 0) {
                    for (String id : ids) {
                        FileDownloader.getImpl().pauseById(Integer.parseInt(id));
                    }
                }
            } else {
                int id = computeTaskId(url, r.getPath());
                FileDownloader.getImpl().pauseById(id);
            }
        }
    }

    /**
     * Pauses every subtask of a group record by its stored ids; a single record goes through
     * removeTaskByUrl. The per-request listener calls this on error.
     */
    public void removeTaskById(long id) {
        com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask r = dao.findById(id);
        if (r != null) {
            if (r.isMultiTask()) {
                String uid = r.getTaskIds();
                List<String> ids = splitUrls(uid);
                if (ids != null && ids.size() > 0) {
                    for (String i : ids) {
                        FileDownloader.getImpl().pauseById(Integer.parseInt(i));
                    }
                }
            } else {
                removeTaskByUrl(r.getUrl());
            }

        }
    }

    /**
     * 删除任务相关数据（包括DB记录以及文件等）
     */
    public boolean deleteById(long id) {
        // Creates the dao if init has not run, then deletes the record with this id. A missing
        // record gives false.
        if (dao == null) {
            dao = getDao();
        }

        return deleteTaskRecord(dao.findById(id));
    }

    /**
     * Returns 0 for an empty URL or path; otherwise it returns the id generated the same way as
     * when the records were created.
     */
    private int computeTaskId(String url, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return 0;
        }
        return com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils.generateId(url, path);
    }

    /**
     * Truncates toward zero; for example, 999 of 1000 gives 99. By Java's float-to-int rules, a
     * zero total gives 0 when current is 0 and Integer.MAX_VALUE when current is positive.
     */
    private int toPercent(long current, long total) {
        float p = (((float) current) / (float) total);
        return (int) (p * 100f);
    }
}
