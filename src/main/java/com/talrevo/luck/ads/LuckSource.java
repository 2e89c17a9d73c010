/*
 * Turns a configured YBean into a loaded ad object and passes that object's events on to a
 * caller's YResultCallBack. A Builder collects the activity, the bean, an optional container, the
 * callback, status, type and source page. load() reads the bean's type id and luck id and hands
 * them to requestStandardSource. That method rejects blacklisted devices, finishing or offline
 * activities and empty ids, then picks a YBaseParams subclass by type id and by whether a
 * container was given. The chosen object is wired to the shared listener, loaded, and kept so that
 * destory() can recycle it later.
 */
package com.talrevo.luck.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.talrevo.base.data.YConfig;
import com.talrevo.base.mode.YATAdInfo;
import com.talrevo.base.mode.YAdError;
import com.talrevo.base.mode.YBean;
import com.talrevo.base.yuts.YMmkvUtils;
import com.talrevo.luck.listener.YBaseParams;
import com.talrevo.luck.listener.YPostListener;
import com.talrevo.luck.listener.YResultCallBack;
import com.talrevo.luck.na_and_vi.YTOVideo;
import com.talrevo.luck.utils.NetworkUtils;

import java.util.Map;

import ad.info.factory.AdInfoFactory;
import ads.standard.banner.BannerAd;
import ads.standard.banner.NativeSource;
import ads.standard.banner.RewardSource;

/**
 * The constructor is private, so instances come from Builder.builder(), which copies the builder's
 * values once at construction.
 */
public class LuckSource {

    private final Activity activity;
    private final YBean yBean;
    private final ViewGroup viewGroup;
    private Map<String, Object> customMap;
    private final YResultCallBack yResultCallBack;
    private final int status;
    private final int type;
    /**
     * The empty default is overwritten in the constructor, so this holds null unless setFromPage
     * was called.
     */
    private String fromPage = "";
    /**
     * Holds the most recent ad object created by requestStandardSource. A rejected request leaves
     * it unchanged, and destory() checks it for null before recycling.
     */
    private YBaseParams yBaseParams;

    private LuckSource(Builder builder) {
        this.activity = builder.activity;
        this.yBean = builder.yBean;
        this.viewGroup = builder.viewGroup;
        this.customMap = builder.mLocalCustomMap;
        this.yResultCallBack = builder.yResultCallBack;
        this.status = builder.status;
        this.type = builder.type;
        this.fromPage = builder.mFromPage;
    }

    /**
     * Activity and bean are required constructor arguments. Every setter is optional and returns
     * the builder for chaining, and status and type default to 0 when not set.
     */
    public static class Builder {
        private final Activity activity;
        private final YBean yBean;
        private ViewGroup viewGroup;
        private Map<String, Object> mLocalCustomMap;
        private YResultCallBack yResultCallBack;
        private int status;
        private int type;
        private String mFromPage;

        public Builder(Activity activity, YBean yBean) {
            this.activity = activity;
            this.yBean = yBean;
        }

        public Builder setViewGroup(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
            return this;
        }

        public Builder setCustomSetting(Map<String, Object> localCustomMap) {
            this.mLocalCustomMap = localCustomMap;
            return this;
        }

        public Builder setYResultCallBack(YResultCallBack resultCallBack) {
            this.yResultCallBack = resultCallBack;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setFromPage(String fromPage) {
            this.mFromPage = fromPage;
            return this;
        }


        /**
         * Each call creates a new LuckSource from the builder's current values, so one builder can
         * produce several separate instances.
         */
        public LuckSource builder() {
            return new LuckSource(this);
        }
    }

