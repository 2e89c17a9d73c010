package com.soldalin.beauty.mobile.net;

import com.soldalin.beauty.mobile.bean.Feedback;
import com.soldalin.beauty.mobile.bean.QBAgreementConfig;
import com.soldalin.beauty.mobile.bean.QBComic;
import com.soldalin.beauty.mobile.bean.QBUpdateBean;
import com.soldalin.beauty.mobile.bean.QBUpdateRequest;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

import ua5ca.ua57e.ua43e_2;
import ua5ca.ua57e.ua52d_2;
import ua5ca.ua57e.ua539_2;
import ua5ca.ua57e.ua554;

import org.jetbrains.annotations.NotNull;

/**
 * 基础业务的接口
 */
public abstract interface QBApiService {
    
    @ua52d_2(value = "gj_app/v1/configInfo/list.json")
    @Nullable
    public abstract java.lang.Object getUpdate(@ua554
    @NotNull
    QBUpdateRequest body, @NotNull
    Continuation<? super QBCommonResult<QBUpdateBean>> completion);
    
    @ua52d_2(value = "gj_app/v1/protocol/config/getConfig.json")
    @Nullable
    public abstract java.lang.Object getAgreementConfig(@NotNull
    Continuation<? super QBCommonResult<List<QBAgreementConfig>>> completion);
    
    @ua52d_2(value = "gj_app/v1/feedback/add.json")
    @Nullable
    public abstract java.lang.Object getFeedResult(@ua554
    @NotNull
    Feedback body, @NotNull
    Continuation<? super QBCommonResult<java.lang.String>> completion);
    
    /**
     * 照片上色
     */
    @ua43e_2
    @ua52d_2(value = "rest/2.0/image-process/v1/colourize")
    @Nullable
    public abstract java.lang.Object getColourize(@ua539_2
    @NotNull
    java.util.Map<java.lang.String, java.lang.Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 对比度增强
     */
    @ua43e_2
    @ua52d_2(value = "rest/2.0/image-process/v1/contrast_enhance")
    @Nullable
    public abstract java.lang.Object getContrastEnhance(@ua539_2
    @NotNull
    java.util.Map<java.lang.String, java.lang.Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 透雾效果
     */
    @ua43e_2
    @ua52d_2(value = "rest/2.0/image-process/v1/dehaze")
    @Nullable
    public abstract java.lang.Object getDehaze(@ua539_2
    @NotNull
    java.util.Map<java.lang.String, java.lang.Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 照片动漫化
     */
    @ua43e_2
    @ua52d_2(value = "rest/2.0/image-process/v1/selfie_anime")
    @Nullable
    public abstract java.lang.Object getSelfieAnime(@ua539_2
    @NotNull
    java.util.Map<java.lang.String, java.lang.Object> map, @NotNull
    Continuation<? super QBComic> completion);
    
    /**
     * 风格迁移
     */
    @ua43e_2
    @ua52d_2(value = "rest/2.0/image-process/v1/style_trans")
    @Nullable
    public abstract java.lang.Object getStyleTranse(@ua539_2
    @NotNull
    java.util.Map<java.lang.String, java.lang.Object> map, @NotNull
    Continuation<? super QBComic> completion);
}
