/*
 * Fixed error codes, each pairing a number with a description string; both fields are final, so
 * getCode and getDesc return the same values for the whole run.
 */
package com.tapsdk.tapad.constants;

/** The SDK's common error codes, reported with their description through a listener's onError. */
public enum ErrorCodeEnum {
    COMMON_INIT_ERROR(1000, "SDK 未初始化"),
    COMMON_ORIENTATION_ERROR(1001, "广告方向与屏幕方向不一致"),
    COMMON_INVALID_CONTAINER_ERROR(1002, "广告容器无效"),
    COMMON_NET_ERROR(1003, "网络错误"),
    COMMON_PARAM_INTERERROR(1004, "参数错误"),
    COMMON_UNKOWN_ERROR(1099, "未知错误");

    private final int code;
    private final String desc;

    ErrorCodeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
