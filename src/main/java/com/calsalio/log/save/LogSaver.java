/*
 * Turns log and page-event records into file writes that run on a four-thread pool. writeLog and
 * writePageLog map a type to a file path through the subclass's formatContent and queue an append
 * of the chosen content. writePageCompleteLog merges a page's event file into a summary file.
 * buildLogRecord supplies the device and app fields for a record. The two append methods pick
 * their content while holding the saver's lock, and every queued append holds one class-wide lock
 * around its read-modify-write of a file.
 */
package com.calsalio.log.save;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.communitybase.DeviceUtils;
import com.calsalio.communitybase.FileTextUtil;
import com.calsalio.communitybase.FileUtils3;
import com.calsalio.log.HetLogBean;
import com.calsalio.log.HetLogSdk;
import com.calsalio.log.Logc;
import com.calsalio.log.statistic.EventTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LogSaver implements ISave {

    /**
     * Taken from the HetLogSdk singleton at construction; when it is null, buildLogRecord returns
     * a bare bean with no fields set.
     */
    protected Context context;
    public ExecutorService executor;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    // Content of the last call whose type resolved to a non-empty path
    private String lastContent;


    public LogSaver() {
        // Up to four queued tasks can run at the same time, so tasks do not necessarily finish in
        // the order they were queued.
        executor = Executors.newFixedThreadPool(4);
        context = HetLogSdk.getInstance().getContext();
    }

    public HetLogBean buildLogRecord() {

        if (context == null) {
            return new HetLogBean();
        }
        HetLogBean logBean = new HetLogBean();
        logBean.setImei(DeviceUtils.getDeviceUuid(context));

        logBean.setTime(System.currentTimeMillis());
        logBean.setAppversion(DeviceUtils.getVersionName(context));
        logBean.setBundleId(DeviceUtils.getPackageName(context));
        logBean.setDevice(DeviceUtils.getModel());

        logBean.setSystem(DeviceUtils.getOsVersion());

        // Whatever app id EventTracker.init last stored; it is empty until init runs.
        logBean.setAppId(EventTracker.appId);

        logBean.setPlatform("Android");

        return logBean;
    }


    @Override
    public synchronized void writeLog(String content, String type) {
        // formatContent receives the log type, for example page_log or event_log, and returns the
        // path of the file to append to.
        String path = formatContent(type);
        if(!TextUtils.isEmpty(path)){
            lastContent = content;
        }
        // Nothing is queued until some call has resolved a non-empty path; lastContent is shared
        // across threads and guarded by this saver's lock.
        if (!TextUtils.isEmpty(lastContent)) {
            AppendTask appendTask = new AppendTask(path, lastContent);
            executor.execute(appendTask);
        }

    }

    /**
     * 将页面事件数据写入文件
     *
     * @param pageStr
     * @param oldTotalText
     * @param pageTotal
     * @param summaryName
     */
    @Override
    public void writePageCompleteLog(String pageStr, String oldTotalText, String pageTotal, String summaryName) {
        // Both names go through formatContent and become file paths. The page-total file supplies
        // the events and is deleted afterwards; the summary file receives them.
        String eventStr = formatContent(pageTotal);
        String summary = formatContent(summaryName);
        // The arguments map onto the task constructor in order as category, detail, pageInfo and
        // pagePath.
        PageCompleteTask completeTask = new PageCompleteTask(pageStr, oldTotalText, eventStr, summary);
        executor.execute(completeTask);
    }


    /**
     * 将页面数据写入文件
     *
     * @param content
     * @param type
     */
    @Override
    public synchronized void writePageLog(String content, String type) {
        String path = formatContent(type);
        if(!TextUtils.isEmpty(path)){
            lastContent = content;
        }

        if (!TextUtils.isEmpty(lastContent)) {
            AppendTask appendTask = new AppendTask(path, lastContent);
            executor.execute(appendTask);
        }


    }

    /**
     * 得到格式话后的数据
     */

    public abstract String formatContent(String msg);


    /**
     * Appends by reading the whole file and writing it back, holding a shared lock so two tasks in
     * the pool cannot interleave on the same path.
     */
    class AppendTask implements Runnable {
        String content = "";
        String filePath = "";

        public AppendTask(String filePath, String content) {
            this.content = content;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            synchronized (LogSaver.class) {
                try {
                    StringBuilder oldText = FileTextUtil.readFile(filePath);
                    // The field now holds the whole file text, the old contents followed by the
                    // new entry, and that text replaces the file.
                    content = oldText.append(content).toString();
                    FileTextUtil.writeFile(filePath, content);

                } catch (Exception e) {
                    // A failed read or write is only logged; the entry is dropped and nothing
                    // retries it.
                    e.printStackTrace();
                    Logc.logError(e.getMessage());
                }
            }
        }
    }


    /**
     * 事件类型写入
     */
    class PageCompleteTask implements Runnable {
        String content = "";
        String pagePath = "";
        String pageInfo = "";
        String category, detail;


        public PageCompleteTask(String category, String detail, String pageInfo, String pagePath) {
            this.category = category;
            this.detail = detail;
            this.pageInfo = pageInfo;
            this.pagePath = pagePath;
        }

        @Override
        public void run() {
            try {
                StringBuilder oldText = FileTextUtil.readFile(pagePath);
                // This must run before the delete below, because it is handed the page-total path.
                StringBuilder newTxt = FileTextUtil.buildPageText(category, detail, pageInfo);

                FileUtils3.deleteFile(new File(pageInfo));

                // A newline separates the new block from existing summary text; an empty summary
                // gets no leading newline.
                if (!TextUtils.isEmpty(oldText)) {
                    newTxt.insert(0, "\n");
                }
                content = oldText.append(newTxt).toString();
                // Strips one trailing newline: old text "A" plus new "B\n" gives "A\nB\n", which
                // is written as "A\nB". For empty content lastIndexOf returns -1, which equals
                // length minus one, so only the length check keeps substring from running.
                if (content != null && content.lastIndexOf("\n") == content.length() - 1 && content.length() >= 1) {
                    content = content.substring(0, content.length() - 1);
                }
                FileTextUtil.writeFile(pagePath, content);
            } catch (Exception e) {
                e.printStackTrace();
                Logc.logError(e.getMessage());

            }
        }
    }
}
