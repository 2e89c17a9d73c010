package app.ad.manager;

import android.app.Activity;
import android.content.Context;

import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

import com.talrevo.luck.ads.AdManagerBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
        d1 = {"\u0000*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J&\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\tH\u0016J&\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\f0\u00042\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\tH\u0016¨\u0006\r"},
        d2 = {"Lcom/talrevo/luck/ads/manager/ATADManager;", "Lcom/talrevo/luck/ads/AdManager;", "()V", "createInterstitial", "Lcom/talrevo/luck/ads/AdManager$AD;", "Lcom/anythink/interstitial/api/ATInterstitial;", "context", "Landroid/content/Context;", "luckId", "", "placementId", "createReward", "Lcom/anythink/rewardvideo/api/ATRewardVideoAd;", "jljz-gd_release"},
        k = 1,
        mv = {1, 7, 1},
        xi = 48
)
public final class AtAdManager extends AdManagerBase {
   @NotNull
   public static final AtAdManager instance = new AtAdManager();

   private AtAdManager() {
   }

    @Override
    @NotNull
   public AdManagerBase.AdWrapper<ATRewardVideoAd> createReward(@NotNull Context context, @NotNull String luckId, @NotNull String placementId) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(luckId, "luckId");
      Intrinsics.checkNotNullParameter(placementId, "placementId");
      ATRewardVideoAd ad = new ATRewardVideoAd(context, placementId);
      return new AdManagerBase.AdWrapper<ATRewardVideoAd>(ad, luckId, placementId) {
         @Override
         public void load() {
             getAd().load();
         }

         @Override
         public boolean isLoading() {
             return this.getAd().checkAdStatus().isLoading();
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

    @Override
    @NotNull
    public AdManagerBase.AdWrapper<ATInterstitial> createInterstitial(@NotNull Context context, @NotNull String luckId, @NotNull String placementId) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(luckId, "luckId");
      Intrinsics.checkNotNullParameter(placementId, "placementId");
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
