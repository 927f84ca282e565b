package com.calsalio.zalrivia.downloadersdk.third;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calsalio.zalrivia.downloadersdk.third.connection.DownloadUrlConnection;
import com.calsalio.zalrivia.downloadersdk.third.services.DownloadInitParams;
import com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils;
import com.calsalio.zalrivia.downloadersdk.third.util.FileDownloadHelper;
import com.calsalio.zalrivia.downloadersdk.third.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载器入口：建立任务、暂停、查询进度与状态
 * 断点续传：下载写入 path.temp，完成后改名为 path；再次开始时以 Range 从已下载处继续
 */
public class FileDownloader {

    public static final byte STATUS_INVALID = 0;
    public static final byte STATUS_PENDING = 1;
    public static final byte STATUS_CONNECTED = 2;
    public static final byte STATUS_PROGRESS = 3;
    public static final byte STATUS_BLOCK_COMPLETE = 4;
    public static final byte STATUS_RETRY = 5;
    public static final byte STATUS_STARTED = 6;
    public static final byte STATUS_ERROR = -1;
    public static final byte STATUS_PAUSED = -2;
    public static final byte STATUS_COMPLETED = -3;
    public static final byte STATUS_WARN = -4;

    private static final int BUFFER_SIZE = 8192;

    private static volatile FileDownloader instance;

    private DownloadInitParams.ServiceBuilder params;
    private ExecutorService executor;
    private ExecutorService sequentialExecutor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 正在等待或下载的任务
     */
    private final SparseArray<BaseDownloadTask> running = new SparseArray<>();
    /**
     * 最近一次的进度 {已下载, 总大小}
     */
    private final SparseArray<long[]> sizes = new SparseArray<>();

    public static FileDownloader getImpl() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    public static void setup(Context context) {
        setup(context, null);
    }

    public static void setup(Context context, DownloadInitParams.ServiceBuilder builder) {
        FileDownloadHelper.holdContext(context);
        FileDownloader impl = getImpl();
        synchronized (impl) {
            impl.params = builder != null ? builder : new DownloadInitParams.ServiceBuilder();
            if (impl.executor == null) {
                impl.executor = Executors.newFixedThreadPool(impl.params.getMaxNetworkThreadCount());
                impl.sequentialExecutor = Executors.newSingleThreadExecutor();
            }
        }
    }

