// Stand-in for Tencent Cloud's QCloudLifecycleCredentials: credentials that hold for a time window.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

    String getSecretId();

    boolean isValid();
}
