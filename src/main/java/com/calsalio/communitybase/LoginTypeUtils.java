package com.calsalio.communitybase;

/**
 * Login type checks, on the codes of HetThirdLoginInfo.type: "1" WeChat, "3" QQ.
 */
public class LoginTypeUtils {

    public static final String TYPE_WECHAT = "1";
    public static final String TYPE_QQ = "3";

    public static boolean isQq(String type) {
        return TYPE_QQ.equals(type);
    }

    public static boolean isWechat(String type) {
        return TYPE_WECHAT.equals(type);
    }
}
