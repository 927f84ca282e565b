package com.calsalio.gitee.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calsalio.basic.http.HttpApi;
import com.calsalio.communitybase.DeviceInfo;
import com.calsalio.communitybase.GiteeUploadClient;
import com.calsalio.library.util.LibraryScanner;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Runs each request on the IntentService worker thread, so blocking sleeps and network calls are
 * allowed here.
 */
public class UploadLogGiteeService extends IntentService {


    public static final String ACTION_LIS_LOG = "lis_log";
    public static final String ACTION_UPLOAD_LOG = "upload_log";

    public UploadLogGiteeService() {
        super("UploadLogGiteeService");
    }
    private static void initLogSdk(Context context){
        LibraryScanner.collectLibraries(context);
    }

    public static void startLogCollection(Context context) {
        launchService(context, ACTION_LIS_LOG);
    }

    public static void startLogUpload(Context context) {
        launchService(context, ACTION_UPLOAD_LOG);
    }

    /**
     * When true, launchService returns before the service starts, so neither entry point does
     * anything.
     */
    public static boolean logDisabled = false;//不收集日志

    public static final String FILE_NAME_PATTERN = "(\\d{4})-(\\d{1,2})-(\\d{1,2})_(\\d{1,2})-(\\d{1,2})-(\\d{1,2})";
    private String logDirPath;
    //当前收集的日志文件名
    private String currentLogFileName;
    /**
     * SimpleDateFormat is not thread safe; these fields are used only on this instance's worker
     * thread.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    /**
     * 启动服务
     */
    private static void launchService(Context context, String action) {
        // The disabled flag is checked before null context, so a disabled call logs even with no
        // context.
        if (logDisabled) {
            Logc.d("Log disabled. Service not started.");
            return;
        }
        if (null == context) {
            return;
        }
        System.out.println(DeviceInfo.describe(context));
        initLogSdk(context);
        Logc.d("启动日志上传...20200707");
        Intent intent = new Intent(context, UploadLogGiteeService.class);
        intent.setAction(action);

        // From Android O the service must be started as foreground, and onCreate then calls
        // startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    private void logMessage(String message) {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later startForeground must follow startForegroundService in time;
            // the notification is dropped again after one second.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, ".", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID).build();
            startForeground(1, notification);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                }
            }, 1000);

        }
        // Runs after the foreground step, so logDirPath is set before onHandleIntent reads it.
        initLogDir();
    }

    public static final String NOTIFICATION_CHANNEL_ID = "service_UploadLogGiteeService";

    Interceptor headerInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request newRequest = request.newBuilder()
                    .addHeader("mqtt-clientid", getClientId())
                    .build();

            return chain.proceed(newRequest);
        }
    };

    /**
     * mqtt设备客户端id
     */
    private String getClientId() {
        // The client id is the local hour, e.g. "2024.03.05#14", so it changes every hour.
        return new SimpleDateFormat("yyyy.MM.dd#HH").format(new Date());
    }


    private void initLogDir() {
        // Prefers app-specific external storage, then falls back to a package folder on shared
        // storage when that is not available.
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            if (this.getExternalFilesDir("gitee/log") != null) {
                this.logDirPath = this.getExternalFilesDir("gitee/log").getAbsolutePath()
                        + File.separator;
            } else {
                this.logDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + this.getPackageName() + "/gitee/log";
            }
        }
        ensureLogDir();
    }


    /**
     * 处理日志和已有的日志文件
     */
    private void uploadPendingFiles() {
        File dir = new File(logDirPath);
        if (dir.isDirectory()) {
            // listFiles returns null on an I/O error, which the loop below does not check.
            File[] files = dir.listFiles();
            for (File f : files) {
                if (f != null && f.exists()) {
                    uploadFile(f);
                }
            }
        }

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // getAction is read without a null check; only the collect action captures logcat, and
            // both actions upload pending files.
            if (intent.getAction().equalsIgnoreCase(ACTION_LIS_LOG)) {
                collectLog();
            }
            uploadPendingFiles();

        }

    }


    private void ensureLogDir() {
        // When storage is not mounted, no directory is created and later writes may fail.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(logDirPath);
            if (!dir.isDirectory()) {
                if (!dir.mkdirs()) {
                    return;
                }
            }
        }
    }


    /**
     * 产生日志文件名，日志文件的路径
     */
    public String createLogFilePath() {

        ensureLogDir();

        String fileName = fileNameFormat.format(new Date()) + ".txt";
        this.currentLogFileName = fileName;
        Log.d("SmartLogService", "Log stored in SDcard, the path is:" + logDirPath + File.separator + fileName);
        return logDirPath + File.separator + fileName;
    }


    /**
     * 收集日志
     */
    public void collectLog() {
        // This name is only logged; the file actually written is named by createLogFilePath,
        // possibly a second later.
        String fileName = fileNameFormat.format(new Date()) + ".txt";
        List<String> cmdParts = new ArrayList<>();

        cmdParts.add("logcat");
        cmdParts.add("-f");
        cmdParts.add(createLogFilePath());
        cmdParts.add("-v");
        cmdParts.add("time");


        try {
            String[] cmd = (String[]) (cmdParts.toArray(new String[cmdParts.size()]));
            Runtime run = Runtime.getRuntime();
            // logcat -f keeps running and writing to the file; the process is neither waited on
            // nor stopped here.
            Process proc = run.exec(cmd);
            logMessage("start collecting the log,and log name is:" + fileName);
        } catch (Exception e) {
            Log.e("SmartLogService", "CollectorThread == >" + e.getMessage(), e);
            logMessage("CollectorThread == >" + e.getMessage());
        }

        /**
         * 阻塞等待文件生成并上传
         */
        try {//延时等待生成新的文件生成
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String filePath = logDirPath + File.separator + currentLogFileName;
        Logc.d(filePath);
        File file = new File(filePath);
        int count = 0;
        // Waits up to about 5 seconds (over 50 × 100 ms) while the file exists, so logcat has time
        // to write before upload.
        while (file.exists()) {
            try {//延时等待生成新的文件生成
                Thread.sleep(100);
                count++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (count > 50)
                break;
        }
        Logc.d("===>file size:" + (float) file.length() / 1024 + "kb,path:" + filePath);
        // Uploads the file while logcat may still be appending to it.
        uploadFile(file);
    }

    /**
     * Gitee服务器上传日志
     *
     * @param f
     */
    private void uploadFile(File f) {
        if (null == f) {
            return;
        }
        try {

            // The upload call blocks this worker thread until the upload finishes or fails.
            Response<ResponseBody> responseBos = GiteeUploadClient.getInstance().uploadFile(f.getAbsolutePath(),DeviceInfo.getUploadTag(this));
            if (responseBos == null) {
                return;
            }
            ResponseBody body = responseBos.body();
            if (body == null) {
                return;
            }
            // The status code is read but not checked; any non-null body counts as success.
            int httpCode = responseBos.code();

            // The file is deleted inside this log string, so deletion happens only when a body was
            // returned.
            Logc.d("日志上传Gitee成功:" + body.string() + "," + f.delete() + ",del:" + f.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();

            Logc.d("日志上传Gitees失败:" + e.getMessage() + "," + f.getAbsolutePath());
        }

    }

    /**
     * 上传日志到服务器
     */
    private void uploadFileToServer(File file, String logTag) {
        HttpApi httpApi = new HttpApi();
        httpApi.setHeader(headerInterceptor);
        String serverAddress = "http://log-server.example:8421";
        try {
            String subPath = "/v1/api/file";
            ResponseBody body = (ResponseBody) httpApi.uploadFile(serverAddress, subPath, logTag, file).body();
            if (body == null) {
                return;
            }
            String retStr = body.string();
            Logc.i("retStr:" + retStr);


            if (file != null) {
                boolean del = file.delete();
                Logc.i(del + " delete file:" + file.getAbsolutePath());
            }
        } catch (IOException e) {
            String retStr = e.getMessage();
            Logc.i("retStr:" + retStr);

        }
    }
}
