/*
 * Gathers string keys for request parameters. Account and credential keys sit at the top level,
 * profile keys in UserParamKeys and push registration keys in PushParamKeys.
 */
package com.calsalio.communitybase;

public final  class  ParamKeys {
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_MOBILE_PHONE = "mobilePhone";
    public static final String KEY_OLD_PASSWORD = "oldPassword";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_CODE = "code";
    public static final String KEY_RANDOM = "random";
    public static final String KEY_TYPE = "type";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_VERSION = "version";

    public static class UserParamKeys{
        public static final String KEY_USER_NAME = "userName";
        public static final String KEY_SEX = "sex";
        public static final String KEY_BIRTHDAY = "birthday";
        public static final String KEY_WEIGHT = "weight";
        public static final String KEY_HEIGHT = "height";
        public static final String KEY_CITY= "city";
    }

    public static class PushParamKeys{
        public static final String KEY_DEVICE_ID = "deviceId";
        public static final String KEY_CHANNEL_ID = "channelId";
        public static final String KEY_DEVICE_TYPE = "deviceType";
        public static final String KEY_PUSH_PATTERN = "pushPattern";
        /**
         * The constant's name differs from its value: the key actually written is "keyVersion".
         */
        public static final String KEY_ENCRYPTION_VERSION = "keyVersion";
    }

}
