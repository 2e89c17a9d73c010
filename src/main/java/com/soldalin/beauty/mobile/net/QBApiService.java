/*
 * Declares Retrofit endpoints as suspend-style methods: each takes a Continuation as its last
 * parameter and returns Object, so Kotlin coroutines can call them and resume with the parsed
 * reply. The three gj_app endpoints send a JSON body or nothing, and wrap their payload in
 * QBCommonResult. The five image-process endpoints send form-encoded fields taken from a map and
 * resume with a bare QBComic. Each path is relative and resolves against the base URL of the
 * Retrofit instance that creates the service.
 */
package com.soldalin.beauty.mobile.net;

import com.soldalin.beauty.mobile.bean.Feedback;
import com.soldalin.beauty.mobile.bean.QBAgreementConfig;
import com.soldalin.beauty.mobile.bean.QBComic;
import com.soldalin.beauty.mobile.bean.QBUpdateBean;
import com.soldalin.beauty.mobile.bean.QBUpdateRequest;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.FieldMap;
import retrofit2.http.Body;

import org.jetbrains.annotations.NotNull;

/**
 * 基础业务的接口
 */
public interface QBApiService {
    
    /**
     * Retrofit's converter serializes the request object as the JSON body, and the reply's payload
     * is a QBUpdateBean.
     */
    @POST("gj_app/v1/configInfo/list.json")
    Object getUpdate(@Body
    @NotNull
    QBUpdateRequest body, @NotNull
    Continuation<? super QBCommonResult<QBUpdateBean>> completion);
    
    /**
     * Sends a POST with no body or fields, and the payload may hold several agreement configs.
     */
    @POST("gj_app/v1/protocol/config/getConfig.json")
    Object getAgreementConfig(@NotNull
    Continuation<? super QBCommonResult<List<QBAgreementConfig>>> completion);
    
    /**
     * Despite the get prefix, this submits a Feedback body, and the reply payload is a plain
     * string.
     */
    @POST("gj_app/v1/feedback/add.json")
    Object getFeedResult(@Body
    @NotNull
    Feedback body, @NotNull
    Continuation<? super QBCommonResult<String>> completion);
    
    /**
     * 照片上色
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/colourize")
    Object getColourize(@FieldMap
    @NotNull
    Map<String, Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 对比度增强
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/contrast_enhance")
    Object getContrastEnhance(@FieldMap
    @NotNull
    Map<String, Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 透雾效果
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/dehaze")
    Object getDehaze(@FieldMap
    @NotNull
    Map<String, Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 照片动漫化
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/selfie_anime")
    Object getSelfieAnime(@FieldMap
    @NotNull
    Map<String, Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 风格迁移
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/style_trans")
    Object getStyleTrans(@FieldMap
    @NotNull
    Map<String, Object> map, @NotNull
    Continuation<? super QBComic> completion);
}