    /**
     * Returns the configured and loading ad object, or null after reporting onFail. The checks run
     * in a fixed order: a blacklisted device fails with code -5 even when the activity or luck id
     * is also missing.
     */
    private YBaseParams requestStandardSource(int luckTypeId, String luckId) {
        // Reads the "device_black" flag from MMKV storage, treating an absent key as false.
        if (YMmkvUtils.getBoolean("device_black", false)) {
            Log.i("request source", "黑名单拦截");
            if (yResultCallBack != null) {
                yResultCallBack.onFail(AdInfoFactory.Companion
                        .toFailInfo(luckId, null, "黑名单拦截", "-5"));
            }
            return null;
        } else if (this.activity == null || this.activity.isFinishing() || !NetworkUtils.iConnected(this.activity)
                || TextUtils.isEmpty(luckId)) {
            // Reached when the activity is null or finishing, when there is no network connection,
            // or when the luck id is null or empty. A load-fail info with a null error is reported
            // instead of the -5 failure.
            Log.i("request source", "参数缺失");
            if (yResultCallBack != null) {
                yResultCallBack.onFail(AdInfoFactory.Companion.toLoadFailInfo(luckId, null));
            }
            return null;
        } else if (viewGroup != null) {
            // Type ids are decoded through YConfig on every comparison and then parsed.
            // Integer.parseInt throws NumberFormatException if the decoded text is not a whole
            // number.
            if (luckTypeId == Integer.parseInt(YConfig.getInstance().decode("HnMlXKQu2v8X4zXXkWa17w=="))) {
                this.yBaseParams = new BannerAd();
            } else if (luckTypeId == Integer.parseInt(YConfig.getInstance().decode("U1Nf9MTBe0yJ5K7DdZf/7g=="))) {
                this.yBaseParams = new NativeSource();

            } else {
                Log.i("request source", "资源Id没有");
                if (yResultCallBack != null) {
                    yResultCallBack.onFail(AdInfoFactory.Companion.toLoadFailInfo(luckId, null));
                }
                return null;
            }
            // Attaches the shared listener so the ad object's events reach yResultCallBack, then
            // onLoad() starts the request. The same object is stored in yBaseParams and returned.
            this.yBaseParams.setActivity(this.activity)
                    .setViewGroup(viewGroup)
                    .setYBean(yBean)
                    .setLuckId(luckId)
                    .setLuckTypeId(luckTypeId)
                    .setYPostListener(listener)
                    .setType(type)
                    .setStatus(status)
                    .onLoad();
            return this.yBaseParams;
        } else {
            // Two different type ids both create a YTOVideo, and a third creates a RewardSource.
            // Any other id is reported as a load failure.
            if (luckTypeId == Integer.parseInt(YConfig.getInstance().decode("lqOVL7SkMR0F2TIXql6Suw=="))) {
                this.yBaseParams = new YTOVideo();
            } else if (luckTypeId == Integer.parseInt(YConfig.getInstance().decode("yAjfg0Gh9PLCTxW7CLS9Fg=="))) {
                this.yBaseParams = new YTOVideo();
            } else if (luckTypeId == Integer.parseInt(YConfig.getInstance().decode("FkAr7HtmW+iBD+q0cVx/EQ=="))) {
                this.yBaseParams = new RewardSource();
            } else {
                Log.i("request source", "资源Id没有");
                if (yResultCallBack != null) {
                    yResultCallBack.onFail(AdInfoFactory.Companion.toLoadFailInfo(luckId, null));
                }
                return null;
            }

            // setViewGroup receives null here, because this branch runs only when no container was
            // given.
            this.yBaseParams.setActivity(this.activity)
                    .setViewGroup(viewGroup)
                    .setYBean(yBean)
                    .setLuckId(luckId)
                    .setLuckTypeId(luckTypeId)
                    .setYPostListener(listener)
                    .setType(type)
                    .setStatus(status)
                    .onLoad();
            return this.yBaseParams;
        }
    }

