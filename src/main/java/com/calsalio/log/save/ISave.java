/*
 * Declares the log-writing calls: plain entries, page entries, and merging a finished page's
 * events into a summary.
 */
package com.calsalio.log.save;

public interface ISave {

    void writeLog(String content, String type);

    void writePageLog(String content, String type);

    void writePageCompleteLog(String pageStr, String oldTotalText, String pageTotal, String summaryName);

}
