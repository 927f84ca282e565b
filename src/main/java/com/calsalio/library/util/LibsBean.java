package com.calsalio.library.util;

/**
 * The build facts of one library module of the app, read by LibraryScanner.
 */
public class LibsBean {
    private String appId;
    private String lib_group;
    private String lib_name;
    private String lib_version;
    private String buildtime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLib_group() {
        return lib_group;
    }

    public void setLib_group(String lib_group) {
        this.lib_group = lib_group;
    }

    public String getLib_name() {
        return lib_name;
    }

    public void setLib_name(String lib_name) {
        this.lib_name = lib_name;
    }

    public String getLib_version() {
        return lib_version;
    }

    public void setLib_version(String lib_version) {
        this.lib_version = lib_version;
    }

    public String getBuildtime() {
        return buildtime;
    }

    public void setBuildtime(String buildtime) {
        this.buildtime = buildtime;
    }

    public String print() {
        return "appId=" + appId + ", group=" + lib_group + ", name=" + lib_name + ", version=" + lib_version
                + ", buildtime=" + buildtime;
    }

    @Override
    public String toString() {
        return print();
    }
}
