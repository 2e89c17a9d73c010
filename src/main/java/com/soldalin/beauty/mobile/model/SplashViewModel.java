package com.soldalin.beauty.mobile.model;

import com.soldalin.beauty.mobile.model.base.BaseViewModel;

import app.repository.SplRepository;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

/**
 * @Description:欢迎页的ViewModel
 */
@Metadata(d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"}, d2 = {"Lcom/soldalin/beauty/mobile/model/SplashViewModel;", "Lcom/soldalin/beauty/mobile/model/base/BaseViewModel;", "wmSplashRepository", "Lcom/soldalin/beauty/mobile/model/repository/SplRepository;", "(Lcom/soldalin/beauty/mobile/model/repository/SplRepository;)V", "app_xxlRelease"}, k = 1, mv = {1, 7, 1}, xi = 48)
public final class SplashViewModel extends BaseViewModel {
    
    @NotNull
    private final SplRepository wmSplashRepository;
    
    public SplashViewModel(@NotNull
    SplRepository wmSplashRepository) {
        super();
        this.wmSplashRepository = wmSplashRepository;
    }
}
