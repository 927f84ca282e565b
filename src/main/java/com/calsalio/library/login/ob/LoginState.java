package com.calsalio.library.login.ob;

/**
 * What the login observers are told.
 */
public enum LoginState {
    LOGIN,
    LOGOUT
}
