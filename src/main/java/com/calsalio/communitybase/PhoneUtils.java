package com.calsalio.communitybase;

/**
 * Mobile number check for the exchange form.
 */
public class PhoneUtils {

    public static boolean isValidPhone(String phone) {
        return AccountValidator.isPhoneNumber(phone == null ? null : phone.trim());
    }
}
