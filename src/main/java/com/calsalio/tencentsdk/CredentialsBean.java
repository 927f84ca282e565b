package com.calsalio.tencentsdk;

import java.io.Serializable;

/**
 * COS temporary secret id, key and session token.
 */
public class CredentialsBean implements Serializable {

    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public void setTmpSecretId(String tmpSecretId) {
        this.tmpSecretId = tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public void setTmpSecretKey(String tmpSecretKey) {
        this.tmpSecretKey = tmpSecretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
