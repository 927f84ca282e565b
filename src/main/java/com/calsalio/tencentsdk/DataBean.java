package com.calsalio.tencentsdk;

import java.io.Serializable;

/**
 * The temporary key and when it expires (epoch seconds).
 */
public class DataBean implements Serializable {

    private CredentialsBean credentials;
    private long expiredTime;

    public CredentialsBean getCredentials() {
        return credentials;
    }

    public void setCredentials(CredentialsBean credentials) {
        this.credentials = credentials;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
