package com.soldalin.beauty.mobile.net;

import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.core.domain.AdInfoConverter;
import com.core.domain.event.DomainSwitchEvent;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

import kotlin.text.StringsKt;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

/**
 * 自定义的拦截器，添加公共请求头，域名无法解析时切换域名后重试
 */
@Metadata(d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010$\n\u0002\u0010\u000e\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u000b2\u00020\u0001:\u0001\u000bB\u001b\u0012\u0014\u0010\u0002\u001a\u0010\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u0005\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0006J\u0010\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0017R\u001c\u0010\u0002\u001a\u0010\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u0005\u0018\u00010\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\f"}, d2 = {"Lcom/soldalin/beauty/mobile/net/QBCommonInterceptor;", "Lokhttp3/Interceptor;", "headMap", "", "", "", "(Ljava/util/Map;)V", "intercept", "Lokhttp3/Response;", "chain", "Lokhttp3/Interceptor$Chain;", "Companion", "app_xxlRelease"}, k = 1, mv = {1, 7, 1}, xi = 48)
public final class QBCommonInterceptor implements Interceptor {
    @Nullable
    private final Map<java.lang.String, java.lang.Object> headMap;
    
    @NotNull
    private static final java.lang.String TAG = "okhttp";
    
    @NotNull
    public static final com.soldalin.beauty.mobile.net.QBCommonInterceptor.Companion Companion = new com.soldalin.beauty.mobile.net.QBCommonInterceptor.Companion();
    
    public QBCommonInterceptor(@Nullable
    java.util.Map<java.lang.String, ? extends java.lang.Object> headMap) {
        super();
        this.headMap = (Map<java.lang.String, java.lang.Object>) headMap;
    }
    
    @RequiresApi(value = 19)
    @NotNull
    @java.lang.Override()
    public okhttp3.Response intercept(@NotNull
    okhttp3.Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Map<java.lang.String, java.lang.Object> headMap = this.headMap;
        Intrinsics.checkNotNull(headMap);
        Request.Builder commonHeaders = QBReqHeaderHelper.getCommonHeaders(request, headMap);
        Request commonRequest = commonHeaders.build();
        Response response;
        try {
            response = chain.proceed(commonRequest);
        } catch (Exception e) {
            if (!(e instanceof UnknownHostException)) {
                throw e;
            }
            try {
                // 切换域名后，用新域名替换请求地址中的旧域名再请求一次
                AdInfoConverter converter = AdInfoConverter.INSTANCE;
                java.lang.String oldDomain = converter.getDomain();
                converter.switchDomain(new DomainSwitchEvent(Boolean.TRUE));
                Request newRequest = commonHeaders.url(StringsKt.ꍏ(commonRequest.url().toString(), oldDomain, converter.getDomain(), false, 4, null))
                        .build();
                Log.e(TAG, newRequest.url() + "=============\u65b0\u7684\u8bf7\u6c42url==============");
                response = chain.proceed(newRequest);
            } catch (QBApiException apiException) {
                throw apiException;
            }
        }
        Intrinsics.checkNotNull(response);
        return response;
    }
    
    @Metadata(d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"}, d2 = {"Lcom/soldalin/beauty/mobile/net/QBCommonInterceptor$Companion;", "", "()V", "TAG", "", "app_xxlRelease"}, k = 1, mv = {1, 7, 1}, xi = 48)
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
