/*
 * A view model built on BaseViewModel that holds the SplashRepository passed to its constructor in
 * a final field that is never reassigned.
 */
package com.soldalin.beauty.mobile.model;

import com.soldalin.beauty.mobile.model.base.BaseViewModel;

import app.repository.SplashRepository;

import org.jetbrains.annotations.NotNull;


/**
 * @Description:欢迎页的ViewModel
 */
public final class SplashViewModel extends BaseViewModel {
    
    @NotNull
    private final SplashRepository splashRepository;
    
    public SplashViewModel(@NotNull
    SplashRepository splashRepository) {
        super();
        this.splashRepository = splashRepository;
    }
}
