/*
 * An OkHttp interceptor that copies a fixed header map onto every request through
 * QBReqHeaderHelper and then forwards it. If forwarding fails because the host cannot be resolved,
 * it asks ServerDomain to switch domain. It then rewrites the URL by swapping the old domain text
 * for the new one and retries once. Any other exception, or a failure of the retry, reaches the
 * caller.
 */
package com.soldalin.beauty.mobile.net;

import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.core.domain.ServerDomain;
import com.core.domain.event.DomainSwitchEvent;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 自定义的拦截器，添加公共请求头，域名无法解析时切换域名后重试
 */
public final class QBCommonInterceptor implements Interceptor {
    @Nullable
    private final Map<String, Object> headMap;
    
    @NotNull
    private static final String TAG = "okhttp";
    
    /**
     * The map may be null here, but intercept requires it to be non-null, so a null map fails on
     * the first request.
     */
    public QBCommonInterceptor(@Nullable Map<String, ? extends Object> headMap) {
        this.headMap = (Map<String, Object>) headMap;
    }
    
    @RequiresApi(value = 19)
    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, Object> headMap = this.headMap;
        Intrinsics.checkNotNull(headMap);
        Request.Builder commonHeaders = QBReqHeaderHelper.getCommonHeaders(request, headMap);
        Request commonRequest = commonHeaders.build();
        Response response;
        try {
            response = chain.proceed(commonRequest);
        } catch (Exception e) {
            // Only a DNS failure leads to a retry. Every other exception is rethrown unchanged.
            if (!(e instanceof UnknownHostException)) {
                throw e;
            }
            // 切换域名后，用新域名替换请求地址中的旧域名再请求一次
            ServerDomain converter = ServerDomain.INSTANCE;
            String oldDomain = converter.getDomain();
            converter.switchDomain(new DomainSwitchEvent(Boolean.TRUE));
            // This is a plain text replace on the whole URL, so every occurrence of the old domain
            // is swapped, including any in the path or query. The reused builder still carries the
            // common headers, method and body.
            Request newRequest = commonHeaders.url(commonRequest.url().toString().replace(oldDomain, converter.getDomain()))
                    .build();
            Log.e(TAG, newRequest.url() + "=============新的请求url==============");
            response = chain.proceed(newRequest);
        }
        return response;
    }
}
