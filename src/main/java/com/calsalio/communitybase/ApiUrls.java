/*
 * Builds account request paths from a slash, the HTTP version from AppDelegate and a fixed suffix,
 * computed once when AccountApi initializes.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.AppDelegate;

public class ApiUrls {
    public static class AccountApi {
        public static String veriCodeUrl = "/" + AppDelegate.getHttpVersion() + "/account/getVeriCode";
        public static String checkVeriCodeUrl = "/" + AppDelegate.getHttpVersion() + "/account/checkVeriCode";
        public static String thirdLoginUrl = "/" + AppDelegate.getHttpVersion() + "/user/third/login";
    }
}
