/*
 * Manages multi-file downloads on top of the FileDownloader library and keeps one ActiveAndroid
 * DownloadModel row per group of URLs. The row stores the group's URLs, save paths and library
 * task ids as single strings joined with SEPARATOR, and the i-th entry of each string belongs to
 * the same file. startDownload runs the files through the shared taskListener, which reports to
 * every observer registered with addCallback. startDownloadWithCallback builds a listener for each
 * download and records it with its callback in the id-keyed maps that stopTask, stopAll and
 * resumeAll use. init must run before any download because it sets up FileDownloader and the
 * context that buildSavePath reads on older Android versions.
 */
package com.calsalio.sleep.dolphin.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.model.DownloadModel;
import com.calsalio.sleep.dolphin.model.DownloadParam;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FileDownloader下载管理器
 */
@SuppressWarnings("FieldCanBeLocal")
public class DownLoaderManager {
    /**
     * Set only by init; buildSavePath reads it on API 19 and lower, so it is null until init has
     * run.
     */
    private Context context;

    /**
     * The instance is created when getInstance first touches this holder class, so every caller
     * gets the same manager and the same maps.
     */
    private static final class SingletonHolder {
        private static final DownLoaderManager
                INSTANCE = new DownLoaderManager();
    }

    public static DownLoaderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only creates the empty maps; the context and FileDownloader setup come later from init.
     */
    private DownLoaderManager() {
        initMaps();
    }

    /**
     * Joins URLs, save paths and ids into one column value, and splitPaths cuts them apart again;
     * for example ["a","b"] is stored as "amydlmbmydlm". A value that itself contains "mydlm"
     * would be split into pieces.
     */
    public static final String SEPARATOR = "mydlm";
    /**
     * Most queries filter rows by this category, so loadAllModels, getDownloadModel and
     * getStatusById only see rows with category 0.
     */
    public static final int CATEGORY_DEFAULT = 0;
    /**
     * Receives the events of the shared taskListener through notifyCallbacks; addCallback adds
     * each observer only once.
     */
    private ArrayList<DownloadCallback> observers;

    /**
     * Keyed by the row id that startDownloadWithCallback returns; the listener of each download
     * looks its callback up here on every event.
     */
    private Map<Long, DownloadCallback> callbacks; //记录所有任务对应的回调
    /**
     * The per-download listener compares its task's listener with the entry here, so after an id
     * gets a new listener, events from the old one are ignored.
     */
    private Map<Long, FileDownloadListener> downloadListeners; //记录所有任务对应的下载监听器
    /**
     * An entry is removed on error or completion, so getActiveCount and resumeAll see the downloads
     * that have not ended yet, paused ones included.
     */
    private Map<Long, DownloadCallback> activeCallbacks; //记录正在进行的任务对应的回调

    /**
     * Runs once, from the private constructor.
     */
    private void initMaps() {
        downloadListeners = new HashMap<>();
        callbacks = new HashMap<>();
        activeCallbacks = new HashMap<>();
        observers = new ArrayList<>();
    }

    /**
     * Keys for BaseDownloadTask.setTag(int, Object). TAG_TASK_COUNT holds the number of files in
     * the group, which completed and warn compare with their counter to find the last file.
     */
    public static final int TAG_TASK_COUNT = 10010;
    /**
     * Holds the 1-based position of the task in its group, set by startTasks.
     */
    public static final int TAG_TASK_INDEX = 10012;

    /**
     * 初始化下载模块
     *
     * @param context 上下文
     */
    public void init(final Context context) {
        // Kept for buildSavePath, which needs the cache directory on older devices.
        this.context = context;

        // Both timeouts are in milliseconds, so connecting and each read may wait up to 15
        // seconds.
        int connectionTimeout = 15000;
        int socketTimeout = 15000;

        // Connections are opened with Proxy.NO_PROXY, so any proxy set on the device is bypassed.
        FileDownloadUrlConnection.Creator connectionCreator
                = new FileDownloadUrlConnection.Creator(
                new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(connectionTimeout)
                        .readTimeout(socketTimeout)
                        .proxy(Proxy.NO_PROXY)
        );
        // Has to come before any FileDownloader.getImpl() call in this class so tasks use the
        // connection creator above.
        FileDownloader.init(context,
                new DownloadMgrInitialParams.InitCustomMaker()
                        .connectionCreator(connectionCreator)
        );
        // Binds the download service only when it is not connected yet, so a second init does not
        // bind again.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
    }


    /**
     * 加载所有的下载数据
     *
     * @return 下载数据列表
     */
    public List<DownloadModel> loadAllModels() {
        // Returns every row of the default category; each row is refreshed from the library's live
        // state before it is returned, which may write it back.
        List<DownloadModel> models = new Select()
                .from(DownloadModel.class)
                .where("category = ? ", CATEGORY_DEFAULT)
                .execute();

        // The null and size check skips the refresh loop when the query found no rows.
        if (models != null && models.size() > 0) {
            for (DownloadModel model : models) {
                refreshModel(model);
            }
        }
        return models;
    }

    /**
     * 获取指定id的下载数据
     *
     * @param id ID
     * @return 下载数据
     */
    public DownloadModel getDownloadModel(long id) {
        // executeSingle gives null when no row matches, and refreshModel returns at once on null,
        // so the caller gets null.
        DownloadModel model = new Select()
                .from(DownloadModel.class)
                .where("category = ? and id = ? ", CATEGORY_DEFAULT, id)
                .executeSingle();
        refreshModel(model);
        return model;
    }

