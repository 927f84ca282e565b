package com.calsalio.thirdlogin.model.exception;

/**
 * Thrown while converting a response body that carries an error code.
 */
public class ResultException extends RuntimeException {

    private final int errCode;

    public ResultException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
