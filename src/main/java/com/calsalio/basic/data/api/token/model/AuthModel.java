package com.calsalio.basic.data.api.token.model;

import java.io.Serializable;

/**
 * The tokens of a signed-in user, as the login and token-refresh requests return them.
 */
public class AuthModel implements Serializable {
    private String accessToken;
    private String refreshToken;
    private long expiresIn;
    private String openId;
    private int loginCount;
    private int first;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * How often the account has signed in; 0 on the first sign-in.
     */
    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    /**
     * 1 when this is the account's first sign-in through a third party.
     */
    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    @Override
    public String toString() {
        return "AuthModel{accessToken='" + accessToken + "', refreshToken='" + refreshToken + "', expiresIn=" + expiresIn
                + ", openId='" + openId + "', loginCount=" + loginCount + "}";
    }
}
