package com.calsalio.bind.util;

import java.util.regex.Pattern;

/**
 * 判断扫码结果是否是设备MAC或IMEI
 */
public class MacImeiUtil {

    private static final Pattern MAC = Pattern.compile("^([0-9A-Fa-f]{2}[:-]?){5}[0-9A-Fa-f]{2}$");
    private static final Pattern IMEI = Pattern.compile("^[0-9]{15}$");

    public static boolean isMac(String text) {
        return text != null && MAC.matcher(text.trim()).matches();
    }

    public static boolean isImei(String text) {
        return text != null && IMEI.matcher(text.trim()).matches();
    }

    public static boolean isMacOrImei(String text) {
        return isMac(text) || isImei(text);
    }
}
