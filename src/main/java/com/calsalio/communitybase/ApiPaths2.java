package com.calsalio.communitybase;

import com.calsalio.basic.AppDelegate;

/**
 * Endpoint paths grouped by feature. Each is "/" + AppDelegate.getHttpVersion() + a fixed suffix;
 * if the version is "v1", loginPath is "/v1/account/login".
 */
public class ApiPaths2 {

    //登录输入手机或者账号时提示传入适应的参数
    public static class LoginPaths{
        /**
         * These static finals are computed when their nested class is first loaded.
         * getHttpVersion() is read once per nested class, so a later version change does not reach
         * paths already built.
         */
        public static final String loginPath = "/" + AppDelegate.getHttpVersion() + "/account/login";
        public static final String checkPhonePath = "/" + AppDelegate.getHttpVersion() + "/account/checkPhone";
        public static final String getVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/getVeriCode";
        public static final String loginByMobilePhonePath = "/" + AppDelegate.getHttpVersion() + "/account/loginByMobilePhone";
    }

    //注册
    public static class RegisterPaths{
        /**
         * getVeriCodePath and similar names recur in several nested classes with different
         * suffixes. Always qualify them by the enclosing class.
         */
        public static final String getVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/register/getVeriCode";
        public static final String checkVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/register/checkVeriCode";
        public static final String setAccountPath = "/" + AppDelegate.getHttpVersion() + "/account/register/setAccount";
    }

    //重置密码
    public static class PasswordPaths{
        public static final String getVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/password/getVeriCode";
        public static final String checkVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/password/checkVeriCode";
        public static final String setPasswordPath = "/" + AppDelegate.getHttpVersion() + "/account/password/setPassword";
        public static final String updatePath = "/" + AppDelegate.getHttpVersion() + "/account/password/update";
        public static final String setPwdPath = "/" + AppDelegate.getHttpVersion() + "/account/password/setPwd";
    }

    public static class BindPaths{
        public static final String checkPasswordPath = "/" + AppDelegate.getHttpVersion() + "/account/bind/checkPassword";
        public static final String getVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/bind/getVeriCode";
        public static final String setAccountPath = "/" + AppDelegate.getHttpVersion() + "/account/bind/setAccount";
    }

    //第三方
    public static class ThirdPartyPaths{
        /**
         * Third-party paths sit under /user/third, not /account, unlike the login and bind groups.
         */
        public static final String queryPath = "/" + AppDelegate.getHttpVersion() + "/user/third/query";
        public static final String loginPath = "/" + AppDelegate.getHttpVersion() + "/user/third/login";
        public static final String bindPath = "/" + AppDelegate.getHttpVersion() + "/user/third/bind";
        public static final String relatePath = "/" + AppDelegate.getHttpVersion() + "/user/third/relate";
        public static final String unbindPath = "/" + AppDelegate.getHttpVersion() + "/user/third/unbind";
        public static final String listBindPath = "/" + AppDelegate.getHttpVersion() + "/user/third/listBind";
        public static final String accountRelatePath = "/" + AppDelegate.getHttpVersion() + "/user/third/account/relate";
    }

    //获取个人信息//修改//上传头像/管理员根据账号查找用户信息/查找用户
    public static class UserPaths{
        public static final String getPath = "/" + AppDelegate.getHttpVersion() + "/user/get";
        public static final String updatePath = "/" + AppDelegate.getHttpVersion() + "/user/update";

        public static final String uploadAvatarPath = "/" + AppDelegate.getHttpVersion() + "/user/uploadAvatar";
        public static final String getUserByAccountPath = "/" + AppDelegate.getHttpVersion() + "/user/getUserByAccount";
        public static final String searchPath = "/" + AppDelegate.getHttpVersion() + "/user/search";
    }

    //扫码登录
    public static class ScanLoginPaths{
        /**
         * Scan-login paths share the /account/scanLogin prefix.
         */
        public static final String scanQrcodePath = "/" + AppDelegate.getHttpVersion() + "/account/scanLogin/scanQrcode";
        public static final String loginPath = "/" + AppDelegate.getHttpVersion() + "/account/scanLogin/login";
    }

    //绑定或解绑推送
    public static class PushPaths{
        /**
         * Push paths sit under /push rather than /account.
         */
        public static final String bindPath = "/" + AppDelegate.getHttpVersion() + "/push/bind";
        public static final String unbindPath = "/" + AppDelegate.getHttpVersion() + "/push/unbind";
    }
}
