package com.calsalio.hetloginuisdk;

/**
 * Entry of the login UI library under its library name; the same as LoginSdkHelper.
 */
public class LoginUiSdk extends LoginSdkHelper {
}
