package com.calsalio.communitybase;

/**
 * Mobile number check for binding a phone.
 */
public class PhoneUtil {

    public static boolean isMobilePhone(String phone) {
        return AccountValidator.isPhoneNumber(phone == null ? null : phone.trim());
    }
}
