/*
 * Splits a trimmed string on "_" into init class, init method, destroy method and scope, in that
 * order, and fills in application scope when that part is missing or empty.
 */
package com.zalrivia.library.basecore.lib.injector;

/**
 * @Description:  提供默认的 解析库信息解析器，如有特殊需求可自定义实现ILibInfoParser接口
 */
public class DefaultLibInfoParser implements ILibInfoParser {

    @Override
    public LibInfo parseLibInfo(String libInfoString) {
        if (null == libInfoString) {

            return null;
        }
        String libInfoStr = libInfoString.trim();
        int index = 0;
        // More than four "_"-separated parts do not fit this array and yield null.
        String info[] = new String[4];
        do {
            if (index == info.length) {
                return null;
            }
            int symbolIndex = libInfoStr.indexOf("_");
            if (symbolIndex != -1) {
                String value = libInfoStr.substring(0, symbolIndex);
                // Only a literal "null" part becomes null; an empty middle part, as in "a__c",
                // stays an empty string.
                if ("null".equals(value)) {
                    value = null;
                }
                libInfoStr = libInfoStr.substring(symbolIndex + 1);
                info[index++] = value;
            } else {
                // The last part, with no "_" after it, also becomes null when empty, so "a_b_"
                // yields three parts ending in null.
                if ("null".equals(libInfoStr) || "".equals(libInfoStr)) {
                    libInfoStr = null;
                }
                info[index++] = libInfoStr;
                libInfoStr = null;
            }
        } while (libInfoStr != null);
        // For example, "com.x.Init_init" gives two parts, a null destroy name and scope "app",
        // while a single part leaves scope null.
        if (index == 3) {
            info[index] = LibInfo.TYPE_SCOPE_APPLICATION;
        } else if (index == 4 && (info[3] == null || info[3].equals(""))) {
            info[3] = LibInfo.TYPE_SCOPE_APPLICATION;
        } else if (index == 2) {
            info[3] = LibInfo.TYPE_SCOPE_APPLICATION;
        }
        return new LibInfo(info[0], info[1], info[2], info[3]);
    }
}
