package com.soldalin.beauty.mobile.model;

import com.soldalin.beauty.mobile.model.base.BaseViewModel;

import app.repository.SplRepository;

import org.jetbrains.annotations.NotNull;


/**
 * @Description:欢迎页的ViewModel
 */
public final class SplashViewModel extends BaseViewModel {
    
    @NotNull
    private final SplRepository wmSplashRepository;
    
    public SplashViewModel(@NotNull
    SplRepository wmSplashRepository) {
        super();
        this.wmSplashRepository = wmSplashRepository;
    }
}
