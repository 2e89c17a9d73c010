/*
 * Builds base addresses for the app's Retrofit clients from a host type. getHost reads the current
 * domain from ServerDomain on every call, forms a release host and a test host from it, and lets
 * IS_DEBUG pick between them.
 */
package com.soldalin.beauty.mobile.net;

import com.core.domain.ServerDomain;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class QBApiConfig {
    
    @NotNull
    public static final String bd_api = "https://aip.baidubce.com/";
    
    /**
     * * 环境切换，true-测试环境，false-正式环境
     */
    public static final boolean IS_DEBUG = false;
    
    /**
     * * getHost 的主机类型：应用接口 / 百度接口
     */
    public static final int NEW_URL = 2;
    public static final int OTHER_URL = 3;
    
    @NotNull
    public static final String getHost(int hostType) {
        String domain = ServerDomain.INSTANCE.getDomain();
        String releaseHost = "https://app-api." + domain + "/";
        String debugHost = "https://t-app-api." + domain + "/";
        String host;
        // Only NEW_URL and OTHER_URL map to a host; any other value, such as 0, reaches the throw
        // below with host null, so callers must pass one of the two constants.
        if (hostType == NEW_URL) {
            host = IS_DEBUG ? debugHost : releaseHost;
        } else if (hostType == OTHER_URL) {
            host = bd_api;
        } else {
            host = null;
        }
        if (host == null) {
            // 其它类型没有对应的主机
            Intrinsics.throwUninitializedPropertyAccessException("host");
        }
        return host;
    }
}
