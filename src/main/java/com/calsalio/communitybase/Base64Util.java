/*
 * Converts strings to and from Android Base64 text, and null or empty input gives an empty string
 * in both directions.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {
    
    /**
     * @param decode
     * @return 解码
     */
    public static String decodeBase64(String decode) {
        if (TextUtils.isEmpty(decode)) return "";
        // The decoded bytes become text with the platform default charset, not an explicitly named
        // one.
        return new String(Base64.decode(decode, Base64.DEFAULT));
    }
    
    /**
     * @param encode
     * @return 编码
     */
    public static String encodeBase64(String encode) {
        if (TextUtils.isEmpty(encode)) return "";
        byte[] bytes;
        try {
            // The input is encoded as UTF-8, and with Base64.DEFAULT the Android encoder wraps
            // long output and ends it with a newline, which callers receive as part of the string.
            bytes = new String(Base64.encode(encode.getBytes("UTF-8"), Base64.DEFAULT)).getBytes("UTF-8");
            return new String(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
        
    }
}