    /**
     * 更新Model
     *
     * @param model model
     */
    private void refreshModel(DownloadModel model) {
        // Brings the stored byte count and status in line with what FileDownloader reports now,
        // and writes the row only if a field changed.
        if (model == null) {
            return;
        }
        boolean needUpdate = false;
        // Adds up the library's downloaded bytes for each task id stored in the row.
        long currentSofar = sumDownloadedBytes(model.getDlIds());

        long dlSize = model.getDlSize();
        int dlProgress = model.getDlProgress();
        int dlStatus = model.getDlStatus();

        if (dlSize != currentSofar) {
            model.setDlSize(currentSofar);
            needUpdate = true;
        }

        // getStatus asks the library about each file of the group and folds the answers into one
        // DownloadStatus value.
        int downloadStatus = getStatus(model);
        if (dlStatus != downloadStatus) {
            model.setDlStatus(downloadStatus);
            needUpdate = true;
        }

        int progress = getProgress(model);
        if (progress > 0 && dlProgress != progress) {
            model.setDlProgress(progress);
            needUpdate = true;
        }
        Logc.d("check downloadModel dlSize = " + dlSize + ",currentSofar = " + currentSofar
                + ",dlStatus = " + dlStatus + ",downloadStatus = " + downloadStatus + ",dlProgress = " + dlProgress + ",progress=" + progress);
        // Saving only on change keeps loadAllModels from writing every row on each call.
        if (needUpdate) {
            model.save();
        }
    }


    /**
     * @param paths 多个文件路径
     * @return 解析后的文件路径, 空时则返回NULL
     */
    public List<String> parsePaths(String paths) {
        // Example: "amydlmbmydlm" gives ["a","b"]; null or "" gives null.
        return splitPaths(paths);
    }

    /**
     * @param id 下载任务ID
     * @return 返回指定下载任务的所有本地文件路径, 当id无效时则返回null
     */
    public List<String> getSavePaths(long id) {
        // Unlike getDownloadModel this lookup has no category filter and does not refresh the row.
        DownloadModel model = new Select()
                .from(DownloadModel.class)
                .where("id = ? ", id)
                .executeSingle();
        return (model != null) ? splitPaths(model.getSavePaths()) : null;
    }


    /**
     * 根据下载任务的id和url得到下载的文件路径,
     * 当id或url无效时则返回null, 当id和url不能匹配时则返回""
     *
     * @param id  下载任务的ID
     * @param url 文件的网络地址
     * @return 下载任务的文件本地路径
     */
    public String getSavePathByUrl(long id, String url) {
        // Finds the url's position in the stored URL list and returns the save path at the same
        // position. Returns null when the row is missing or has no URLs, and "" when the url is
        // not among them.
        DownloadModel model = new Select()
                .from(DownloadModel.class)
                .where("id = ? ", id)
                .executeSingle();

        String savePaths = null;
        String urls = null;
        List<String> savePathList = null;
        List<String> urlList = null;
        if (model != null) {
            savePaths = model.getSavePaths();
            urls = model.getUrls();
            savePathList = splitPaths(savePaths);
            urlList = splitPaths(urls);
        }

        if (urlList != null && urlList.size() > 0) {
            for (int i = 0; i < urlList.size(); i++) {
                if (urlList.get(i).equals(url)) {
                    // Works because the URLs and save paths were written in the same order when
                    // the row was created.
                    return savePathList.get(i);
                }
            }
            return "";
        }
        return null;
    }


    /**
     * 获取下载地址url文件的保存路径
     *
     * @param url 文件的下载地址
     * @return 文件的保存路径
     */
    public String getSavePath(String url) {
        // Uses the same builder as the start methods, so the path returned is where a download of
        // this url is written.
        return buildSavePath(url);
    }

    /**
     * 开始下载, 通过注册的回调通知状态
     *
     * @param downloadParam 下载配置信息
     * @return 异步任务的id
     */
    public long startDownload(DownloadParam downloadParam) {
        // 0 is returned for "nothing started"; real row ids come from save() and are greater than
        // 0.
        if (downloadParam == null) {
            return 0;
        }
        // Blank entries are dropped; the result is null for a null or empty list and may be empty
        // if every entry was blank.
        List<String> downloadUrls = filterEmpty(downloadParam.getUrls());
        if (downloadUrls == null || downloadUrls.size() == 0) {
            return 0;
        }
        // The joined string is the lookup key, so the same URLs in the same order reuse one row;
        // ["u1","u2"] becomes "u1mydlmu2mydlm".
        String urls = joinPaths(downloadUrls);
        long id = 0;
        DownloadModel downloadModel = new Select()
                .from(DownloadModel.class)
                .where("category = ? and urls = ?",
                        CATEGORY_DEFAULT, urls)
                .executeSingle();
        // An existing row keeps its paths and ids; only its status goes back to START and its size
        // estimate is replaced by the new one.
        if (downloadModel != null && downloadModel.getId() > 0) {
            id = downloadModel.getId();
            new Update(DownloadModel.class)
                    .set("dlStatus = ?," +
                                    "totalSizeTemp = ?",
                            DownloadStatus.START.value(), downloadParam.getTotalSize())
                    .where("id = ?", id)
                    .execute();
        } else {
            downloadModel = new DownloadModel();
            downloadModel.setUrls(urls);
            List<String> saveList = new ArrayList<>();
            List<String> dlIdList = new ArrayList<>();
            for (String url : downloadUrls) {
                String savePath = buildSavePath(url);
                // generateId derives the id from url and path, the same id the library gives a
                // task created with this url and path, so getSoFar, getStatus, pause and clear by
                // id reach these files.
                int _id = FileDownloadUtils.generateId(url, savePath);
                dlIdList.add(_id + "");
                saveList.add(savePath);
            }
            String savePaths = joinPaths(saveList);
            downloadModel.setSavePaths(savePaths);
            downloadModel.setDlStatus(DownloadStatus.START.value());
            downloadModel.setTotalSizeTemp(downloadParam.getTotalSize());
            downloadModel.setDlIds(joinPaths(dlIdList));
            // save() returns the new row id, which becomes the id handed back to the caller.
            id = downloadModel.save();
        }

        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (String url : downloadUrls) {
            BaseDownloadTask task = FileDownloader.getImpl()
                    .create(url)
                    .setPath(buildSavePath(url));
            // The task count goes under its own key and the model under the default tag, where
            // taskListener.getModel reads it back.
            task.setTag(TAG_TASK_COUNT, downloadUrls.size());
            task.setTag(downloadModel);
            tasks.add(task);
        }

        // The tasks run in parallel, each giving up to 1000 progress callbacks, and all their
        // events go to taskListener.
        new FileDownloadQueueSet(taskListener)
                .setCallbackProgressTimes(1000)
                .downloadTogether(tasks)
                .start();
        // The id is returned before any file finishes; start, progress and result arrive later
        // through the observers.
        return id;
    }


