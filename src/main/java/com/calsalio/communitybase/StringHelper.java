/*
 * Byte and string helpers: a space-separated lowercase hex dump, a padder for four-part version
 * strings, and the blank check that padder uses.
 */
package com.calsalio.communitybase;

public class StringHelper {

    /**
     * 简单byte[]转换成String（"ff ff ff "）
     */
    public static String toHexString(byte[] bs) {
        StringBuffer buffer = new StringBuffer();
        if (bs != null) {
            for (int i = 0; i < bs.length; i++)
            {
                // Masking with 0xff maps negative bytes to 0..255, so 0xFF prints as "ff" and 0x0A
                // as "0a" after padding. A null array yields an empty string.
                String content = Integer.toHexString(0xff & bs[i]);
                if(content.length() == 1){
                    content="0"+content;
                }
                buffer.append(content + " ");
            }
        }
        return buffer.toString();
    }

    public static String padVersion(String version) {
        if (isBlank(version)) {
            return version;
        }
        String[] strVersions = version.split("\\.");
        if (strVersions != null && strVersions.length > 3) {
            String lastVersion = strVersions[3];
            int length = lastVersion.length();
            if (length == 1) {
                version += "  ";
            } else if (length == 2) {
                version += " ";
            }
        }
        return version;
    }

    public static boolean isBlank(String string) {
        // Strings of only whitespace count as blank, so padVersion returns them unchanged.
        return string == null || "".equals(string.trim());
    }
}
