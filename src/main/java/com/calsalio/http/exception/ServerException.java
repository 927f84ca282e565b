package com.calsalio.http.exception;

/**
 * A reply of the server with a failing code.
 */
public class ServerException extends RuntimeException {
    private final int errCode;
    private final String message;

    public ServerException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
        this.message = msg;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