    /**
     * Shared by every download started with startDownload; each callback recovers the model from
     * the task's tag and forwards the event to all observers.
     */
    private FileDownloadListener taskListener = new FileDownloadListener() {
        // Returns the model from the task's default tag only when its stored id string contains
        // this task's id; otherwise callers drop the event.
        private DownloadModel getModel(BaseDownloadTask task) {
            DownloadModel model = (DownloadModel) task.getTag();
            if (model == null || !model.getDlIds().contains(String.valueOf(task.getId()))) {
                return null;
            }
            return model;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logc.d("FileDownloadListener pending.."
                    + "soFarBytes = " + soFarBytes + ",totalBytes = " + totalBytes
                    + ",taskid = " + task.getId());
            DownloadModel model = getModel(task);
            if (model == null) {
                return;
            }

        }

        // Sums the real file sizes into totalSizeReal as each task connects. For two files of 300
        // and 700 bytes, totalSizeReal ends at 1000 and connectIds holds both ids.
        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean fromBeginning, int soFarBytes, int totalBytes) {
            super.connected(task, etag, fromBeginning, soFarBytes, totalBytes);
            Logc.d("FileDownloadListener connected.."
                    + "soFarBytes = " + soFarBytes + ",totalBytes = " + totalBytes
                    + ",taskid = " + task.getId());
            DownloadModel model = getModel(task);
            if (model == null) {
                return;
            }
            String connectIds = model.getConnectIds();
            String taskid = String.valueOf(task.getId());

            // A task id already in connectIds was counted before, for example on a reconnect, so
            // its size is not added a second time.
            if (!TextUtils.isEmpty(connectIds) && connectIds.contains(taskid)) {
                return;
            } else {
                // appendId puts the separator first, so null plus "5" gives "mydlm5", which
                // splitPaths still reads as ["5"].
                connectIds = appendId(connectIds, taskid);
                model.setConnectIds(connectIds);
                model.setTotalSizeReal(model.getTotalSizeReal() + totalBytes);
                model.save();
            }
        }

        // Runs for each file, so a group of three files sends onStart to each observer three
        // times.
        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            Logc.d("FileDownloadListener started.."
                    + ",taskid = " + task.getId());