    /**
     * 各平台回调
     */
    public final YPostListener listener = new YPostListener() {
        // Each relay below checks yResultCallBack for null, so a LuckSource built without a
        // callback still loads but reports nothing.
        @Override
        public void onAdSourceAttempt(YATAdInfo yatAdInfo) {
            if (yResultCallBack != null) {
                yResultCallBack.onAdSourceAttempt(yatAdInfo);
            }
        }

        @Override
        public void onAdSourceLoadFilled(YATAdInfo yatAdInfo) {
            if (yResultCallBack != null) {
                yResultCallBack.onAdSourceLoadFilled(yatAdInfo);
            }
        }

        @Override
        public void onAdSourceBiddingAttempt(YATAdInfo yatAdInfo) {
            if (yResultCallBack != null) {
                yResultCallBack.onAdSourceBiddingAttempt(yatAdInfo);
            }
        }

        @Override
        public void onAdSourceBiddingFilled(YATAdInfo yatAdInfo) {
            if (yResultCallBack != null) {
                yResultCallBack.onAdSourceBiddingFilled(yatAdInfo);
            }
        }

        @Override
        public void onAdSourceBiddingFail(YATAdInfo yatAdInfo, YAdError yAdError) {
            if (yResultCallBack != null) {
                yResultCallBack.onAdSourceBiddingFail(yatAdInfo, yAdError);
            }
        }

        @Override
        public void onAdSourceLoadFail(YATAdInfo yatAdInfo, YAdError yAdError) {
            if (yResultCallBack != null) {
                yResultCallBack.onAdSourceLoadFail(yatAdInfo, yAdError);
            }
        }

        // The luck id is turned into a string by concatenation. atAdInfo is dereferenced, so a
        // null info throws NullPointerException here and in onAdShow and onAdDismiss.
        @Override
        public void onAdClick(YATAdInfo atAdInfo) {
            if (yResultCallBack != null) {
                yResultCallBack.onAdClick("" + atAdInfo.getLuckId(), atAdInfo);
            }
        }

        @Override
        public void onAdShow(YATAdInfo atAdInfo) {
            if (yResultCallBack != null) {
                yResultCallBack.onAdShow("" + atAdInfo.getLuckId(), atAdInfo);
            }
        }

        @Override
        public void onRequest(String luckId) {
            if (yResultCallBack != null) {
                yResultCallBack.onRequest(luckId);
            }
        }

        @Override
        public void onAdLoadSuccess(String luckId) {
            if (yResultCallBack != null) {
                yResultCallBack.onAdLoadSuccess(luckId);
            }
        }

        // The raw ATAdInfo is converted into reward info by AdInfoFactory before being passed on,
        // so the callback never sees the platform object itself.
        @Override
        public void onReward(String luckId, ATAdInfo atAdInfo) {
            if (yResultCallBack != null) {
                yResultCallBack.onReward(luckId, AdInfoFactory.Companion
                        .toRewardInfo(luckId, atAdInfo));
            }
        }

        // A dismiss from the ad object reaches the caller as onAdClose.
        @Override
        public void onAdDismiss(YATAdInfo atAdInfo) {
            if (yResultCallBack != null) {
                yResultCallBack.onAdClose("" + atAdInfo.getLuckId(), atAdInfo);
            }
        }

        // Only the error is forwarded; yatAdInfo is dropped.
        @Override
        public void onFail(YAdError yAdError, YATAdInfo yatAdInfo) {
            if (yResultCallBack != null) {
                yResultCallBack.onFail(yAdError);
            }
        }

        // Wraps the platform AdError into load-fail info keyed by the luck id.
        @Override
        public void onAdLoadFail(String luckId, AdError adError) {
            if (yResultCallBack != null) {
                yResultCallBack.onAdLoadFail(luckId, AdInfoFactory.Companion.toLoadFailInfo(luckId, adError));
            }
        }

        @Override
        public void onRewardNoComplete(YATAdInfo atAdInfo) {
            if (yResultCallBack != null) {
                yResultCallBack.onRewardNoComplete(atAdInfo);
            }
        }

        @Override
        public void onRewardComplete(YATAdInfo atAdInfo) {

        }
    };

    /**
     * With a null bean, reports a failure with an empty id and code -5 without touching the
     * network. The ad object returned by requestStandardSource is not used here and is reached
     * through the yBaseParams field instead.
     */
    public void load() {
        if (this.yBean == null) {
            if (yResultCallBack != null) {
                yResultCallBack.onFail(AdInfoFactory.Companion.toFailInfo("", null, "黑名单拦截", "-5"));
            }
            return;
        }
        requestStandardSource(this.yBean.getLuckTypeId(), this.yBean.getLuckId());
    }

    /**
     * Recycles the last created ad object, and does nothing if no ad object was ever created.
     */
    public void destory() {
        if (this.yBaseParams != null) {
            this.yBaseParams.onRecycle();
        }
    }
}
