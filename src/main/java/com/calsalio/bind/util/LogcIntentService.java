/*
 * Captures logcat into a timestamped file in the app's log directory and uploads it over HTTP, and
 * separately sends log collection to the configured targets. onCreate() resolves and creates the
 * log directory. Each handled intent runs collectAndUpload(), which starts logcat writing to a new
 * file, waits for the file, stops logcat and uploads the file. The file is deleted once the server
 * returns a body. startLogging() does not start this service; it uses the logTargets bits to
 * choose the other uploaders.
 */
package com.calsalio.bind.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.calsalio.basic.http.HttpApi;
import com.calsalio.bind.service.HeTLogIntentService;
import com.calsalio.gitee.GiteeLogUploader;
import com.calsalio.module.util.Logc;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
public class LogcIntentService extends IntentService {

    public static final int TARGET_NONE = 0;
    public static final int TARGET_BIND_SERVICE = 1;
    public static final int TARGET_GITEE = 1 << 1;
    /**
     * Bit mask over the TARGET_ flags; the default 1 | 2 = 3 enables both. With only 2 set,
     * startLogging() skips the first uploader, because 2 & 1 is 0.
     */
    public static int logTargets = TARGET_BIND_SERVICE | TARGET_GITEE;
    private String logFileName = "Log.txt";
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The pattern sss gives three-digit zero-padded seconds, so 7 seconds prints as 007; file
     * names are built from it.
     */
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmsss");
    private Process logcatProcess;
    /**
     * Set by createLogFileName(); collectAndUpload() uses it to find the file logcat writes to.
     */
    private String currentLogFile;

    private OutputStreamWriter logWriter;

    /**
     * Ends with a separator when taken from getExternalFilesDir but not on the fallback path;
     * stays null when the version check in initLogDir fails.
     */
    private String logDir;
    private int retryCount = 0;

    private String deviceModel = Build.MODEL;

    /**
     * Adds an mqtt-clientid header carrying the current hour tag to every upload request.
     */
    Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            builder.addHeader("mqtt-clientid", getHourTag());
            return chain.proceed(builder.build());
        }
    };

    private void ensureLogDir() {
        // Creates the directory only while external storage is mounted; the result of mkdirs() is
        // not acted on.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(logDir);
            if (!dir.isDirectory()) {
                if (!dir.mkdirs()) {

                }
            }
        }
    }

    private String getHourTag() {
        String hourTag = "";

        // Four-digit year, month and day joined by dots, then #, then the two-digit 24-hour hour,
        // so all requests within one clock hour carry the same tag.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd#HH");

        String newDate = simpleDateFormat.format(new Date());
        hourTag = newDate;
        return hourTag;
    }

    private void initLogDir() {

        // Below FROYO, logDir is never assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Prefers the app-specific external directory mq/log, and otherwise falls back to a
            // path under the external storage root named after the package.
            if (getExternalFilesDir("mq/log") != null) {
                logDir = getExternalFilesDir("mq/log").getAbsolutePath() + File.separator;
            } else {
                logDir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + getPackageName()
                        + "/mq/log";
            }
        }
        ensureLogDir();
    }

    public String createLogFileName() {
        ensureLogDir();
        // The name is the fileNameFormat time, an underscore, the trimmed Build.MODEL and .txt, so
        // two calls in the same second on the same model produce the same name.
        String logName = fileNameFormat.format(new Date()) + "_" + deviceModel.trim() + ".txt";
        currentLogFile = logName;
        Log.d("SmartLogService", "Log stored in SDcard, the path is:"
                + logDir + File.separator + logName);
        return logDir + File.separator + logName;

    }

    public LogcIntentService() {
        super("LogcIntentService");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLogDir();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        collectAndUpload();
    }

    /**
     * The literals 0x1 and 0x2 equal TARGET_BIND_SERVICE and TARGET_GITEE, and both uploaders can
     * run in one call.
     */
    public static void startLogging(Context context) {
        if ((logTargets & 0x1) != 0) {
            HeTLogIntentService.startLogUpload(context);
        }
        if ((logTargets & 0x2) != 0) {
            GiteeLogUploader.collectLogs(context);
        }
    }


    public void collectAndUpload() {

        // This name is used only as the upload name; the file on disk is named by
        // createLogFileName() and tracked in currentLogFile.
        String logName = fileNameFormat.format(new Date()) + "_" + deviceModel.trim() + ".txt";

        List<String> commandLine = new ArrayList<String>();
        commandLine.add("logcat");
        // -f writes to a file, -v sets the output format
        commandLine.add("-f");

        // Also sets currentLogFile, which the wait loop below depends on.
        String path = createLogFileName();
        commandLine.add(path);

        commandLine.add("-v");
        commandLine.add("time");

        try {
            String[] commandString = commandLine.toArray(new String[commandLine.size()]);
            // Without -d, logcat keeps running and appending to the file, which is why the process
            // is destroyed further down.
            logcatProcess = Runtime.getRuntime().exec(commandString);
            writeLine("start collecting the log,and log name is:" + logName);

        } catch (Exception e) {
            Log.e("SmartLogService", "CollectorThread == >" + e.getMessage(), e);
            writeLine("CollectorThread == >" + e.getMessage());
        }


        try {
            Thread.sleep(1 * 100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Logc.info("+===**********************createLogCollector");
        // 获取到文件
        String destPath = logDir + File.separator + currentLogFile;
        File file = new File(destPath);

        int count = 0;
        // Polls every 100 ms after the first 100 ms sleep. count passes 50 on the 51st poll, so
        // the wait stops after about 5.2 s, and the upload goes ahead whether or not the file
        // exists.
        while (!file.exists()) {
            try {
                Thread.sleep(1 * 100);
                count++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (count > 50) {
                break;
            }
        }

        // Stops the long-running logcat so the file stops growing before it is uploaded.
        if (logcatProcess != null) {
            logcatProcess.destroy();
            logcatProcess = null;
        }

        // File.length() returns 0 for a missing file, so this line is still logged when the wait
        // timed out.
        Logc.verbose("===file size" + file.length() / 1024f + "kb,path:" + destPath);

        uploadFile(file, logName);
    }


    /**
     * Writes a timestamped, flushed line only when logWriter is non-null; otherwise the line is
     * dropped.
     */
    private void writeLine(String line) {
        if (logWriter != null) {
            try {
                Date now = new Date();
                logWriter.write(timeFormat.format(now) + " : " + line);
                logWriter.write("\n");
                logWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("SmartLogService", e.getMessage(), e);
            }
        }
    }


    private void uploadFile(File file, String fname) {
        HttpApi httpApi = new HttpApi();
        // Attaches headerInterceptor, so the upload request carries the hour tag header.
        httpApi.setHeader(headerInterceptor);
        try {
            ResponseBody body = httpApi.uploadFile("http://log-upload.example:8421", "/v1/api/file", fname, file).body();
            // With no response body the method returns early and the file stays on disk.
            if (body == null) {
                return;
            }

            // string() consumes the body; the file is deleted only after that read completes
            // without an IOException.
            Logc.debug("retStr:" + body.string());

            if (file != null) {
                Logc.debug(file.delete() + " delete file:" + file.getAbsolutePath());
            }

        } catch (IOException e) {
            Logc.debug("retStr:" + e.getMessage());
        }
    }


}
