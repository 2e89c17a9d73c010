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
import kotlin.jvm.internal.Intrinsics;

/**
 * 自定义的拦截器，添加公共请求头，域名无法解析时切换域名后重试
 */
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
                Request newRequest = commonHeaders.url(StringsKt.replace(commonRequest.url().toString(), oldDomain, converter.getDomain(), false))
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
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
