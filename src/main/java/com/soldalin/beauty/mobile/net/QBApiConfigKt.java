package com.soldalin.beauty.mobile.net;

import com.core.domain.AdInfoConverter;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = {"\0\u0018\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\u001a\u000e\u0010\u0007\u001a\u00020\u00062\u0006\u0010\b\u001a\u00020\u0003\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0003X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0003X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0005\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\t"}, d2 = {"IS_DEBUG", "", "NEW_URL", "", "OTHER_URL", "bd_api", "", "getHost", "hostType", "app_xxlRelease"}, k = 2, mv = {1, 7, 1}, xi = 48)
public final class QBApiConfigKt {
    
    @NotNull
    public static final String bd_api = "https://aip.baidubce.com/";
    
    /**
     * * 环境切换，true-测试环境，false-正式环境
     */
    public static final boolean IS_DEBUG = true;
    
    /**
     * * getHost 的主机类型：应用接口 / 百度接口
     */
    public static final int NEW_URL = 2;
    public static final int OTHER_URL = 3;
    
    @NotNull
    public static final String getHost(int hostType) {
        String domain = AdInfoConverter.INSTANCE.getDomain();
        String releaseHost = "https://app-api." + domain + "/";
        String debugHost = "https://t-app-api." + domain + "/";
        String host;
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
