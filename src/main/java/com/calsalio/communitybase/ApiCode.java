/*
 * Shared integer constants: a success code, an app version number and a nested group of error
 * codes.
 */
package com.calsalio.communitybase;

/**
 * 全局配置
 */
public final class ApiCode {

    public static final int SUCCESS_CODE = 0;//成功
    public static final int APP_VERSION_CODE = 100010112;

    /*错误码统一处理*/
    public static class ErrorCode {
        /**
         * Each error constant's value equals the number in its name, and the blank lines group
         * them by leading digits: 400xx, 410xx and 420xx.
         */
        public static final int ERROR_40001 = 40001;
        public static final int ERROR_40002 = 40002;
        public static final int ERROR_40003 = 40003;
        public static final int ERROR_40013 = 40013;
        public static final int ERROR_40014 = 40014;
        public static final int ERROR_40029 = 40029;
        public static final int ERROR_40030 = 40030;

        public static final int ERROR_41001 = 41001;
        public static final int ERROR_41002 = 41002;
        public static final int ERROR_41003 = 41003;
        public static final int ERROR_41004 = 41004;
        public static final int ERROR_41008 = 41008;
        public static final int ERROR_41009 = 41009;

        public static final int ERROR_42001 = 42001;
        public static final int ERROR_42002 = 42002;
        public static final int ERROR_42003 = 42003;
    }
}
