package com.calsalio.communitybase;

/**
 * Community settings of the app's cloud account.
 */
public class CommunityConfig {

    public static class AppInfo {
        /** Path that signs in with a QQ or Weibo open id. */
        public static String appId = ApiPaths.ThirdPartyPaths.loginPath;
    }
}
