// Stand-in for the old Weibo SDK's BaseResponse: the result Weibo returns for a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;
}
