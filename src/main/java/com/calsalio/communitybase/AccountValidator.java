package com.calsalio.communitybase;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks the format of a sign-in account: a mainland mobile number or an e-mail address.
 */
public class AccountValidator {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isPhoneNumber(String account) {
        return !TextUtils.isEmpty(account) && PHONE.matcher(account).matches();
    }

    public static boolean isEmail(String account) {
        return !TextUtils.isEmpty(account) && EMAIL.matcher(account).matches();
    }
}
