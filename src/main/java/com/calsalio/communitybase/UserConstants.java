/*
 * Holds the string constants for user, login and authorization requests: parameter names,
 * third-party login type codes, relative paths for third-party account calls, and hosts with paths
 * for the Weixin and Weibo APIs. Hosts and paths are kept apart, so a full address is a host
 * followed by one of its paths. The ThirdPartyPaths values are not final and are built when that
 * class loads, with AppDelegate.getHttpVersion() as their first segment; if it returned v1,
 * bindPath would be /v1/user/third/bind.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.AppDelegate;

public final class UserConstants {

    //------------------------------------ request key------------------------------------

    public static final String avatarKey = "avatar";
    /**
     * The Java names differ from the wire names, e.g. nickNameKey sends "nickname" in lower case.
     */
    public static final String nickNameKey = "nickname";
    public static final String thirdIdKey = "thirdId";
    public static final String cityKey = "city";
    public static final String typeKey = "type";
    public static final String syncKey = "sync";

    public static final String userNameKey = "userName";

    public static final String birthdayKey = "birthday";

    public static final String weightKey = "weight";
    public static final String heightKey = "height";
    public static final String sexKey = "sex";

    //登录信息
    public static final String accountKey = "account";
    public static final String passwordKey = "password";
    public static final String codeKey = "code";


    public static final String errorCodeKey = "errorCode";
    public static final String errorMsgKey = "errorMsg";


    //授权key-----------------------------------------------------------------------------
    public static final String authModelKey = "authmodel";
    /**
     * These values keep lower-case and underscore spellings such as "grant_type", unlike the
     * camel-case keys above.
     */
    public static final String appIdKey = "appid";
    public static final String secretKey = "secret";
    public static final String grantTypeKey = "grant_type";
    public static final String refreshTokenKey = "refresh_token";
    public static final String accessTokenKey = "access_token";
    public static final String uidKey = "uid";
    public static final String openIdKey = "openid";
    /**
     * Its text equals the OAuth 2.0 grant type for the authorization code flow.
     */
    public static final String authorizationCodeKey = "authorization_code";


    //第三方登录类型
    public static class LoginTypes {

        public static final String loginTypeKey = "loginType";

        /**
         * The codes are strings, so compare them with equals; an int 1 will not match "1".
         */
        public static final String firstType = "1";
        public static final String secondType = "2";
        public static final String thirdType = "3";

    }

    //------------------------------------ request key------------------------------------

    public static class ThirdPartyPaths {

        //查询绑定账号
        public static String queryAccountPath = "/" + AppDelegate.getHttpVersion() + "/user/third/queryAccount";

        //绑定第三方平台
        public static String bindPath = "/" + AppDelegate.getHttpVersion() + "/user/third/bind";

        //第三方授权登录
        public static String relatePath = "/" + AppDelegate.getHttpVersion() + "/user/third/relate";

        /**
         * 解绑第三方平台
         */
        public static String unbindPath = "/" + AppDelegate.getHttpVersion() + "/user/third/unbind";
    }


    //---------------------------------------------------------------------------weixin URL---------------------------------------------------------------------------------------

    public static final String weixinHost = "https://api.weixin.qq.com";

    /**
     * Each path starts with "/" and is appended to weixinHost, e.g. weixinHost plus userInfoPath.
     */
    public static class WeixinPaths {

        //获取访问凭证
        public static final String accessTokenPath = "/sns/oauth2/access_token";

        //获取刷新凭证
        public static final String refreshTokenPath = "/sns/oauth2/refresh_token";

        // 检测token 是否过期
        public static final String authPath = "/sns/auth";

        // 获取用户信息
        public static final String userInfoPath = "/sns/userinfo";
    }

    //---------------------------------------------------------------------------weixin URL---------------------------------------------------------------------------------------


    //---------------------------------------------------------------------------weibo URL---------------------------------------------------------------------------------------
    public static final String weiboHost = "https://api.weibo.com";

    public static class WeiboPaths {

        /**
         * Appended to weiboHost in the same way.
         */
        public static final String usersShowPath = "/2/users/show.json";

    }


    //---------------------------------------------------------------------------weibo URL---------------------------------------------------------------------------------------
}
