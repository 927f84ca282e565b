package com.calsalio.share.manager;

/**
 * 分享目标平台
 */
public enum CommonSharePlatform {
    WeixinFriend,
    WeixinFriendCircle,
    QQ_Friend,
    QQ_Zone,
    QQ_Weibo,
    SinaWeibo
}
