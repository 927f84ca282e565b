package com.calsalio.basic.data.api.login.model;

import java.io.Serializable;

/**
 * The account kept by LoginCache (the password is left out, null).
 */
public class LoginInfo implements Serializable {
    private String userName;
    private String password;

    public LoginInfo(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
