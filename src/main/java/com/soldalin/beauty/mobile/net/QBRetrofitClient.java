/*
 * Builds one OkHttp client and one QBApiService per host type; callers keep the instance and use
 * getService for every request.
 */
package com.soldalin.beauty.mobile.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.OutsideServer;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for one host type of QBApiConfig (NEW_URL: the app API, OTHER_URL: the image API).
 */
public class QBRetrofitClient {
    private final QBApiService service;

    public QBRetrofitClient(int hostType) {
        Map<String, Object> headMap = new HashMap<>();
        // Requests pass through QBCommonInterceptor before the OutsideServer interceptor, in the
        // order they are added; connecting gives up after 15 s and reading after 30 s.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new QBCommonInterceptor(headMap))
                .addInterceptor(OutsideServer.interceptor())
                .build();
        // The host is read once here, so a later domain change needs a new client; an unknown host
        // type makes this constructor throw.
        service = new Retrofit.Builder()
                .baseUrl(QBApiConfig.getHost(hostType))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(QBApiService.class);
    }

    public QBApiService getService() {
        return service;
    }
}
