package com.calsalio.library.log.bean;

/**
 * Settings of the log module: statistics channel, session timeout in seconds, debug logging.
 */
public class LogConfigBean {
    private int channelId = 2;
    private Integer sessionSecond = 30;
    private boolean debug = true;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public Integer getSessionSecond() {
        return sessionSecond;
    }

    public void setSessionSecond(Integer sessionSecond) {
        this.sessionSecond = sessionSecond;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
