/*
 * Base of the ad sources: a fluent builder whose setters each return this, after which onLoad
 * starts a load. Every event reaches yPostListener, so it must be set before onLoad; otherwise the
 * forwarder throws a NullPointerException on TopOn's first callback. sourceStatusForwarder is the
 * ad-source status listener that subclasses attach to TopOn. Each of its callbacks first records
 * the ATAdInfo in yatAdInfo, then converts it with AdInfoFactory under the current luckId.
 * onRecycle clears that record; subclasses release their own ad first, then call up.
 */
package com.talrevo.luck.listener;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.talrevo.base.mode.YBean;

import ad.info.factory.AdInfoFactory;

/**
 * An ad source: set up by the chain of setters, then onLoad(); onShow() shows a loaded ad and onRecycle()
 * releases it. Every event goes to yPostListener.
 */
public abstract class YBaseParams {
    /**
     * Subclasses use it to create and show the ad, so it must be set before onLoad.
     */
    protected Activity activity;
    protected ViewGroup viewGroup;
    /**
     * yBean and luckId are set separately; reports use luckId, not the id inside yBean.
     */
    protected YBean yBean;
    protected String luckId;
    /**
     * One of LuckTypeId's int ids.
     */
    protected int luckTypeId;
    protected YPostListener yPostListener;
    protected int type;
    protected int status;
    /** The last ad info TopOn reported for this source. */
    protected ATAdInfo yatAdInfo;
    /** Load only: the source does not show the ad when it is loaded. */
    protected boolean isPreload;

    /**
     * Setters return YBaseParams, so a chain offers only base methods until onLoad.
     */
    public YBaseParams setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public YBaseParams setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    public YBaseParams setYBean(YBean yBean) {
        this.yBean = yBean;
        return this;
    }

    public YBaseParams setLuckId(String luckId) {
        this.luckId = luckId;
        return this;
    }

    public YBaseParams setLuckTypeId(int luckTypeId) {
        this.luckTypeId = luckTypeId;
        return this;
    }

    public YBaseParams setYPostListener(YPostListener yPostListener) {
        this.yPostListener = yPostListener;
        return this;
    }

    public YBaseParams setType(int type) {
        this.type = type;
        return this;
    }

    public YBaseParams setStatus(int status) {
        this.status = status;
        return this;
    }

    public YBaseParams setPreload(boolean isPreload) {
        this.isPreload = isPreload;
        return this;
    }

    /**
     * Implementations report through yPostListener; YTOVideo sends onRequest first.
     */
    public abstract void onLoad();

    /**
     * Does nothing here; sources that can show an ad override it.
     */
    public void onShow() {
    }

    /**
     * Clears the last ad info so a later failure report is not tied to a released ad.
     */
    public void onRecycle() {
        yatAdInfo = null;
    }

    /** Forwards TopOn's ad-source events to yPostListener and keeps the last ad info. */
    protected final ATAdSourceStatusListener sourceStatusForwarder = new ATAdSourceStatusListener() {
        @Override
        public void onAdSourceBiddingAttempt(ATAdInfo info) {
            // Recording before forwarding means yatAdInfo already holds this info while the
            // listener runs, and an error path that has no info of its own can report it later.
            yatAdInfo = info;
            yPostListener.onAdSourceBiddingAttempt(AdInfoFactory.Companion.create(luckId, info));
        }

        @Override
        public void onAdSourceBiddingFilled(ATAdInfo info) {
            yatAdInfo = info;
            yPostListener.onAdSourceBiddingFilled(AdInfoFactory.Companion.create(luckId, info));
        }

        @Override
        public void onAdSourceBiddingFail(ATAdInfo info, AdError error) {
            yatAdInfo = info;
            // The info and the error are converted under the same luckId, so they report the same
            // placement.
            yPostListener.onAdSourceBiddingFail(AdInfoFactory.Companion.create(luckId, info), AdInfoFactory.Companion.toYAdError(luckId, error));
        }

        @Override
        public void onAdSourceAttempt(ATAdInfo info) {
            yatAdInfo = info;
            yPostListener.onAdSourceAttempt(AdInfoFactory.Companion.create(luckId, info));
        }

        @Override
        public void onAdSourceLoadFilled(ATAdInfo info) {
            yatAdInfo = info;
            yPostListener.onAdSourceLoadFilled(AdInfoFactory.Companion.create(luckId, info));
        }

        @Override
        public void onAdSourceLoadFail(ATAdInfo info, AdError error) {
            yatAdInfo = info;
            yPostListener.onAdSourceLoadFail(AdInfoFactory.Companion.create(luckId, info), AdInfoFactory.Companion.toYAdError(luckId, error));
        }
    };
}
