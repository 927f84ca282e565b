package com.calsalio.communitybase;

/**
 * Tells whether a contact's number is a mobile number, ignoring spaces, dashes and a +86 prefix.
 */
public class PhoneFormatUtils {

    public static boolean isPhoneNumber(String number) {
        if (number == null) {
            return false;
        }
        String digits = number.replaceAll("[\\s-]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        }
        return AccountValidator.isPhoneNumber(digits);
    }
}
