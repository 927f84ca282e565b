// Stand-in for the old Weibo SDK's WeiboException.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    /** Message of the stand-in's failures. */
    public static final String UNAVAILABLE = "未安装微博: Weibo is not installed or cannot be reached";

    public WeiboException() {
    }

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(String message, Throwable cause) {
        super(message, cause);
    }
}
