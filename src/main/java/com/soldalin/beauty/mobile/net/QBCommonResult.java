/*
 * Gson fills the three fields by reflection; with no setters, values come only from parsed JSON.
 */
package com.soldalin.beauty.mobile.net;

/**
 * The app API's envelope: code 200 means success.
 */
public class QBCommonResult<T> {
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
