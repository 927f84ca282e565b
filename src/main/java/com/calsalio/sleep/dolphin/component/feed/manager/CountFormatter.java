/*
 * Formats counts as short display strings. Values from 0 to 9999 print as they are. From 10000 to
 * 99999 they print in thousands with one truncated decimal and "k". From 100000 up they print as
 * "10w+". Negative values give an empty string, which formatCountOrZero turns into "0".
 */
package com.calsalio.sleep.dolphin.component.feed.manager;

import android.text.TextUtils;

public class CountFormatter {
    public static String formatCount(int count) {
        return formatCompactCount(count);
    }

    public static String formatCompactCount(int count) {
        String str = "";
        if (count >= 0 && count < 10000) {
            str = count + "";
        } else if (count >= 10000 && count < 100000) {
            // For 12345, thousand is 12 and hundred is 123 − 120 = 3, giving "12.3k". For 20000
            // the hundred digit is 0, so the result is "20k".
            int thousand = count / 1000;
            int hundred = count / 100 - thousand * 10;
            if (hundred == 0) {
                str = thousand + "k";
            } else {
                str = thousand + "." + hundred + "k";
            }
        } else if (count >= 100000) {
            str = "10w+";
        }
        return str;
    }

    public static String formatCountOrZero(int count) {
        String str = formatCompactCount(count);
        return TextUtils.isEmpty(str) ? "0" : str;
    }
}
