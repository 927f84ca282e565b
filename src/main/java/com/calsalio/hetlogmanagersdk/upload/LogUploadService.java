/*
 * When the device is on Wi-Fi, each handled intent moves page and event statistic files from the
 * HetLog folders, under the path built from HetLogSdk's process name, into a statistic staging
 * folder, then zips and uploads it. It then does the same for crash, block, ANR, frame and debug
 * logs through a separate log staging folder. A result code of 0 deletes the staging folder. Every
 * answer, success or error, deletes the zip folder, so staged files that were not accepted are
 * zipped again on the next run. On API 26 and above, onStartCommand makes the service foreground
 * before IntentService queues the intent for its worker thread.
 */
package com.calsalio.hetlogmanagersdk.upload;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.FileCopyUtils;
import com.calsalio.communitybase.FileUtils3;
import com.calsalio.communitybase.ZipUtils;
import com.calsalio.hetlogmanagersdk.R;
import com.calsalio.hetlogmanagersdk.logConfig.FileUploader;
import com.calsalio.log.HetLogSdk;
import com.calsalio.log.Logc;
import com.calsalio.log.save.LogType;

import java.io.File;
import java.util.ArrayList;

import rx.functions.Action1;

public class LogUploadService extends IntentService {
    /**
     * Type code passed as the first argument to FileUploader for statistic uploads. Log uploads
     * pass LOG_UPLOAD_TYPE instead.
     */
    private static final int STATISTIC_UPLOAD_TYPE = 4;
    private static final int LOG_UPLOAD_TYPE = 7;
    /**
     * These four paths are computed once, when the class is loaded, from HetLogSdk.getInstance().
     * HetLogSdk must therefore be usable before this service class is first touched.
     */
    private static final String STATISTIC_UPLOAD_DIR = HetLogSdk.getInstance().getProcessName() + "/HetLog/statistic/Upload";
    private static final String STATISTIC_UPLOAD_ZIP_DIR = HetLogSdk.getInstance().getProcessName() + "/HetLog/statistic/UploadZip";
    private static final String LOG_UPLOAD_DIR = HetLogSdk.getInstance().getProcessName() + "/HetLog/log/Upload";
    private static final String LOG_UPLOAD_ZIP_DIR = HetLogSdk.getInstance().getProcessName() + "/HetLog/log/UploadZip";
    /**
     * Used as both the id and the visible name of the notification channel created in
     * onStartCommand.
     */
    public static final String CHANNEL_ID = "HetUploadService";

    /**
     * IntentService uses this name for its worker thread.
     */
    public LogUploadService() {
        super("HetLogSdk");
    }

    /**
     * Runs on the IntentService worker thread. The statistic step and the log step share one try
     * block, so an exception in the statistic step also skips the log step. Any exception is only
     * logged, never rethrown.
     */
    private void scanAndUploadLogs() {
        try {
            //扫描文件夹，若有log log文件夹只允许上传wifi状态
            if (!NetworkUtil.isWifi(this)) return;
            Logc.info("LogUploadService start success!");
            //复制统计文件至准备上传的文件夹
            File uploadStaticsDir = new File(STATISTIC_UPLOAD_DIR);
            if (!uploadStaticsDir.exists()) {
                FileUtils3.createDirectory(STATISTIC_UPLOAD_DIR);
            }

            // Gathers files from both the page and the event log folders. Each file is then copied
            // by name and its source deleted, which together act as a move into the staging
            // folder.
            ArrayList<File> fileList = new ArrayList<>();
            FileUtils3.collectFiles(HetLogSdk.getInstance().getProcessName() + "/HetLog/" + LogType.pageLogType, fileList);
            FileUtils3.collectFiles(HetLogSdk.getInstance().getProcessName() + "/HetLog/" + LogType.eventLogType, fileList);
            for (File file : fileList) {
                FileCopyUtils.copyFile(file.getAbsolutePath(), STATISTIC_UPLOAD_DIR + "/" + file.getName());
                FileUtils3.deleteFile(file);
            }

            // The check counts files left over from earlier unaccepted uploads as well as the ones
            // just moved. Statistics go through uploadEventFiles, not uploadStatistics.
            if (uploadStaticsDir.exists() && uploadStaticsDir.listFiles().length != 0) {
                //( 统计) 上传生成的Upload文件夹
                uploadEventFiles();
            }

            //复制普通文件至准备上传的文件夹
            File uploadLogsDir = new File(LOG_UPLOAD_DIR);
            if (!uploadLogsDir.exists()) {
                FileUtils3.createDirectory(LOG_UPLOAD_DIR);
            }

            // Five log types are merged into one staging folder. Files with the same name from
            // different type folders are copied to the same staging path.
            ArrayList<File> logFileList = new ArrayList<>();
            FileUtils3.collectFiles(HetLogSdk.getInstance().getProcessName() + "/HetLog/" + LogType.crashLogType, logFileList);
            FileUtils3.collectFiles(HetLogSdk.getInstance().getProcessName() + "/HetLog/" + LogType.blockLogType, logFileList);
            FileUtils3.collectFiles(HetLogSdk.getInstance().getProcessName() + "/HetLog/" + LogType.anrLogType, logFileList);
            FileUtils3.collectFiles(HetLogSdk.getInstance().getProcessName() + "/HetLog/" + LogType.frameLogType, logFileList);
            FileUtils3.collectFiles(HetLogSdk.getInstance().getProcessName() + "/HetLog/" + LogType.debugLogType, logFileList);
            for (File file : logFileList) {
                FileCopyUtils.copyFile(file.getAbsolutePath(), LOG_UPLOAD_DIR + "/" + file.getName());
                FileUtils3.deleteFile(file);
            }

            // Runs even when the statistic upload has only been subscribed and has not finished
            // yet.
            if (uploadLogsDir.exists() && uploadLogsDir.listFiles().length != 0) {
                //上传生成的Upload文件夹
                uploadLogs();
            }
        } catch (Exception e) {
            Logc.log("HetLogSdk", e.getMessage());
        }
    }

