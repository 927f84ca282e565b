/*
 * Holds string constants for events, nested by area (login, register, password, bind, update,
 * saving a picture), in addition to anything inherited from ECode.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.constact.ECode;

/**
 * <p/>
 * 包名：com.calsalio.communitybase
 */
public class EventCodes extends ECode
{
    /**
     * These are inner classes, but their compile-time constants are read through the class name,
     * so no instance is ever needed.
     */
    public final class LoginEvents
    {
        public static final String LOGIN_SUCCESS = "login_success";
        public static final String LOGIN_FAIL = "login_fail";
        public static final String LOGOUT_SUCCESS = "logout_success";
        public static final String LOGOUT_FAIL = "logout_fail";
    }


    public final class RegisterEvents
    {
        public static final String GET_VERY_CODE_SUCCESS = "GET_VERY_CODE_SUCCESS";
        /**
         * PwdEvents declares a constant with this same name but a different string value, so
         * callers must qualify it with the nested class they mean.
         */
        public static final String PWD_CHECK_VERY_CODE_SUCCESS = "PWD_CHECK_VERY_CODE_SUCCESS";
        public static final String REGISTER_SUCCESS = "register_success";
    }


    public final class PwdEvents
    {
        public static final String PWD_VERY_CODE_SUCCESS = "pwd_getVeryCodeSuccess";
        public static final String PWD_CHECK_VERY_CODE_SUCCESS = "pwd_checkVeryCodeSuccess";
    }

    public final class BindEvents
    {
        public static final String BIND_VERY_CODE_SUCCESS = "bind_getVeryCodeSuccess";
    }

    public final class UpdateEvents
    {
        public static final String UPDATE_SUCCESS = "updateSuccess";
    }

    public final class SavePicEvents
    {
        public static final String SAVE_PIC_SUCCESS = "SAVE_PIC_T0_SD_SUCCESS";
        public static final String SAVE_PIC_FAILED = "SAVE_PIC_T0_SD_FAILED";
    }



}
