// Stand-in for the vivo ads SDK: a plain ad service holding position ids with their prices (cents); loads of a
// held position fill with a plain ad, an unknown position fails; shows call the listeners.
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