    /**
     * Zips the whole log staging folder into UploadZip/Upload.zip and uploads it with
     * LOG_UPLOAD_TYPE. The subscriber callbacks decide which folders are removed afterwards.
     */
    private void uploadLogs() {
        final File uploadLogsDir = new File(LOG_UPLOAD_DIR);
        final File uploadLogsZipDir = new File(LOG_UPLOAD_ZIP_DIR);
        // 创建空白压缩包
        File zipFile = new File(LOG_UPLOAD_ZIP_DIR + "/Upload.zip");
        if (!zipFile.exists()) {
            FileUtils3.createFileIfAbsent(zipFile.getPath());
        }
        // 格式化压缩包
        if (ZipUtils.zipDirectory(uploadLogsDir.getAbsolutePath(), zipFile.getAbsolutePath())) {
            // The progress callback is empty, so upload progress is ignored.
            FileUploader.getInstance().uploadFiles(LOG_UPLOAD_TYPE, "/v1/app/cms/app/upgrade/upload", "log", new UploadProgressListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength) {
                }
            }, zipFile).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> result) {
                    // Only code 0 removes the staged log files. With any other code they stay for
                    // the next run.
                    if (result.getCode() == 0) {
                        Logc.log("HetLogSdk", "upload success , " + result.toString());
                        FileUtils3.deleteRecursively(uploadLogsDir);
                    }
                    // Runs for every result code, so the next run always starts from a fresh zip.
                    FileUtils3.deleteRecursively(uploadLogsZipDir);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On an error only the zip is removed; the staged logs are kept.
                    FileUtils3.deleteRecursively(uploadLogsZipDir);
                    Logc.log("HetLogSdk", "upload fail ,exception : " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Same flow as uploadLogs, but for the statistic staging folder with STATISTIC_UPLOAD_TYPE,
     * using the same endpoint and the plain uploadFiles call.
     */
    private void uploadStatistics() {
        final File uploadStaticsDir = new File(STATISTIC_UPLOAD_DIR);
        final File uploadStaticsZipDir = new File(STATISTIC_UPLOAD_ZIP_DIR);
        // 创建空白压缩包
        File zipFile = new File(STATISTIC_UPLOAD_ZIP_DIR + "/Upload.zip");
        if (!zipFile.exists()) {
            FileUtils3.createFileIfAbsent(zipFile.getPath());
        }
        // 格式化压缩包
        if (ZipUtils.zipDirectory(uploadStaticsDir.getAbsolutePath(), zipFile.getAbsolutePath())) {
            FileUploader.getInstance().uploadFiles(STATISTIC_UPLOAD_TYPE, "/v1/app/cms/app/upgrade/upload", "log", new UploadProgressListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength) {
                }
            }, zipFile).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> result) {
                    if (result.getCode() == 0) {
                        Logc.log("HetLogSdk", "upload success , " + result.toString());
                        FileUtils3.deleteRecursively(uploadStaticsDir);
                    }
                    FileUtils3.deleteRecursively(uploadStaticsZipDir);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    FileUtils3.deleteRecursively(uploadStaticsZipDir);
                    Logc.log("HetLogSdk", "upload fail ,exception : " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Zips the statistic staging folder and sends it through uploadFilesSigned to the event-file
     * endpoint, under the part name "dataFile". It shares its zip folder with uploadStatistics.
     */
    private void uploadEventFiles() {
        final File uploadStaticsDir = new File(STATISTIC_UPLOAD_DIR);
        final File uploadStaticsZipDir = new File(STATISTIC_UPLOAD_ZIP_DIR);
        // 创建空白压缩包
        File zipFile = new File(STATISTIC_UPLOAD_ZIP_DIR + "/Upload.zip");
        if (!zipFile.exists()) {
            FileUtils3.createFileIfAbsent(zipFile.getPath());
        }
        // 格式化压缩包
        if (ZipUtils.zipDirectory(uploadStaticsDir.getAbsolutePath(), zipFile.getAbsolutePath())) {
            FileUploader.getInstance().uploadFilesSigned(STATISTIC_UPLOAD_TYPE,
                    "/v1/app/collection/event_file/upload", "dataFile", new UploadProgressListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength) {
                }
            }, zipFile).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> result) {
                    if (result.getCode() == 0) {
                        Logc.log("HetLogSdk", "upload success , " + result.toString());
                        FileUtils3.deleteRecursively(uploadStaticsDir);
                    }
                    FileUtils3.deleteRecursively(uploadStaticsZipDir);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    FileUtils3.deleteRecursively(uploadStaticsZipDir);
                    // Unlike the log path, a failure here is logged as an error with a localized
                    // prefix and flushed at once.
                    Logc.error(getString(R.string.upload_error) + throwable.getMessage());
                    Logc.flush();
                }
            });
        }
    }

    /**
     * IntentService handles intents one at a time on its worker thread. The intent's contents are
     * not read.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        scanAndUploadLogs();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder notification =
                    new NotificationCompat.Builder(this, CHANNEL_ID);
            startForeground(1, notification.build());
        }
        // The superclass queues the intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
