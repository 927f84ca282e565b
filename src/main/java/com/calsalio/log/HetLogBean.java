/*
 * A plain mutable record for one log entry together with its device and app context: message,
 * level, crash details, timestamp and identifiers. Each field has a getter and a setter that store
 * and return the value as given, with no checks or copying. The no-arg constructor is the only
 * one, so a bean is built empty and filled through its setters. toString is the only method that
 * does more than get or set.
 */
package com.calsalio.log;

public class HetLogBean {
    /**
     * 显示标签 如 loading日志
     */
    private String name;

    /**
     * 日志内容
     */
    private String msg;

    /**
     * 日志等级 （例 ：1，2，3等）ERROR WARN INFO DEBUG
     */
    private int tag;

    /**
     * 错误类型
     */
    private String type;

    /**
     * 崩溃堆栈
     */
    private String exception;

    /**
     * 错误信息跟踪
     */
    private String traceLog;

    /**
     * 设备唯一标识码
     */
    private String imei;

    /**
     * 时间戳（例 ：1550632361）
     */
    private long time;

    /**
     * 应用版本（例 ：3.0.3.1）
     */
    private String appversion;

    /**
     * 包名
     */
    private String bundleId;

    /**
     * 设备版本（例 ：Xiaomi+MI 8——android）
     */
    private String device;

    /**
     * 系统版本（例 ：7.1.2）
     */
    private String system;

    /**
     * 应用id
     */
    private String appId;

    /**
     * 平台类型（例 ：android   ios）
     */
    private String platform;

    /**
     * 渠道
     */
    private String channelId;


    /**
     * The level is stored as any int; nothing here limits it to a set of values.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTraceLog() {
        return traceLog;
    }

    public String getDevice() {
        return device;
    }

    public String getException() {
        return exception;
    }

    public String getImei() {
        return imei;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSystem() {
        return system;
    }

    /**
     * Returns 0 if setTag was never called, since tag is an int field.
     */
    public int getTag() {
        return tag;
    }

    public void setTraceLog(String traceLog) {
        this.traceLog = traceLog;
    }

    public String getType() {
        return type;
    }

    public String getAppversion() {
        return appversion;
    }

    @Override
    public String toString() {
        // String fields appear in single quotes and print as null when unset, while tag and time
        // print bare; type is labelled tp. For example, a bean with only msg set to "x" shows
        // msg='x', tag=0 and time=0.
        return "HetLogBean{" +
                "name='" + name + '\'' +
                ", msg='" + msg + '\'' +
                ", tag=" + tag +
                ", tp='" + type + '\'' +
                ", exception='" + exception + '\'' +
                ", traceLog='" + traceLog + '\'' +
                ", imei='" + imei + '\'' +
                ", time=" + time +
                ", appversion='" + appversion + '\'' +
                ", bundleId='" + bundleId + '\'' +
                ", device='" + device + '\'' +
                ", system='" + system + '\'' +
                ", appId='" + appId + '\'' +
                ", platform='" + platform + '\'' +
                ", channelId='" + channelId + '\'' +
                '}';
    }

    /**
     * Leaves every String field null and tag and time at 0 until the setters are called.
     */
    public HetLogBean() {
    }


    /**
     * Stored as given; this class does no unit conversion and does not check the range.
     */
    public void setTime(long time) {
        this.time = time;
    }


    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns 0 until setTime has been called.
     */
    public long getTime() {
        return time;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Overwrites any earlier value; null is accepted.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }
}
