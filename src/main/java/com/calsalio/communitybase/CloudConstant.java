package com.calsalio.communitybase;

/**
 * Cloud API constants of the third-party sign-in.
 */
public class CloudConstant {

    public static class ThirdLogin {
        /** Path that signs in with a WeChat union id. */
        public static final String LOGIN_TYPE_WX = ApiPaths.ThirdPartyPaths.loginPath;
    }
}
