/*
 * Starts the TopOn (ATSDK) and vivo ad SDKs and preloads ads. preloadAd builds one ad source per
 * placement and wires it to a LuckSource listener that reports to the app's callback. It then
 * loads with preload on, so the ad is cached without being shown. Only interstitial, reward and
 * native kinds are preloaded; splash and banner are skipped.
 */
package com.talrevo.luck

import android.app.Activity
import android.app.Application
import android.content.Context
import ads.standard.banner.NativeSource
import ads.standard.banner.RewardSource
import com.anythink.core.api.ATSDK
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.base.mode.YBean
import com.talrevo.luck.ads.LuckSource
import com.talrevo.luck.listener.VivoInitCallback
import com.talrevo.luck.listener.YResultCallBack
import com.talrevo.luck.na_and_vi.YTOVideo
import com.vivo.mobilead.manager.VivoAdManager

/**
 * The luck ad module's start (TopOn, vivo) and its preloading.
 */
object LuckHelper {

    @JvmStatic
    fun init(application: Application, appId: String, appKey: String) {
        // Passes the app id and key straight to ATSDK.
        ATSDK.init(application, appId, appKey)
    }

    /** Starts the vivo ads SDK for the app id; callback, when given, hears the outcome. */
    fun initVivoSdk(context: Context, appId: String?, callback: VivoInitCallback?) {
        // Each outcome is forwarded to callback, which may be null, in which case the outcome is
        // dropped.
        VivoAdManager.getInstance().init(context, appId, object : VivoAdManager.VInitCallback {
            override fun suceess() {
                callback?.onSuccess()
            }

            override fun failed(message: String?) {
                callback?.onFail(message)
            }
        })
    }

    /** Loads each placement's ad into the cache without showing it; events go to callBack. */
    fun preloadAd(activity: Activity, ids: Map<String, LuckTypeId>, callBack: YResultCallBack) {
        // Entries load in the map's iteration order, and each placement starts its own load right
        // away.
        for ((luckId, type) in ids) {
            // A kind with no source here, SPLASH or BANNER, skips the entry through continue.
            val source = when (type) {
                LuckTypeId.INSERT -> YTOVideo()
                LuckTypeId.REWARD -> RewardSource()
                LuckTypeId.NATIVE -> NativeSource()
                else -> continue
            }
            // An empty luck id is skipped only after the kind check.
            if (luckId.isEmpty()) continue
            // Each placement gets a fresh LuckSource whose YBean carries its own kind and luck id,
            // so callBack hears each placement's events separately.
            val listener = LuckSource.Builder(activity, YBean(type, luckId)).setYResultCallBack(callBack).builder().listener
            // setPreload(true) keeps a loaded ad unshown; for YTOVideo, onLoad reports
            // onAdLoadSuccess at once if TopOn already has the ad cached.
            source.setActivity(activity).setLuckId(luckId).setLuckTypeId(type.id).setYPostListener(listener)
                .setPreload(true).onLoad()
        }
    }
}
