package com.calsalio.hetloginuisdk.ui.helper;

/**
 * Holds the link addresses for the user agreement and privacy policy pages.
 */
public class UrlConstants {

    /** 用户协议 */
    public static final String USER_AGREEMENT_URL = "https://docs.example/policy/user-agreement.html";
    /** 隐私政策 */
    public static final String PRIVACY_POLICY_URL = "https://docs.example/policy/privacy.html";

}
