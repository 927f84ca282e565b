// Stand-in for the old Weibo SDK's WBConstants: the share result codes.
package com.sina.weibo.sdk.constant;

public interface WBConstants {

    interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
