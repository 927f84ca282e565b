package com.calsalio.communitybase;

import com.calsalio.log.HetLogBean;

/**
 * Keeps the log manager's frame-drop records in the same files LogWriter writes.
 */
public class LogStore {
    private static final LogStore INSTANCE = new LogStore();

    public static LogStore getInstance() {
        return INSTANCE;
    }

    /**
     * A record already filled with the device and app fields.
     */
    public HetLogBean createLogBean() {
        return LogWriter.getInstance().buildLogRecord();
    }

    public void save(String json, String type) {
        LogWriter.getInstance().writeTypedLog(json, type);
    }
}
