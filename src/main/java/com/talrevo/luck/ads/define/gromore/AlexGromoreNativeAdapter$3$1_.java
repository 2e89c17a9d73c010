package com.talrevo.luck.ads.define.gromore;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

public class AlexGromoreNativeAdapter$3$1_ implements TTAdNative.DrawFeedAdListener {
   public final AlexGromoreNativeAdapter$3 this$1;

   public AlexGromoreNativeAdapter$3$1_(AlexGromoreNativeAdapter$3 initCallback) {
      this.this$1 = initCallback;
   }

   @Override
   public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
      if (list != null && list.size() > 0) {
         // Draw feed ads take the feed path. The first ad's express flag picks rendering or
         // wrapping for the whole list, and an empty list fails.
         boolean isExpress = ((TTFeedAd)list.get(0)).getMediationManager().isExpress();
         if (isExpress) {
            AlexGromoreNativeAdapter.renderAds(this.this$1.this$0, list);
         } else {
            AlexGromoreNativeAdapter.wrapAds(this.this$1.this$0, this.this$1.val$context, list);
         }
      } else {
         this.this$1.this$0.notifyATLoadFail("", "Gromore: ExtraLoad no ad.");
      }

   }

   @Override
   public void onError(int code, String message) {
      this.this$1.this$0.notifyATLoadFail("" + code, message);
   }
}
