package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * Answer to the third-account query: whether a user with that third id exists, and which.
 */
public class QueryResult implements Serializable {

    /**
     * 1 when the third account already belongs to a user.
     */
    private int exist;
    private String userId;

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
