package com.calsalio.library.share.util;

/**
 * The platforms a share can go to.
 */
public enum SharePlatform {
    WeixinFriend,
    WeixinFriendCircle,
    QQ_Friend,
    QQ_Zone,
    SinaWeibo,
    QQ_Weibo
}
