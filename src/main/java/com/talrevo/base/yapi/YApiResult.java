/*
 * Read-only server envelope whose data type comes from the caller's type argument; check code
 * before using data.
 */
package com.talrevo.base.yapi;

/**
 * The SDK server's envelope: code 200 means success.
 */
public class YApiResult<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
