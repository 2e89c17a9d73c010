/*
 * Only error and finish need bodies, since success defaults to doing nothing.
 */
package com.talrevo.base.yok;

public interface YOkCallBack {
    default void success() {
    }

    void error();

    void finish();
}
