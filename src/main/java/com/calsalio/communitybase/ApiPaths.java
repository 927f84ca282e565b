/*
 * Builds the relative endpoint paths for the account, third-party, user, scan-login and push
 * calls, then exposes the same strings again under alias classes. Each path is computed when the
 * class that holds it is initialized, so a nested class reads the version on first use and keeps
 * that text afterwards. The alias classes copy from the *Paths classes, so reading an alias also
 * initializes the class it copies from. Because these fields call a method, they are not
 * compile-time constants, and callers read them at run time rather than having them inlined.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.AppDelegate;

/**
 * 针对网络请求的路径进行拼装
 * Endpoint paths grouped by feature. Each is "/" + AppDelegate.getHttpVersion() + a fixed suffix;
 * if the version is "v1", loginPath is "/v1/account/login".
 */
public class ApiPaths {

    /**
     * Unlike the nested fields, this one is not final, so any code can reassign it, and it is
     * computed when ApiPaths itself is initialized. If getHttpVersion() returned null, string
     * concatenation would give "/null/device/setBleVersion".
     */
    public static String bleVersionPath = "/" + AppDelegate.getHttpVersion() + "/device/setBleVersion";

    //登录输入手机或者账号时提示传入适应的参数
    public static class LoginPaths{
        /**
         * Each field calls getHttpVersion() on its own. With version "v2", checkPhonePath is
         * "/v2/account/checkPhone". The login code path has no extra segment, while the register,
         * password and bind code paths below add one.
         */
        public static final String loginPath = "/" + AppDelegate.getHttpVersion() + "/account/login";
        public static final String checkPhonePath = "/" + AppDelegate.getHttpVersion() + "/account/checkPhone";
        public static final String getVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/getVeriCode";
        public static final String loginByMobilePhonePath = "/" + AppDelegate.getHttpVersion() + "/account/loginByMobilePhone";
    }

    //注册
    public static class RegisterPaths{
        /**
         * Register, password and bind each have a getVeriCodePath under their own prefix, for
         * example "/v1/account/register/getVeriCode" here, so the enclosing class decides which
         * endpoint a caller reaches.
         */
        public static final String getVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/register/getVeriCode";
        public static final String checkVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/register/checkVeriCode";
        public static final String setAccountPath = "/" + AppDelegate.getHttpVersion() + "/account/register/setAccount";
    }

    //重置密码
    public static class PasswordPaths{
        /**
         * setPasswordPath, updatePath and setPwdPath end in different suffixes and are not
         * interchangeable. Password below exposes all three, with updatePath under two names.
         */
        public static final String getVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/password/getVeriCode";
        public static final String checkVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/password/checkVeriCode";
        public static final String setPasswordPath = "/" + AppDelegate.getHttpVersion() + "/account/password/setPassword";
        public static final String updatePath = "/" + AppDelegate.getHttpVersion() + "/account/password/update";
        public static final String setPwdPath = "/" + AppDelegate.getHttpVersion() + "/account/password/setPwd";
    }

    /**
     * Read by both Bind and AccountBind below, which share getVeriCodePath and setAccountPath.
     */
    public static class BindPaths{
        public static final String checkPasswordPath = "/" + AppDelegate.getHttpVersion() + "/account/bind/checkPassword";
        public static final String getVeriCodePath = "/" + AppDelegate.getHttpVersion() + "/account/bind/getVeriCode";
        public static final String setAccountPath = "/" + AppDelegate.getHttpVersion() + "/account/bind/setAccount";
    }

    //第三方
    public static class ThirdPartyPaths{
        /**
         * accountRelatePath sits one segment deeper than relatePath ("/user/third/account/relate"
         * against "/user/third/relate"). ThirdAccount exposes them as RELATE_OTHER and RELATE.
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
        /**
         * getPath is also exposed as User.GET_USER_INFO and UserInfo.getUserInfoUrl.
         * getUserByAccountPath and searchPath have no alias here.
         */
        public static final String getPath = "/" + AppDelegate.getHttpVersion() + "/user/get";
        public static final String updatePath = "/" + AppDelegate.getHttpVersion() + "/user/update";

        public static final String uploadAvatarPath = "/" + AppDelegate.getHttpVersion() + "/user/uploadAvatar";
        public static final String getUserByAccountPath = "/" + AppDelegate.getHttpVersion() + "/user/getUserByAccount";
        public static final String searchPath = "/" + AppDelegate.getHttpVersion() + "/user/search";
    }

    //扫码登录
    public static class ScanLoginPaths{
        public static final String scanQrcodePath = "/" + AppDelegate.getHttpVersion() + "/account/scanLogin/scanQrcode";
        public static final String loginPath = "/" + AppDelegate.getHttpVersion() + "/account/scanLogin/login";
    }

