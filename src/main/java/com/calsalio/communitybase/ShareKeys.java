/*
 * Groups the string keys for login and share flows into one nested holder per platform: QQ, WeChat
 * and Sina Weibo. Each key's value is the same text as its field name.
 */
package com.calsalio.communitybase;

public class ShareKeys extends ShareConstants {


    public static class QqKeys {

        /**
         * Login keys mark the request and carry the returned id; share keys carry an id for each
         * share target.
         */
        public static final String qqLoginId = "qqLoginId";//qq登录带过来的id
        public static final String doQQLogin = "doQQLogin";//进行qq登录
        public static final String doQQZoneShare = "doQQZoneShare";//进行qq空间分享
        public static final String qqZoneOrderId = "qqZoneOrderId";//qq空间分享的id
        public static final String qqOrderId = "qqOrderId";//qq分享的id


    }


    public static class WeChatKeys {


        public static final String wxLoginId = "wxLoginId";//微信登录带过来的id
        public static final String doWXLogin = "doWXLogin";//进行微信登录
        public static final String doMomentsShare = "doMomentsShare";//进行朋友圈分享
        public static final String momentsOrderId = "momentsOrderId";//朋友圈分享的id
        public static final String wxOrderId = "wxOrderId";//微信分享的id
    }


    public static class SinaKeys {

        public static final String doSinaLogin = "doSinaLogin";//进行新浪微博登录
        public static final String sinaLoginId = "sinaLoginId";//新浪微博登录之后带过来的id

        /**
         * Unlike the other keys, this value carries no platform prefix.
         */
        public static final String shareId = "shareId";//新浪微博分享的id
    }


}
