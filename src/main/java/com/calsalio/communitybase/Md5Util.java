/*
 * Computes a lowercase hex MD5 digest of a string, using one MessageDigest shared by all calls and
 * created once when the class loads.
 */
package com.calsalio.communitybase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    private static MessageDigest digest = null;
    static{
        try {
            digest = MessageDigest
                    .getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
        }
    }
    private Md5Util(){
    }

    public static String md5Hex(String src) {
        // Returns null when MD5 was unavailable at class load, and also for null or empty input.
        if(digest == null){
            return null;
        }
        if (android.text.TextUtils.isEmpty(src)) {
            return null;
        }
        char[] chars = src.toCharArray();
        byte[] bytes = new byte[chars.length];
        // Each char is narrowed to its low 8 bits and not encoded as UTF-8, so only characters up
        // to U+00FF map one-to-one to bytes.
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        byte[] md5 = digest.digest(bytes);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < md5.length; ++i) {
            int val = ((int) md5[i]) & 0xff;
            // Pads single-digit bytes, so byte 0x0a becomes "0a" and the 16-byte digest always
            // gives 32 characters.
            if (val < 16)
                sb.append("0");
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }
}
