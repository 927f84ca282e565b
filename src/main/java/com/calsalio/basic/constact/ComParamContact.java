package com.calsalio.basic.constact;

import com.calsalio.basic.AppNetDelegate;

/**
 * Paths of the account requests that the basic library makes itself.
 */
public class ComParamContact {

    public static final class Login {
        public static final String PATH = "/" + AppNetDelegate.getHttpVersion() + "/account/login";
    }

    public static final class Loginout {
        public static final String PATH = "/" + AppNetDelegate.getHttpVersion() + "/account/logout";
    }

    public static final class Token {
        public static final String PATH = "/" + AppNetDelegate.getHttpVersion() + "/account/token/refresh";
    }

    public static final class UserStatus {
        public static final String PATH = "/" + AppNetDelegate.getHttpVersion() + "/user/get";
        public static final String GETVERICODE = "/" + AppNetDelegate.getHttpVersion() + "/account/getVeriCode";
    }

    public static final class IMEI {
        public static final String PATH = "/" + AppNetDelegate.getHttpVersion() + "/account/imei/add";
    }

    public static final class Strategy {
        public static final String PATH = "/" + AppNetDelegate.getHttpVersion() + "/app/strategy/get";
    }
}
