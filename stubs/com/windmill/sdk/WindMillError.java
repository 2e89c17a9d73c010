// Stand-in for the Windmill (ToBid / Sigmob) ad SDK: it hosts custom networks, creating their proxy and format
// adapters by class name and driving them (see custom.WMCustomNetworkHost).
package com.windmill.sdk;

public enum WindMillError {
    ERROR_AD_ADAPTER_LOAD(600100), ERROR_AD_ADAPTER_PLAY(600101);

    private final int code;

    WindMillError(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
