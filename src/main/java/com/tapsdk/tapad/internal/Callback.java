/*
 * Asynchronous outcome: onSuccess carries the result, onFail the exception.
 */
package com.tapsdk.tapad.internal;

/** The result of an asynchronous SDK call. */
public interface Callback<T> {
    void onSuccess(T result);

    void onFail(Exception e);
}