    public boolean isServiceConnected() {
        return params != null;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    private void ensureSetup() {
        if (params == null) {
            setup(FileDownloadHelper.getContext());
        }
    }

    /**
     * @return 任务 ID；地址为空时不下载并返回 0
     */
    int start(final BaseDownloadTask task) {
        if (TextUtils.isEmpty(task.getUrl())) {
            return 0;
        }
        ensureSetup();
        if (!prepare(task)) {
            return task.getId();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
        return task.getId();
    }

    void startSequentially(final List<BaseDownloadTask> tasks) {
        ensureSetup();
        final List<BaseDownloadTask> accepted = new ArrayList<>();
        for (BaseDownloadTask task : tasks) {
            if (!TextUtils.isEmpty(task.getUrl()) && prepare(task)) {
                accepted.add(task);
            }
        }
        sequentialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (BaseDownloadTask task : accepted) {
                    download(task);
                }
            }
        });
    }

    /**
     * 登记任务并回调 pending；同一任务已在下载时回调 warn 并返回 false
     */
    private boolean prepare(final BaseDownloadTask task) {
        int id = task.getId();
        synchronized (running) {
            BaseDownloadTask current = running.get(id);
            if (current != null && current != task && current.isRunning()) {
                task.status = STATUS_WARN;
                post(new Runnable() {
                    @Override
                    public void run() {
                        FileDownloadListener l = task.getListener();
                        if (l != null) {
                            l.warn(task);
                        }
                    }
                });
                return false;
            }
            running.put(id, task);
        }
        task.pauseRequested = false;
        task.retriedTimes = 0;
        File temp = new File(DownloadUtils.getTempPath(task.getPath()));
        task.soFarBytes = temp.exists() ? temp.length() : 0;
        long[] known = sizes.get(id);
        task.totalBytes = known != null ? known[1] : 0;
        task.status = STATUS_PENDING;
        final int soFar = task.getSmallFileSoFarBytes();
        final int total = task.getSmallFileTotalBytes();
        post(new Runnable() {
            @Override
            public void run() {
                FileDownloadListener l = task.getListener();
                if (l != null) {
                    l.pending(task, soFar, total);
                }
            }
        });
        return true;
    }

    private void download(final BaseDownloadTask task) {
        try {
            if (task.pauseRequested) {
                notifyPaused(task);
                return;
            }
            task.status = STATUS_STARTED;
            post(new Runnable() {
                @Override
                public void run() {
                    FileDownloadListener l = task.getListener();
                    if (l != null) {
                        l.started(task);
                    }
                }
            });
            while (true) {
                try {
                    if (fetch(task)) {
                        finish(task);
                    } else {
                        notifyPaused(task);
                    }
                    return;
                } catch (final IOException e) {
                    if (task.pauseRequested) {
                        notifyPaused(task);
                        return;
                    }
                    if (task.retriedTimes < task.getAutoRetryTimes()) {
                        task.retriedTimes++;
                        task.status = STATUS_RETRY;
                        final int times = task.retriedTimes;
                        final int soFar = task.getSmallFileSoFarBytes();
                        Logger.warn("retry %s (%d): %s", task.getUrl(), times, e.toString());
                        post(new Runnable() {
                            @Override
                            public void run() {
                                FileDownloadListener l = task.getListener();
                                if (l != null) {
                                    l.retry(task, e, times, soFar);
                                }
                            }
                        });
                        continue;
                    }
                    notifyError(task, e);
                    return;
                }
            }
        } finally {
            synchronized (running) {
                if (running.get(task.getId()) == task) {
                    running.remove(task.getId());
                }
            }
        }
    }

    /**
     * 下载到临时文件
     *
     * @return true 已下载完，false 被暂停
     */
    private boolean fetch(final BaseDownloadTask task) throws IOException {
        final File target = new File(task.getPath());
        File temp = new File(DownloadUtils.getTempPath(task.getPath()));
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        if (task.isForceReDownload()) {
            temp.delete();
        } else if (target.exists() && !temp.exists()) {
            // 文件已下载过，直接完成
            task.soFarBytes = target.length();
            task.totalBytes = target.length();
            updateSizes(task);
            return true;
        }
        long offset = temp.exists() ? temp.length() : 0;

        DownloadInitParams.ConnectionCreator creator = params.getConnectionCreator();
        DownloadUrlConnection connection = creator != null ? creator.create(task.getUrl())
                : new DownloadUrlConnection.ConnectionAdapter().create(task.getUrl());
        try {
            if (offset > 0) {
                connection.addHeader("Range", "bytes=" + offset + "-");
            }
            connection.execute();
            int code = connection.getResponseCode();
            boolean isContinue = code == HttpURLConnection.HTTP_PARTIAL;
            if (code == 416 && offset > 0) {
                // 已下载的部分就是整个文件
                task.soFarBytes = offset;
                task.totalBytes = offset;
                moveToTarget(temp, target);
                updateSizes(task);
                return true;
            }
            if (!isContinue) {
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("response code " + code + " for " + task.getUrl());
                }
                offset = 0;
            }
            long length = connection.getContentLength();
            task.soFarBytes = offset;
            task.totalBytes = length >= 0 ? offset + length : -1;
            updateSizes(task);
            task.status = STATUS_CONNECTED;
            final String etag = connection.getResponseHeaderField("ETag");
            final boolean cont = isContinue;
            final int soFar0 = task.getSmallFileSoFarBytes();
            final int total0 = task.getSmallFileTotalBytes();
            post(new Runnable() {
                @Override
                public void run() {
                    FileDownloadListener l = task.getListener();
                    if (l != null) {
                        l.connected(task, etag, cont, soFar0, total0);
                    }
                }
            });

            int times = task.getCallbackProgressTimes();
            long step = times > 0 && task.totalBytes > 0 ? Math.max(task.totalBytes / times, 1) : Long.MAX_VALUE;
            long lastNotifyBytes = offset;
            long lastNotifyTime = 0;

            InputStream in = connection.getInputStream();
            RandomAccessFile out = new RandomAccessFile(temp, "rw");
            try {
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    task.soFarBytes += read;
                    if (task.pauseRequested) {
                        updateSizes(task);
                        return false;
                    }
                    long now = SystemClock.uptimeMillis();
                    if (times > 0 && task.soFarBytes - lastNotifyBytes >= step
                            && now - lastNotifyTime >= task.getCallbackProgressMinInterval()) {
                        lastNotifyBytes = task.soFarBytes;
                        lastNotifyTime = now;
                        notifyProgress(task);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (task.totalBytes > 0 && task.soFarBytes != task.totalBytes) {
                throw new IOException("size mismatch " + task.soFarBytes + "/" + task.totalBytes);
            }
            task.totalBytes = task.soFarBytes;
            moveToTarget(temp, target);
            updateSizes(task);
            return true;
        } finally {
            connection.ending();
        }
    }

    private void moveToTarget(File temp, File target) throws IOException {
        if (target.exists() && !target.delete()) {
            throw new IOException("can not replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("can not rename " + temp + " to " + target);
        }
    }

    private void finish(final BaseDownloadTask task) {
        task.status = STATUS_BLOCK_COMPLETE;
        FileDownloadListener listener = task.getListener();
        if (listener != null) {
            try {
                listener.blockComplete(task);
            } catch (Throwable e) {
                notifyError(task, e);
                return;
            }
        }
        task.status = STATUS_COMPLETED;
        post(new Runnable() {
            @Override
            public void run() {
                FileDownloadListener l = task.getListener();
                if (l != null) {
                    l.completed(task);
                }
            }
        });
    }

    private void notifyProgress(final BaseDownloadTask task) {
        task.status = STATUS_PROGRESS;
        updateSizes(task);
        final int soFar = task.getSmallFileSoFarBytes();
        final int total = task.getSmallFileTotalBytes();
        post(new Runnable() {
            @Override
            public void run() {
                FileDownloadListener l = task.getListener();
                if (l != null) {
                    l.progress(task, soFar, total);
                }
            }
        });
    }

    private void notifyPaused(final BaseDownloadTask task) {
        task.status = STATUS_PAUSED;
        final int soFar = task.getSmallFileSoFarBytes();
        final int total = task.getSmallFileTotalBytes();
        post(new Runnable() {
            @Override
            public void run() {
                FileDownloadListener l = task.getListener();
                if (l != null) {
                    l.paused(task, soFar, total);
                }
            }
        });
    }

    private void notifyError(final BaseDownloadTask task, final Throwable e) {
        task.status = STATUS_ERROR;
        Logger.warn("download %s failed: %s", task.getUrl(), String.valueOf(e));
        post(new Runnable() {
            @Override
            public void run() {
                FileDownloadListener l = task.getListener();
                if (l != null) {
                    l.error(task, e);
                }
            }
        });
    }

    private void updateSizes(BaseDownloadTask task) {
        synchronized (sizes) {
            sizes.put(task.getId(), new long[]{task.soFarBytes, task.totalBytes});
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    public boolean pauseById(int id) {
        synchronized (running) {
            BaseDownloadTask task = running.get(id);
            if (task == null) {
                return false;
            }
            task.pauseRequested = true;
            return true;
        }
    }

    /**
     * 暂停使用该监听的所有任务
     */
    public void pause(FileDownloadListener listener) {
        synchronized (running) {
            for (int i = 0; i < running.size(); i++) {
                BaseDownloadTask task = running.valueAt(i);
                if (task.getListener() == listener) {
                    task.pauseRequested = true;
                }
            }
        }
    }

    public void pauseAll() {
        synchronized (running) {
            for (int i = 0; i < running.size(); i++) {
                running.valueAt(i).pauseRequested = true;
            }
        }
    }

    public long getSoFar(int id) {
        synchronized (sizes) {
            long[] size = sizes.get(id);
            return size == null ? 0 : size[0];
        }
    }

    public long getTotal(int id) {
        synchronized (sizes) {
            long[] size = sizes.get(id);
            return size == null ? 0 : size[1];
        }
    }

    /**
     * 正在进行的任务返回其状态；否则目标文件存在为完成，只有临时文件为暂停，都没有为 STATUS_INVALID
     */
    public byte getStatus(String url, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return STATUS_INVALID;
        }
        int id = DownloadUtils.generateId(url, path);
        synchronized (running) {
            BaseDownloadTask task = running.get(id);
            if (task != null) {
                return task.getStatus();
            }
        }
        if (new File(path).exists()) {
            return STATUS_COMPLETED;
        }
        if (new File(DownloadUtils.getTempPath(path)).exists()) {
            return STATUS_PAUSED;
        }
        return STATUS_INVALID;
    }

    /**
     * 停止任务并删除其文件与临时文件
     */
    public boolean clear(int id, String targetFilePath) {
        pauseById(id);
        synchronized (sizes) {
            sizes.remove(id);
        }
        if (TextUtils.isEmpty(targetFilePath)) {
            return false;
        }
        boolean deleted = false;
        File target = new File(targetFilePath);
        if (target.exists()) {
            deleted = target.delete();
        }
        File temp = new File(DownloadUtils.getTempPath(targetFilePath));
        if (temp.exists()) {
            deleted = temp.delete() || deleted;
        }
        return deleted;
    }
}
