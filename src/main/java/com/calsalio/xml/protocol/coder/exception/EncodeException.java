package com.calsalio.xml.protocol.coder.exception;

/**
 * 按协议把json编成字节时出错（无协议、字段值不合法等）
 */
public class EncodeException extends RuntimeException {

    public EncodeException(String message) {
        super(message);
    }

    public EncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
