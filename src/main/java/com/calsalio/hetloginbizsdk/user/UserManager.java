package com.calsalio.hetloginbizsdk.user;

/**
 * The user manager under its older package; the same as manager.UserManager.
 */
public class UserManager extends com.calsalio.hetloginbizsdk.manager.UserManager {
}
