/*
 * Abstract with no abstract methods, so an empty subclass keeps every default.
 */
package com.tapsdk.tapad;

/** What the app lets the SDK read of the device; by default nothing. */
public abstract class TapAdCustomController {
    public boolean isCanUseAndroidId() {
        return false;
    }
}
