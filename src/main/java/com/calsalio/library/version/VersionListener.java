/*
 * Reports a version check as either a failure code and message or the new version.
 */
package com.calsalio.library.version;

public interface VersionListener<T> {
    void checkAppVersionFailure(int code, String msg);

    void hasNewVersion(T customAppVersion);

}
