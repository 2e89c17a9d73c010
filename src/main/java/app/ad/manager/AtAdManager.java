/*
 * Supplies a single shared factory that wraps AnyThink reward-video and interstitial ads in
 * AdManagerBase.AdWrapper objects. Each create method checks its arguments, builds the SDK ad for
 * the given placement and returns an anonymous wrapper that also carries the luck ID and placement
 * ID. The wrappers forward loading, status queries and display straight to that SDK ad.
 */
package app.ad.manager;

import android.app.Activity;
import android.content.Context;

import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

import com.talrevo.luck.ads.AdManagerBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class AtAdManager extends AdManagerBase {
   /**
    * Only instance; the private constructor blocks creating others.
    */
   @NotNull
   public static final AtAdManager instance = new AtAdManager();

   private AtAdManager() {
   }

    @Override
    @NotNull
   public AdManagerBase.AdWrapper<ATRewardVideoAd> createReward(@NotNull Context context, @NotNull String luckId, @NotNull String placementId) {
      // Kotlin's Intrinsics check throws on a null argument before any SDK object is built.
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(luckId, "luckId");
      Intrinsics.checkNotNullParameter(placementId, "placementId");
      // A new SDK ad is created on every call, so each wrapper owns a separate ad for this
      // placement.
      ATRewardVideoAd ad = new ATRewardVideoAd(context, placementId);
      return new AdManagerBase.AdWrapper<ATRewardVideoAd>(ad, luckId, placementId) {
         @Override
         public void load() {
             getAd().load();
         }

         @Override
         public boolean isLoading() {
             // Status is read from the SDK on each call, never cached in the wrapper.
             return this.getAd().checkAdStatus().isLoading();
         }

         @Override
         public void show(@NotNull Activity activity, @Nullable String scenario) {
             Intrinsics.checkNotNullParameter(activity, "activity");
             // A null scenario selects the one-argument show; any other value, such as a scenario
             // string, goes to the two-argument overload.
             if (scenario == null) {
                 getAd().show(activity);
             } else {
                 getAd().show(activity, scenario);
             }

         }

         @Override
         public boolean isReady() {
             return getAd().checkAdStatus().isReady();
         }
      };
   }

    @Override
    @NotNull
    public AdManagerBase.AdWrapper<ATInterstitial> createInterstitial(@NotNull Context context, @NotNull String luckId, @NotNull String placementId) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(luckId, "luckId");
      Intrinsics.checkNotNullParameter(placementId, "placementId");
      // Built the same way as the reward ad above, one new SDK interstitial per call.
      ATInterstitial interstitial = new ATInterstitial(context, placementId);
      return new AdManagerBase.AdWrapper<ATInterstitial>(interstitial, luckId, placementId) {
         @Override
         public void load() {
            getAd().load();
         }

         @Override
         public boolean isLoading() {
            return getAd().checkAdStatus().isLoading();
         }

         @Override
         public void show(@NotNull Activity activity, @Nullable String scenario) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            if (scenario == null) {
               getAd().show(activity);
            } else {
               getAd().show(activity, scenario);
            }

         }

         @Override
         public boolean isReady() {
            return getAd().checkAdStatus().isReady();
         }
      };
   }
}
