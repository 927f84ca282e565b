package com.calsalio.communitybase;

/**
 * Account format checks used when binding a phone number or an e-mail address.
 */
public class FormatValidator {

    public static boolean isPhone(String account) {
        return AccountValidator.isPhoneNumber(account);
    }

    public static boolean isEmail(String account) {
        return AccountValidator.isEmail(account);
    }
}
