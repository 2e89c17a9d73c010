/*
 * One-method callback, so Java and Kotlin callers can pass a lambda.
 */
package com.talrevo.base.ext;

/** Receives the device's OAID once it is known. */
public interface XResult {
    void result(String oaid);
}
