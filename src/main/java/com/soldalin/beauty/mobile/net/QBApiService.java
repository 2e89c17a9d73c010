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
public abstract interface QBApiService {
    
    @POST(value = "gj_app/v1/configInfo/list.json")
    public abstract java.lang.Object getUpdate(@Body
    @NotNull
    QBUpdateRequest body, @NotNull
    Continuation<? super QBCommonResult<QBUpdateBean>> completion);
    
    @POST(value = "gj_app/v1/protocol/config/getConfig.json")
    public abstract java.lang.Object getAgreementConfig(@NotNull
    Continuation<? super QBCommonResult<List<QBAgreementConfig>>> completion);
    
    @POST(value = "gj_app/v1/feedback/add.json")
    public abstract java.lang.Object getFeedResult(@Body
    @NotNull
    Feedback body, @NotNull
    Continuation<? super QBCommonResult<java.lang.String>> completion);
    
    /**
     * 照片上色
     */
    @FormUrlEncoded
    @POST(value = "rest/2.0/image-process/v1/colourize")
    public abstract java.lang.Object getColourize(@FieldMap
    @NotNull
    java.util.Map<java.lang.String, java.lang.Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 对比度增强
     */
    @FormUrlEncoded
    @POST(value = "rest/2.0/image-process/v1/contrast_enhance")
    public abstract java.lang.Object getContrastEnhance(@FieldMap
    @NotNull
    java.util.Map<java.lang.String, java.lang.Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 透雾效果
     */
    @FormUrlEncoded
    @POST(value = "rest/2.0/image-process/v1/dehaze")
    public abstract java.lang.Object getDehaze(@FieldMap
    @NotNull
    java.util.Map<java.lang.String, java.lang.Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 照片动漫化
     */
    @FormUrlEncoded
    @POST(value = "rest/2.0/image-process/v1/selfie_anime")
    public abstract java.lang.Object getSelfieAnime(@FieldMap
    @NotNull
    java.util.Map<java.lang.String, java.lang.Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 风格迁移
     */
    @FormUrlEncoded
    @POST(value = "rest/2.0/image-process/v1/style_trans")
    public abstract java.lang.Object getStyleTranse(@FieldMap
    @NotNull
    java.util.Map<java.lang.String, java.lang.Object> map, @NotNull
    Continuation<? super QBComic> completion);
}
