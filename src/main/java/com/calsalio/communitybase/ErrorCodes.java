/*
 * Collects business-layer error codes as int constants; each name ends with its own value, and the
 * final class holds only these static constants.
 */
package com.calsalio.communitybase;

/**
 * <b>Description:业务层的错误码</b>
 */
public final class ErrorCodes {
    public static final int ERROR_CODE_100021001 = 100021001;
    public static final int ERROR_CODE_100021000 = 100021000;
    public static final int ERROR_CODE_100021408 = 100021408;
    public static final int ERROR_CODE_100021500 = 100021500;
    public static final int ERROR_CODE_100021300 = 100021300;
    public static final int ERROR_CODE_100021301 = 100021301;
    public static final int ERROR_CODE_100021104 = 100021104;
    public static final int ERROR_CODE_100021103 = 100021103;
    public static final int ERROR_CODE_100010100 = 100010100;
    public static final int ERROR_CODE_100021304 = 100021304;
    public static final int ERROR_CODE_100010112 = 100010112;
    public static final int ERROR_CODE_201 = 201;
    public static final int ERROR_CODE_202 = 202;
}
