package com.meltezo.common.api;

import java.io.Serializable;

/**
 * clink 接口的返回：code 为0表示成功
 */
public class CommonApiResult<T> implements Serializable {

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