            DownloadModel model = getModel(task);
            if (model == null) {
                return;
            }
            notifyCallbacks(DownloadStatus.START, model.getId(), null);
        }


        // Like started, this fires once per paused file, not once per group.
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logc.d("FileDownloadListener pause.."
                    + ",taskid = " + task.getId());

            DownloadModel model = getModel(task);
            if (model == null) {
                return;
            }
            notifyCallbacks(DownloadStatus.PAUSE, model.getId(), null);
        }

        @Override
        protected void error(final BaseDownloadTask task, final Throwable e) {
            Logc.d("FileDownloadListener error.."
                    + ",taskid = " + task.getId());

            DownloadModel model = getModel(task);
            if (model == null) {
                return;
            }
            // An error on any single file applies pause to every dl id of the same download, not
            // just the failing one.
            List<String> dlIds = splitPaths(model.getDlIds());
            for (String dlid : dlIds) {
                // The stored ids are the numbers written with generateId, so parsing them gives
                // back the library ids.
                int id = Integer.valueOf(dlid);
                FileDownloader.getImpl().pause(id);
            }

            notifyCallbacks(DownloadStatus.ERROR, model.getId(), e.getLocalizedMessage());
        }

        // The bytes of every file in the group are summed from the library instead of using this
        // task's soFarBytes, so the percentage covers the whole group.
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logc.d("FileDownloadListener progress.."
                    + "soFarBytes = " + soFarBytes + ",totalBytes = " + totalBytes
                    + ",taskid = " + task.getId());
            DownloadModel model = getModel(task);
            if (model == null) {
                return;
            }

            long currentSofar = 0;
            int id;
            List<String> dlIds = splitPaths(model.getDlIds());
            for (String dlid : dlIds) {
                id = Integer.valueOf(dlid);
                currentSofar += FileDownloader.getImpl().getSoFar(id);
            }

            // Example: 250 bytes received of a real total of 1000 gives 25.
            int progress = calcProgress(currentSofar, model.getTotalSizeReal());

            notifyCallbacks(DownloadStatus.DOWNLOADING, model.getId(), progress);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            Logc.d("FileDownloadListener blockComplete.."
                    + ",taskid = " + task.getId());
            DownloadModel model = getModel(task);
            if (model == null) {
                return;
            }

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
            Logc.d("FileDownloadListener retry.."
                    + ",taskid = " + task.getId());
            super.retry(task, ex, retryingTimes, soFarBytes);
            DownloadModel model = getModel(task);
            if (model == null) {
                return;
            }
        }

        // Runs for each finished file, so observers see onComplete once per file of the group, all
        // with the same row id.
        @Override
        protected void completed(BaseDownloadTask task) {
            Logc.d("FileDownloadListener complete.."
                    + ",taskid = " + task.getId());
            DownloadModel model = getModel(task);
            if (model == null) {
                return;
            }
            notifyCallbacks(DownloadStatus.COMPLETE, model.getId(), null);
        }

        // Only logs the model's ids; no observer is told.
        @Override
        protected void warn(BaseDownloadTask task) {
            Logc.d("FileDownloadListener warn.."
                    + ",taskid = " + task.getId());
            DownloadModel model = getModel(task);
            if (model == null) {
                return;
            }
            Logc.d("warn model ids = " + model.getDlIds());
        }
    };

    /**
     * 向下载任务中添加一个下载id
     *
     * @param dlids 要添加下载id的下载字段
     * @param _id   下载id
     * @return 合并下载id后的下载字符串
     */
    private String appendId(String dlids, String _id) {
        // A null field starts from "", so the result always begins with SEPARATOR.
        String s = "";
        if (dlids != null) {
            s = dlids;
        }
        s += SEPARATOR;
        s += _id;
        return s;
    }


    /**
     * 过滤掉空白字符串
     *
     * @param urls 下载地址
     * @return 不为空的下载地址
     */
    private List<String> filterEmpty(List<String> urls) {
        // Returns null, not an empty list, for a null or empty input; callers check for both.
        List<String> result = new ArrayList<>();
        if (urls == null || urls.size() <= 0) {
            return null;
        }
        for (String s : urls) {
            if (!TextUtils.isEmpty(s)) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * 拼接多个path
     *
     * @param paths 多个地址
     * @return 拼接后的地址
     */
    private String joinPaths(List<String> paths) {
        // Each non-empty entry is followed by SEPARATOR, so ["a","","b"] gives "amydlmbmydlm" and
        // a list of only blanks gives "".
        if (paths == null || paths.size() == 0) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                result.append(path);
                result.append(SEPARATOR);
            }
        }
        return result.toString();
    }

    /**
     * @param paths 多个文件路径
     * @return 解析后的文件路径, 空时则返回NULL
     */
    private List<String> splitPaths(String paths) {
        // split takes a regular expression, but "mydlm" has no special characters, so it matches
        // literally. String.split drops trailing empty strings and the loop drops the rest, so
        // "mydlm5mydlm7" gives ["5","7"].
        if (TextUtils.isEmpty(paths)) {
            return null;
        } else {
            String[] temp = paths.split(SEPARATOR);
            List<String> result = new ArrayList<>();
            for (String s : temp) {
                if (!TextUtils.isEmpty(s)) {
                    result.add(s);
                }
            }
            return result;
        }
    }

    /**
     * @param currentSofar 已接收的总字节数
     * @param total        接收的总字节数(是文件总大小)
     * @return 接收的进度, 百分比
     */
    private int calcProgress(long currentSofar, long total) {
        // Float division, times 100, truncated by the cast: 333 of 1000 gives 33. When total is 0
        // the division gives Infinity, cast to Integer.MAX_VALUE, or NaN for 0 of 0, cast to 0.
        return (int) (((float) currentSofar / (float) total) * 100);
    }

    /**
     * @return 未结束(含暂停)的任务数量
     */
    public int getActiveCount() {
        // Counts only downloads started with startDownloadWithCallback, since only those are added
        // to activeCallbacks.
        return activeCallbacks.size();
    }

    /**
     * 停止对应id的下载任务
     *
     * @param id 下载id
     */
    public void stopTask(long id) {
        // Only downloads started with startDownloadWithCallback have a listener here. Pausing by
        // listener stops every task bound to it, so all files of the group stop together.
        if (downloadListeners == null || !downloadListeners.containsKey(id)) {
            return;
        }
        FileDownloadListener downloadListener = downloadListeners.get(id);
        FileDownloader.getImpl().pause(downloadListener);
    }

    /**
     * @param urls 多个文件的网络地址
     * @return 始终返回0
     */
    public int getTaskCount(List<String> urls) {
        return 0;
    }

    /**
     * 判断文件是否存在
     *
     * @param path 文件路径
     * @return 是否存在
     */
    public boolean fileExists(String path) {
        // True if either the path or FileDownloadUtils.getTempPath(path) exists on disk.
        return new File(path).exists() || new File(FileDownloadUtils.getTempPath(path)).exists();
    }

    /**
     * 暂停所有的任务
     */
    public void stopAll() {
        // Stored statuses are not changed here; each listener's paused callback records the pause.
        for (FileDownloadListener downloadListener : downloadListeners.values()) {
            FileDownloader.getImpl().pause(downloadListener);
        }
    }

    /**
     * 恢复所有的任务
     */
    public void resumeAll() {
        // Restarts each download that has not ended, rebuilding its tasks from the stored URLs and
        // reusing its listener.
        if (activeCallbacks == null || activeCallbacks.size() <= 0) {
            return;
        }
        for (Long id : activeCallbacks.keySet()) {
            // getDownloadModel also refreshes the row from the library and skips rows outside the
            // default category.
            DownloadModel model = getDownloadModel(id);
            if (model == null) {
                continue;
            }
            List<BaseDownloadTask> tasks = buildTasks(splitPaths(model.getUrls()));
            if (tasks != null && tasks.size() != 0) {
                FileDownloadListener listener = downloadListeners.get(id);
                // Reusing the registered listener lets its identity check pass and keeps its
                // counters, so completedTasks and bytesSoFar carry on from before the pause.
                startTasks(id, tasks, listener);
            }
        }
    }

    /**
     * 获取下载进度
     *
     * @param downloadModel 下载数据
     * @return 下载进度
     */
    public int getProgress(DownloadModel downloadModel) {
        // Reads the stored percentage and does not ask the library; null gives 0.
        return (downloadModel != null) ? downloadModel.getDlProgress() : 0;
    }

    /**
     * 获取指定id的下载进度
     *
     * @param id 下载id
     * @return 该指定下载的进度
     */
    public int getProgressById(long id) {
        // No category filter here; a missing row gives 0 through getProgress.
        DownloadModel downloadModel = new Select()
                .from(DownloadModel.class)
                .where("id = ? ", id)
                .executeSingle();
        return getProgress(downloadModel);
    }


    /**
     * 获取指定id的下载id
     *
     * @param id 下载任务的id
     * @return 下载id字段, 任务不存在时返回null
     */
    public String getDownloadIds(long id) {
        DownloadModel model = new Select()
                .from(DownloadModel.class)
                .where("id = ? ", id)
                .executeSingle();

        // Returns the raw joined id string, separators included, for example "5mydlm7mydlm".
        return (model == null) ? null : model.getDlIds();
    }


    /**
     * 统计已下载的字节数
     *
     * @param dlIds 所有的下载id
     * @return 已下载的总字节数
     */
    private long sumDownloadedBytes(String dlIds) {
        // A null or empty id string gives 0 without asking the library.
        List<String> ids = splitPaths(dlIds);
        long sofar = 0;
        if (ids != null && ids.size() > 0) {
            int id;
            for (String _id : ids) {
                id = Integer.valueOf(_id);
                sofar += FileDownloader.getImpl().getSoFar(id);
            }
        }
        return sofar;
    }

    /**
     * 记录下载的状态
     *
     * @param id     下载任务的id
     * @param status 下载状态
     */
    private void updateStatus(long id, int status) {
        // Updates the status column in place without loading the row, so a DownloadModel object
        // already in memory keeps its old value.
        new Update(DownloadModel.class)
                .set("dlStatus = ?", status)
                .where("id = ?", id)
                .execute();
    }

    /**
     * 记录下载状态和下载的进度
     *
     * @param id       下载任务的id
     * @param status   下载状态
     * @param progress 下载进度
     */
    private void updateStatusAndProgress(long id, int status, int progress) {
        // Writes status and percentage in one statement so the row never shows one updated without
        // the other.
        new Update(DownloadModel.class)
                .set("dlStatus = ? , dlProgress = ? ", status, progress)
                .where("id = ?", id)
                .execute();
    }

    /**
     * 记录真实的下载总大小
     *
     * @param id        下载任务的id
     * @param totalSize 真实的下载总大小
     */
    private void updateRealTotalSize(long id, long totalSize) {
        // Writes only totalSizeReal.
        new Update(DownloadModel.class)
                .set("totalSizeReal = ?", totalSize)
                .where("id = ?", id)
                .execute();
    }

    /**
     * 通知所有注册的回调, 同步通知
     *
     * @param status   状态
     * @param id       下载任务的id
     * @param callback 要通知的其他参数, callback不同, 该字段含义不同
     */
    private void notifyCallbacks(DownloadStatus status, long id, Object callback) {
        // Iterating over a clone lets an observer add or remove observers during the call without
        // breaking the loop. The third argument must be an Integer for DOWNLOADING and a String
        // for ERROR, or the cast fails.
        for (DownloadCallback observer : (ArrayList<DownloadCallback>) observers.clone()) {
            if (status == DownloadStatus.START) {
                observer.onStart(id);
            } else if (status == DownloadStatus.PAUSE) {
                observer.onPause(id);
            } else if (status == DownloadStatus.DOWNLOADING) {
                observer.onProgress(id, (int) callback);
            } else if (status == DownloadStatus.ERROR) {
                observer.onError(id, (String) callback);
            } else if (status == DownloadStatus.COMPLETE) {
                observer.onComplete(id);
            }
        }
    }

    /**
     * 注册回调, 同步通知
     *
     * @param back 回调
     */
    public void addCallback(DownloadCallback back) {
        // contains uses equals, so registering the same observer twice keeps one entry and it is
        // notified once.
        if (!observers.contains(back)) {
            observers.add(back);
        }
    }

    /**
     * 移除回调
     *
     * @param back 要移除的回调
     */
    public void removeCallback(DownloadCallback back) {
        observers.remove(back);
    }

    /**
     * 根据下载id删除对应的下载任务
     *
     * @param id 下载id
     */
    public void deleteDownload(long id) {
        // Each library id is cleared together with the save path at the same position, then the
        // row is deleted; nothing happens when no row has this id.
        DownloadModel downloadModel = new Select()
                .from(DownloadModel.class)
                .where("id = ?", id)
                .executeSingle();
        if (downloadModel != null) {
            List<String> dlIds = splitPaths(downloadModel.getDlIds());
            List<String> savePaths = splitPaths(downloadModel.getSavePaths());
            if (dlIds != null && dlIds.size() > 0) {
                int dlId;
                for (int i = 0; i < dlIds.size(); i++) {
                    dlId = Integer.valueOf(dlIds.get(i));
                    FileDownloader.getImpl().clear(dlId, savePaths.get(i));
                }
            }
            new Delete()
                    .from(DownloadModel.class)
                    .where("id = ? ", id)
                    .execute();
        }

    }


    /**
     * 清空所有的回调
     */
    public void clearCallbacks() {
        // Empties only the id-to-callback map; listeners and activeCallbacks stay, and the
        // listeners skip notifying because they null-check the callback.
        if (callbacks != null && callbacks.size() > 0) {
            callbacks.clear();
        }
    }

    /**
     * 判断指定任务的状态是否为完成状态
     *
     * @param id 下载任务的id
     * @return 是否已完成
     */
    public boolean isComplete(int id) {
        // The int id is widened to long; a missing row gives status 0, which is never COMPLETE.
        return getStatusById(id) == DownloadStatus.COMPLETE.value();
    }


    /**
     * @param id 下载id
     * @return 临时的下载总大小, 任务不存在时返回0
     */
    private long getTempTotalSize(long id) {
        // Reads the caller's size estimate stored at start; a missing row gives 0.
        long totalSize = 0;
        DownloadModel downloadModel = new Select()
                .from(DownloadModel.class)
                .where("id = ?", id)
                .executeSingle();
        if (downloadModel != null) {
            totalSize = downloadModel.getTotalSizeTemp();
        }
        return totalSize;
    }

    /**
     * @param id 下载id
     * @return 真实的下载大小, 是所有下载的总和
     */
    private long getRealTotalSize(long id) {
        // Returns the sum of file sizes that taskListener.connected stored.
        DownloadModel downloadModel = new Select()
                .from(DownloadModel.class)
                .where("id = ?", id)
                .executeSingle();
        return downloadModel.getTotalSizeReal();
    }

    /**
     * 批量创建下载任务
     *
     * @param urls 下载地址
     * @return 创建的下载任务
     */
    private List<BaseDownloadTask> buildTasks(List<String> urls) {
        // Returns null for a null or empty list and skips blank URLs. The tasks have no listener
        // or tags yet; startTasks adds both.
        if (urls == null || urls.size() == 0) {
            return null;
        }
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                BaseDownloadTask task = FileDownloader.getImpl()
                        .create(url)
                        .setPath(buildSavePath(url));
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * 创建保存的路径
     *
     * @param url 下载地址
     * @return 生成的保存路径
     */
    private String buildSavePath(String url) {
        // A blank url gives a null path.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String dolphinPath = null;
        // On API 19 and lower, files go under the app cache dir. Newer versions use the path
        // FileDownloadUtils.getDefaultSaveFilePath(url) returns.
        if (android.os.Build.VERSION.SDK_INT <= 19 /* KITKAT */) {
            // Example of the older branch: the file name is derived from the url and placed under
            // getCacheDir().
            String savePath = context.getCacheDir().getAbsolutePath();
            dolphinPath = FileDownloadUtils.generateFilePath(savePath, FileDownloadUtils.generateFileName(url));
        } else {
            dolphinPath = FileDownloadUtils.getDefaultSaveFilePath(url);
        }
        return dolphinPath;
    }

    /**
     * 开启下载任务
     *
     * @param id       id
     * @param tasks    任务
     * @param listener 监听器
     */
    private void startTasks(long id, List<BaseDownloadTask> tasks, FileDownloadListener listener) {
        // Progress arrives at most 1500 times per task and no more than once per 1000 ms, and each
        // failing task is retried once before error is called.
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
        queueSet.setCallbackProgressTimes(1500);
        queueSet.setCallbackProgressMinInterval(1000);
        queueSet.setAutoRetryTimes(1);

        // Tags are set after downloadTogether but before start, so every callback already sees
        // them.
        queueSet.downloadTogether(tasks);

        BaseDownloadTask task = null;
        for (int i = 0; i < tasks.size(); i++) {
            task = tasks.get(i);
            // The default tag is the Long row id here, which the listener of
            // startDownloadWithCallback reads with (long) task.getTag(); taskListener expects a
            // model in this tag instead.
            task.setTag(id);
            task.setTag(TAG_TASK_COUNT, tasks.size());
            task.setTag(TAG_TASK_INDEX, i + 1);
        }
        queueSet.start();

    }

    /**
     * 开始下载, 回调中包含进度和状态信息
     *
     * @param downloadParam 下载配置信息
     * @param callback      回调
     * @return 异步任务的id
     */
    public long startDownloadWithCallback(DownloadParam downloadParam,
                                          final DownloadCallback callback) {
        if (downloadParam == null) {
            return 0;
        }

        // Blank urls are dropped here, and joinPaths and the save-path loop below use the same
        // filtered list.
        List<BaseDownloadTask> tasks = buildTasks(downloadParam.getUrls());
        if (tasks == null || tasks.size() == 0) {
            return 0;
        }

        List<String> downloadUrls = filterEmpty(downloadParam.getUrls());
        // The same key as in startDownload, so both start methods find and reuse the same row for
        // the same URLs.
        String urls = joinPaths(downloadUrls);
        long id = 0;
        DownloadModel downloadModel = new Select()
                .from(DownloadModel.class)
                .where("category = ?  and urls = ?",
                        CATEGORY_DEFAULT, urls)
                .executeSingle();
        // As in startDownload, an existing row only gets status START and the new size estimate.
        if (downloadModel != null && downloadModel.getId() > 0) {
            id = downloadModel.getId();
            new Update(DownloadModel.class)
                    .set("dlStatus = ?," +
                                    "totalSizeTemp = ?",
                            DownloadStatus.START.value(),
                            downloadParam.getTotalSize())
                    .where("id = ?", id)
                    .execute();
        } else {
            downloadModel = new DownloadModel();
            downloadModel.setUrls(urls);
            List<String> saveList = new ArrayList<>();
            List<String> dlIdList = new ArrayList<>();
            for (String url : downloadUrls) {
                String savePath = buildSavePath(url);
                // The library id comes from the url and the path buildSavePath gives, matching the
                // tasks buildTasks creates.
                int _id = FileDownloadUtils.generateId(url, savePath);
                dlIdList.add(_id + "");
                saveList.add(savePath);
            }
            String savePaths = joinPaths(saveList);
            downloadModel.setSavePaths(savePaths);
            downloadModel.setDlStatus(DownloadStatus.START.value());
            downloadModel.setTotalSizeTemp(downloadParam.getTotalSize());
            downloadModel.setDlIds(joinPaths(dlIdList));
            id = downloadModel.save();
        }


        // Holds the running state of one download. Because resumeAll restarts with this same
        // object, its fields survive pause and resume.
        FileDownloadListener downloadListener = new FileDownloadListener() {
            // Counts finished files; reset to 0 once it reaches the group's TAG_TASK_COUNT.
            private int completedTasks = 0;
            // Total bytes of the files already finished, added to the running file's bytes to get
            // group progress.
            private long bytesSoFar = 0;
            // The caller's size estimate, read from the row on the first start; progress is
            // measured against it.
            private long totalSizeTemp;
            // The last percentage seen, used to drop values that go backwards.
            private int lastProgress;
            // Makes only the first file to start write START and call onStart.
            private boolean firstStart = true;
            // Limits the pause callback to the first pause this listener sees; it is never set
            // back.
            private boolean firstPause = true;
            // Set on error so the paused events caused by stopTask are not reported as a pause.
            private boolean failed = false;

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The tag is the Long row id and the map is keyed by it, so this passes only for
                // the listener currently registered for the id.
                Object model = task.getTag();
                if (task.getListener() != downloadListeners.get(model)) {
                    return;
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean fromBeginning, int soFarBytes, int totalBytes) {
                super.connected(task, etag, fromBeginning, soFarBytes, totalBytes);

                Object model = task.getTag();
                if (task.getListener() != downloadListeners.get(model)) {
                    return;
                }
            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);

                Object model = task.getTag();
                if (task.getListener() != downloadListeners.get(model)) {
                    return;
                }

                if (firstStart) {
                    firstStart = false;
                    long id = (long) task.getTag();
                    // Read once per listener; later starts of other files reuse the stored value.
                    totalSizeTemp = getTempTotalSize(id);//首次获取总字节数
                    updateStatus(id, DownloadStatus.START.value());
                    DownloadCallback callback = callbacks.get(id);
                    if (callback != null) {
                        callback.onStart(id);
                    }
                }
            }


            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Object model = task.getTag();
                if (task.getListener() != downloadListeners.get(model)) {
                    return;
                }

                // After an error, or after a first pause, further pauses change neither the row
                // nor the callback.
                if (!failed && firstPause) {
                    firstPause = false;
                    long id = (long) task.getTag();
                    updateStatus(id, DownloadStatus.PAUSE.value());
                    DownloadCallback callback = callbacks.get(id);
                    if (callback != null) {
                        callback.onPause(id);
                    }
                }
            }

            @Override
            protected void error(final BaseDownloadTask task, final Throwable e) {
                Object model = task.getTag();
                if (task.getListener() != downloadListeners.get(model)) {
                    return;
                }
                // Set before stopTask, since stopTask pauses the tasks and the paused callbacks
                // then see failed as true.
                failed = true;
                long id = (long) task.getTag();
                stopTask(id);
                // Removing the id here keeps resumeAll from restarting a failed download.
                activeCallbacks.remove(id);
                updateStatus(id, DownloadStatus.ERROR.value());
                DownloadCallback callback = callbacks.get(id);
                if (callback != null) {
                    callback.onError(id, e.getLocalizedMessage());
                }

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Object model = task.getTag();
                if (task.getListener() != downloadListeners.get(model)) {
                    return;
                }

                // Example: a finished 400-byte file plus 100 bytes of the running one, against an
                // estimate of 1000, gives 50.
                long currenSize = bytesSoFar + soFarBytes;
                int progress = calcProgress(currenSize, totalSizeTemp);
                Logc.d("FileDownloadListener progress.."
                        + "currenSize = " + currenSize
                        + ",mTotalSizeTemp = " + totalSizeTemp
                        + " ,progress = " + progress);

                // A lower value only becomes the new baseline without being reported; a value over
                // 100, such as from an estimate of 0, is not reported either.
                if (progress < lastProgress || progress > 100) {
                    lastProgress = progress;
                    return;
                }

                long id = (long) task.getTag();
                updateStatusAndProgress(id, DownloadStatus.DOWNLOADING.value(), progress);
                DownloadCallback callback = callbacks.get(id);
                if (callback != null) {
                    callback.onProgress(id, progress);
                }

                lastProgress = progress;
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                Object model = task.getTag();
                if (task.getListener() != downloadListeners.get(model)) {
                    return;
                }
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
                Object model = task.getTag();
                if (task.getListener() != downloadListeners.get(model)) {
                    return;
                }

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Object model = task.getTag();
                if (task.getListener() != downloadListeners.get(model)) {
                    return;
                }

                completedTasks++;
                // The finished file's full size joins bytesSoFar, so the next file's progress
                // starts from there.
                bytesSoFar += task.getLargeFileTotalBytes();
                int tasksCount = (int) task.getTag(TAG_TASK_COUNT);
                // On the last file the counter resets, the id leaves activeCallbacks, and the row
                // gets COMPLETE and 100 before onComplete is called once.
                if (tasksCount == completedTasks) {
                    completedTasks = 0;
                    long id = (long) task.getTag();
                    activeCallbacks.remove(id);
                    updateStatusAndProgress(id, DownloadStatus.COMPLETE.value(), 100);
                    // task.getTag() is the same Long id, so this finds the same entry as
                    // callbacks.get(id).
                    DownloadCallback callback = callbacks.get(task.getTag());
                    Logc.d("complete downloadCallback id = " + id);
                    if (callback != null) {
                        callback.onComplete(id);
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logc.d("FileDownloadListener warn..");
                Object model = task.getTag();
                if (task.getListener() != downloadListeners.get(model)) {
                    return;
                }

                // A warn counts toward completion just like completed, so the group can still
                // finish through this path.
                completedTasks++;
                bytesSoFar += task.getLargeFileTotalBytes();
                int tasksCount = (int) task.getTag(TAG_TASK_COUNT);
                if (tasksCount == completedTasks) {
                    completedTasks = 0;
                    long id = (long) task.getTag();
                    activeCallbacks.remove(id);
                    updateStatusAndProgress(id, DownloadStatus.COMPLETE.value(), 100);
                    DownloadCallback callback = callbacks.get(task.getTag());
                    Logc.d("warn complete downloadCallback id = " + id);
                    if (callback != null) {
                        callback.onComplete(id);
                    }
                }
            }
        };

        // The new listener takes this id's place, so events still coming from an earlier listener
        // fail the identity check.
        if (downloadListeners.containsKey(id)) {
            downloadListeners.remove(id);
        }
        downloadListeners.put(id, downloadListener);
        // The callback may be null; every listener event checks before calling it.
        callbacks.put(id, callback);
        // The same callback is recorded as active until error or completion removes it.
        activeCallbacks.put(id, callback); //将任务添加到正在进行的任务里

        // Tags each task with the id and group size, then starts them with this listener.
        startTasks(id, tasks, downloadListener);

        return id;
    }

    /**
     * @param id 下载任务的id
     * @return 下载状态
     */
    public int getStatusById(long id) {
        // A missing row, or one outside the default category, gives 0 through getStatus.
        DownloadModel downloadModel = new Select()
                .from(DownloadModel.class)
                .where("category = ? and id = ? ", CATEGORY_DEFAULT, id)
                .executeSingle();
        return getStatus(downloadModel);
    }

    /**
     * @param downloadModel 下载模型
     * @return 下载状态
     */
    public int getStatus(DownloadModel downloadModel) {
        // Combines the library status of each file into one value. The loop stops at the first
        // file whose state settles the answer; states mapped to START let it go on, so a later
        // file can override them.
        if (downloadModel == null) {
            return 0;
        }
        List<String> ids = splitPaths(downloadModel.getDlIds());
        List<String> savePaths = splitPaths(downloadModel.getSavePaths());

        int downloadStatus = 0;
        int sofarStatus = 0;
        int finishedTasks = 0;
        for (int i = 0; i < savePaths.size(); i++) {
            String savePath = savePaths.get(i);
            // Ids and save paths are paired by position, as they were written at creation.
            sofarStatus = FileDownloader.getImpl().getStatus(Integer.valueOf(ids.get(i)), savePath);
            if (sofarStatus == 1) {
                downloadStatus = DownloadStatus.START.value();
            } else if (sofarStatus == 6) {
                downloadStatus = DownloadStatus.START.value();
            } else if (sofarStatus == 2) {
                downloadStatus = DownloadStatus.START.value();
            } else if (sofarStatus == -1) {
                downloadStatus = DownloadStatus.ERROR.value();
                break;
            } else if (!fileExists(savePath)) {
                downloadStatus = DownloadStatus.NOTEXIST.value();
                break;
            } else if (sofarStatus == -3) {
                finishedTasks++;
            } else if (sofarStatus == 3) {
                downloadStatus = DownloadStatus.DOWNLOADING.value();
                break;
            } else { //暂停
                downloadStatus = DownloadStatus.PAUSE.value();
                break;
            }
        }

        // COMPLETE only when every file was counted as finished. Two files both finished with
        // files present give 2 of 2; if the first is in a START state and the second finished, the
        // count is 1 of 2 and START is kept.
        if (finishedTasks == savePaths.size()) {
            downloadStatus = DownloadStatus.COMPLETE.value();
        }
        return downloadStatus;
    }

    /**
     * 下载状态
     * 开始, 暂停, 正在下载, 下载异常, 下载完成, 文件不存在
     */
    public enum DownloadStatus {
        /**
         * These numbers are what the row's dlStatus column stores; the 0 that getStatus gives for
         * a null model is none of them.
         */
        START(1),  //下载开始
        PAUSE(2), //下载暂停
        DOWNLOADING(3), //正在下载
        ERROR(4), //下载异常
        COMPLETE(5), //下载完成
        NOTEXIST(6); //文件不存在

        private int value;

        DownloadStatus(int value) {
            this.value = value;
        }

        /**
         * The stored integer for this status, used in queries, updates and comparisons such as
         * isComplete.
         */
        public int value() {
            return value;
        }

    }

    /**
     * 下载回调接口
     */
    public interface DownloadCallback {
        /**
         * @param id 下载id
         */
        void onStart(long id);

        /**
         * @param id 下载id
         */
        void onPause(long id);

        /**
         * @param id       下载id
         * @param progress 进度
         */
        void onProgress(long id, int progress);

        /**
         * @param id           下载id
         * @param errorMessage 错误消息
         */
        void onError(long id, String errorMessage);

        /**
         * @param id 下载id
         */
        void onComplete(long id);
    }

}
