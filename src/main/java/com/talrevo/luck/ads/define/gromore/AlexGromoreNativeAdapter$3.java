package com.talrevo.luck.ads.define.gromore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.MediationInitCallback;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AlexGromoreNativeAdapter$3 implements MediationInitCallback {
   public final AlexGromoreNativeAdapter this$0;
   public final Context val$context;

   public AlexGromoreNativeAdapter$3(AlexGromoreNativeAdapter adapter, Context context) {
      this.this$0 = adapter;
      this.val$context = context;
   }

   @Override
   public void onFail(String errorMsg) {
      this.this$0.notifyATLoadFail("", errorMsg);
   }

   @Override
   public void onSuccess() {
      // Bidding prices only the first delivered ad, so only one is requested. This overrides the
      // count set in initAdConfig.
      if (this.this$0.biddingMode) {
         this.this$0.adConfig.adCount = 1;
      }

      AdSlot adSlot = new AdSlot.Builder().setCodeId(this.this$0.slotId).setImageAcceptedSize(this.this$0.adConfig.imageWidth, this.this$0.adConfig.imageHeight).setAdCount(this.this$0.adConfig.adCount).build();
      // The cast holds because loadCustomNetworkAd rejects non-Activity contexts.
      TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative((Activity)this.val$context);
      // An adStyle of "2" selects draw feed loading with its own listener. Any other value,
      // including null, loads a normal feed.
      boolean isDraw = TextUtils.equals(this.this$0.adConfig.adStyle, "2");
      if (isDraw) {
         ttAdNative.loadDrawFeedAd(adSlot, new AlexGromoreNativeAdapter$3$1_(this));
      } else {
         ttAdNative.loadFeedAd(adSlot, new AlexGromoreNativeAdapter$3$1(this));
      }

   }
}
