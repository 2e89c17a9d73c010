package com.soldalin.beauty.mobile.net;

import com.soldalin.beauty.mobile.bean.Feedback;
import com.soldalin.beauty.mobile.bean.QBAgreementConfig;
import com.soldalin.beauty.mobile.bean.QBComic;
import com.soldalin.beauty.mobile.bean.QBUpdateBean;
import com.soldalin.beauty.mobile.bean.QBUpdateRequest;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import ua5ca.ua57e.ua43e_2;
import ua5ca.ua57e.ua52d_2;
import ua5ca.ua57e.ua539_2;
import ua5ca.ua57e.ua554;

import org.jetbrains.annotations.NotNull;

/**
 * 基础业务的接口
 */
@Metadata(d1 = {"\0B\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010%\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u001d\u0010\u0002\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u0003H\u00a7@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0006J'\u0010\u0007\u001a\u00020\b2\u0014\b\u0001\u0010\t\u001a\u000e\u0012\u0004\u0012\u00020\u000b\u0012\u0004\u0012\u00020\u00010\nH\u00a7@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\fJ'\u0010\r\u001a\u00020\b2\u0014\b\u0001\u0010\t\u001a\u000e\u0012\u0004\u0012\u00020\u000b\u0012\u0004\u0012\u00020\u00010\nH\u00a7@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\fJ'\u0010\u000e\u001a\u00020\b2\u0014\b\u0001\u0010\t\u001a\u000e\u0012\u0004\u0012\u00020\u000b\u0012\u0004\u0012\u00020\u00010\nH\u00a7@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\fJ!\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u000b0\u00032\b\b\u0001\u0010\t\u001a\u00020\u0010H\u00a7@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0011J'\u0010\u0012\u001a\u00020\b2\u0014\b\u0001\u0010\t\u001a\u000e\u0012\u0004\u0012\u00020\u000b\u0012\u0004\u0012\u00020\u00010\nH\u00a7@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\fJ'\u0010\u0013\u001a\u00020\b2\u0014\b\u0001\u0010\t\u001a\u000e\u0012\u0004\u0012\u00020\u000b\u0012\u0004\u0012\u00020\u00010\nH\u00a7@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\fJ!\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u00150\u00032\b\b\u0001\u0010\u0016\u001a\u00020\u0017H\u00a7@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0018\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\u0019"}, d2 = {"Lcom/soldalin/beauty/mobile/net/QBApiService;", "", "getAgreementConfig", "Lcom/soldalin/beauty/mobile/net/QBCommonResult;", "", "Lcom/soldalin/beauty/mobile/bean/QBAgreementConfig;", "(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "getColourize", "Lcom/soldalin/beauty/mobile/bean/QBComic;", "map", "", "", "(Ljava/util/Map;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "getContrastEnhance", "getDehaze", "getFeedResult", "Lcom/soldalin/beauty/mobile/bean/Feedback;", "(Lcom/soldalin/beauty/mobile/bean/Feedback;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "getSelfieAnime", "getStyleTranse", "getUpdate", "Lcom/soldalin/beauty/mobile/bean/QBUpdateBean;", "body", "Lcom/soldalin/beauty/mobile/bean/QBUpdateRequest;", "(Lcom/soldalin/beauty/mobile/bean/QBUpdateRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "app_xxlRelease"}, k = 1, mv = {1, 7, 1}, xi = 48)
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
