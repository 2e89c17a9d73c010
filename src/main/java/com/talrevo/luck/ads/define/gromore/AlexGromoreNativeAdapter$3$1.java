package com.talrevo.luck.ads.define.gromore;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

public class AlexGromoreNativeAdapter$3$1 implements TTAdNative.FeedAdListener {
   public final AlexGromoreNativeAdapter$3 this$1;

   public AlexGromoreNativeAdapter$3$1(AlexGromoreNativeAdapter$3 initCallback) {
      this.this$1 = initCallback;
   }

   @Override
   public void onFeedAdLoad(List<TTFeedAd> list) {
      // A null or empty list is reported as a load failure. The first ad's express flag alone
      // decides whether the whole list is rendered or wrapped.
      if (list != null && list.size() > 0) {
         boolean isExpress = list.get(0).getMediationManager().isExpress();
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
