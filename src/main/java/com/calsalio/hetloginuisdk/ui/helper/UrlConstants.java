/*
 * Holds fixed page addresses for the user agreement and privacy policy, and re-exports the
 * user-info and bound third-party account API paths from ApiPaths under nested groups.
 */
package com.calsalio.hetloginuisdk.ui.helper;

import com.calsalio.communitybase.ApiPaths;

public class UrlConstants {

    /** 用户协议 */
    public static final String USER_AGREEMENT_URL = "https://docs.example/policy/user-agreement.html";
    /** 隐私政策 */
    public static final String PRIVACY_POLICY_URL = "https://docs.example/policy/privacy.html";

    /** 用户信息 */
    public static class UserUrls {
        public static final String USER_INFO = ApiPaths.UserPaths.getPath;
    }

    /** 已绑定的第三方账号 */
    public static class AccountUrls {
        public static final String BINDED_ACCOUNTS = ApiPaths.ThirdPartyPaths.listBindPath;
    }
}
