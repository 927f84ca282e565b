/*
 * Groups key strings, file names and small numeric and string codes used across the module. Every
 * field is a static final primitive or String set to a literal, so each is a compile-time constant
 * that the compiler copies into the classes that use it. A changed value takes effect in those
 * classes only after they are recompiled.
 */
package com.calsalio.communitybase;

public final class Constants {
    /**
     * These keys are matched as exact text, so the string value, not the field name, is what any
     * lookup depends on.
     */
    public static class UserPrefKeys {

        public static final String IS_HIDE_TOP_BAR = "isHideTopBar";


        public static final String USER_PHONE = "userPhone";
        public static final String USER_EMAIL = "userEmail";
        public static final String USE_THIRD_ACCOUNT = "useThirdAccount";
        public static final String BIND_PWD_MD5 = "bind_pwd_md5";
        public static final String REGISTER_NOT_SET_USER_MESSAGE = "userRegisterNotSetUserMessage";
        public static final String ACCOUNT_AND_SMS_CODE = "userAccountAndSmsCode";

    }

    /**
     * These status codes are Strings, so compare them with equals, not ==.
     */
    public static class BindStatus {
        public static final String STATUS_0 = "0";
        public static final String STATUS_1 = "1";
        public static final String STATUS_2 = "2";
    }

    /**
     * Plain directory and file names with no path separators; callers must join them to a base
     * directory.
     */
    public static final class AvatarFiles {
        public static final String AVATAR_DIR = "Avatar";
        public static final String TEMP_IMAGE_NAME = "temp.jpg";
        public static final String CROP_IMAGE_NAME = "crop.jpg";
    }

    /**
     * STATE_ON and STATE_OFF are the ints 1 and 0. CODE_1 to CODE_9 below are 1 to 9, so STATE_ON
     * == CODE_1 is true.
     */
    public static final int STATE_ON = 0x01;
    public static final int STATE_OFF = 0x00;

    /**
     * These have the same text as VALUE_1 and VALUE_2, so equals treats them alike.
     */
    public static final String CODE_STR_1 = "1";
    public static final String CODE_STR_2 = "2";
    public static final String VALUE_6 = "6";

    public static final String PUSH_AVAILABLE = "push_available";
    public static final String PUSH_DEVICE_ID = "push_deviceId";
    public static final String PUSH_PATTERN = "push_pattern";
    public static final String PUSH_CHANNEL_ID = "push_channel_id";

    public static final String ACCOUNT = "account";
    public static final String TYPE = "type";
    public static final String RANDOM = "radom";

    public static final String DEFAULT_BIRTHDAY = "1990-01-01";
    public static final String MAIL_SERVER_163 = "163";


    /**
     * Stored as a String; parse it before any numeric use, for example Integer.parseInt gives
     * 48000.
     */
    public static final String SAMPLE_RATE = "48000";

    public static final String IS_BIND_BEFORE = "is_bind_before";
    public static final String IS_BIND_MOBILE = "is_bind_mobile";
    public static final String IS_BIND_EMAIL = "is_bind_email";

    public static final int CODE_1 = 0x01;
    public static final int CODE_2 = 0x02;
    public static final int CODE_3 = 0x03;
    public static final int CODE_4 = 0x04;
    public static final int CODE_5 = 0x05;
    public static final int CODE_6 = 0x06;
    public static final int CODE_7 = 0x07;
    public static final int CODE_8 = 0x08;
    public static final int CODE_9 = 0x09;

    public static final String LOGIN_TYPE = "loginType";
    public static final String IS_THIRD_LOGIN = "isThirdLogin";
    public static final String LOGIN_ACCOUNT = "loginAccount";

    /**
     * VALUE_1 to VALUE_5 are the strings "1" to "5"; VALUE_6 is declared higher up.
     */
    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3 = "3";
    public static final String VALUE_4 = "4";
    public static final String VALUE_5 = "5";

}