    //绑定或解绑推送
    public static class PushPaths{
        public static final String bindPath = "/" + AppDelegate.getHttpVersion() + "/push/bind";
        public static final String unbindPath = "/" + AppDelegate.getHttpVersion() + "/push/unbind";
    }

    /*
     * The same paths under the names the account screens and repositories read.
     */
    public static class Login {
        /**
         * Each alias is assigned once, when its class initializes, from the source field's value
         * at that moment.
         */
        public static final String LOGIN = LoginPaths.loginPath;
        public static final String CHECK_PHONE = LoginPaths.checkPhonePath;
        public static final String VERI_CODE = LoginPaths.getVeriCodePath;
        public static final String LOGIN_BY_MOBILE_PHONE = LoginPaths.loginByMobilePhonePath;
        /**
         * getVeryCode_login equals VERI_CODE, and postLoginByMobilePhone equals
         * LOGIN_BY_MOBILE_PHONE.
         */
        public static final String getVeryCode_login = LoginPaths.getVeriCodePath;
        public static final String postLoginByMobilePhone = LoginPaths.loginByMobilePhonePath;
    }

    /**
     * Only the two code steps are here; the register setAccountPath is reached through
     * PasswordSetup.SET_PASSWORD.
     */
    public static class Register {
        public static final String GET_VERI_CODE = RegisterPaths.getVeriCodePath;
        public static final String CHECK_VERI_CODE = RegisterPaths.checkVeriCodePath;
    }

    /**
     * The four fields are two pairs of duplicates, all under /account/password/.
     */
    public static class FindPwd {
        public static final String GET_VERI_CODE = PasswordPaths.getVeriCodePath;
        public static final String CHECK_VERI_CODE = PasswordPaths.checkVeriCodePath;
        public static final String getVeryCode_forgetPwd = PasswordPaths.getVeriCodePath;
        public static final String postCheckVeryCode_forgetPwd = PasswordPaths.checkVeriCodePath;
    }

    public static class Password {
        public static final String SET_PWD = PasswordPaths.setPwdPath;
        /**
         * CHANGE_PWD and UPDATE_PASSWORD both resolve to updatePath.
         */
        public static final String CHANGE_PWD = PasswordPaths.updatePath;
        public static final String UPDATE_PASSWORD = PasswordPaths.updatePath;
        /**
         * Uses setPasswordPath, which differs from SET_PWD's setPwdPath.
         */
        public static final String FINDBACK_SET_PASSWORD = PasswordPaths.setPasswordPath;
    }

    /** Setting the password that finishes a registration. */
    public static class PasswordSetup {
        /**
         * Resolves to a path under /account/register/, not /account/password/.
         */
        public static final String SET_PASSWORD = RegisterPaths.setAccountPath;
    }

    public static class Bind {
        public static final String BIND_VERI_CODE = BindPaths.getVeriCodePath;
        public static final String CHECK_PASSWORD = BindPaths.checkPasswordPath;
        public static final String SET_BIND_PASSWORD = BindPaths.setAccountPath;
    }

    /**
     * Repeats two of Bind's endpoints under other names and has no password check.
     */
    public static class AccountBind {
        public static final String GET_VERI_CODE = BindPaths.getVeriCodePath;
        public static final String SET_ACCOUNT = BindPaths.setAccountPath;
    }

    public static class ThirdAccount {
        public static final String LIST_BINDED = ThirdPartyPaths.listBindPath;
        public static final String BIND = ThirdPartyPaths.bindPath;
        /** Signs in with the third-party account once a phone number is bound to it. */
        public static final String BIND_PHONE = ThirdPartyPaths.loginPath;
        public static final String UNBIND = ThirdPartyPaths.unbindPath;
        public static final String QUERY = ThirdPartyPaths.queryPath;
        public static final String RELATE = ThirdPartyPaths.relatePath;
        public static final String RELATE_OTHER = ThirdPartyPaths.accountRelatePath;
    }

    public static class User {
        public static final String GET_USER_INFO = UserPaths.getPath;
        public static final String UPDATE = UserPaths.updatePath;
        public static final String UPLOAD_AVATAR = UserPaths.uploadAvatarPath;
    }

    public static class UserInfo {
        public static final String getUserInfoUrl = UserPaths.getPath;
    }

    public static class QrLogin {
        public static final String SCAN_QRCODE = ScanLoginPaths.scanQrcodePath;
        public static final String SCAN_LOGIN = ScanLoginPaths.loginPath;
    }

    public static class Push {
        /**
         * Push.BIND and ThirdAccount.BIND share a name but point to /push/bind and
         * /user/third/bind.
         */
        public static final String BIND = PushPaths.bindPath;
        public static final String UNBIND = PushPaths.unbindPath;
    }
}
