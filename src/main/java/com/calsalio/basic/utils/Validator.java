package com.calsalio.basic.utils;

import java.util.regex.Pattern;

/**
 * Account checks; REGEX_MOBILE may be replaced by the rule the server sends.
 */
public class Validator {
    public static String REGEX_MOBILE = "^1[3-9]\\d{9}$";
    public static final String REGEX_EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches(REGEX_EMAIL, email);
    }
}
