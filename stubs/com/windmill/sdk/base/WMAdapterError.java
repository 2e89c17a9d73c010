// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk.base;

public class WMAdapterError {
    private final int errorCode;
    private final String reasonCode;
    private final String message;

    public WMAdapterError(int errorCode, String message) {
        this(errorCode, "", message);
    }

    public WMAdapterError(int errorCode, String reasonCode, String message) {
        this.errorCode = errorCode;
        this.reasonCode = reasonCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return errorCode + (reasonCode == null || reasonCode.isEmpty() ? "" : "/" + reasonCode) + " " + message;
    }
}
