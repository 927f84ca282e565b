package com.calsalio.communitybase;

/**
 * Paths of the account requests that AccountApi makes; see ApiPaths2.
 */
public class AccountPaths {

    public static class Account {
        /** Asks for a verification code to bind a phone number to a third-party account. */
        public static final String veriCodeUrl = ApiPaths2.BindPaths.getVeriCodePath;
        public static final String checkVeriCodeUrl = ApiPaths2.RegisterPaths.checkVeriCodePath;
        public static final String thirdLoginUrl = ApiPaths2.ThirdPartyPaths.loginPath;
    }
}
