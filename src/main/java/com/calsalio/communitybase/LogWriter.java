package com.calsalio.communitybase;

import com.calsalio.log.HetLogSdk;
import com.calsalio.log.save.LogSaver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the statistics and crash logs into one file per log type and day, under
 * "HetLog/&lt;type&gt;/" of the log SDK's folder, where the upload service collects them.
 */
public class LogWriter extends LogSaver {
    private static volatile LogWriter instance;

    public static LogWriter getInstance() {
        if (instance == null) {
            synchronized (LogWriter.class) {
                if (instance == null) {
                    instance = new LogWriter();
                }
            }
        }
        return instance;
    }

    /**
     * The file of a log type for today, or "" for an empty type.
     */
    @Override
    public String formatContent(String type) {
        if (type == null || type.length() == 0) {
            return "";
        }
        String dir = HetLogSdk.getInstance().getProcessName() + "/HetLog/" + type;
        new File(dir).mkdirs();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return dir + "/" + type + "_" + day + ".txt";
    }

    /**
     * Appends a log of the given type, such as a crash record in JSON.
     */
    public void writeTypedLog(String content, String type) {
        writeLog(content + "\n", type);
    }
}
