package com.calsalio.communitybase;

/**
 * Paths of the account requests that AccountApi makes; see ApiPaths.
 */
public class AccountPaths {

    public static class Account {
        /** Asks for a verification code to bind a phone number to a third-party account. */
        public static final String veriCodeUrl = ApiPaths.BindPaths.getVeriCodePath;
        public static final String checkVeriCodeUrl = ApiPaths.RegisterPaths.checkVeriCodePath;
        public static final String thirdLoginUrl = ApiPaths.ThirdPartyPaths.loginPath;
    }
}
