/*
 * A view model built on BaseViewModel that keeps the HsRepository passed to its constructor in a
 * final, non-null field.
 */
package com.soldalin.beauty.mobile.model;

import com.soldalin.beauty.mobile.model.base.BaseViewModel;

import app.repository.HsRepository;

import org.jetbrains.annotations.NotNull;


public final class HsAiViewModel extends BaseViewModel {
    
    @NotNull
    private final HsRepository hsRepository;
    
    public HsAiViewModel(@NotNull
    HsRepository hsRepository) {
        super();
        this.hsRepository = hsRepository;
    }
}
