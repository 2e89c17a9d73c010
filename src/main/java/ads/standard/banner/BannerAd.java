package ads.standard.banner;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.talrevo.base.ybase.JuliangAnalytics;
import com.talrevo.luck.listener.YBaseParams;
import com.talrevo.luck.listener.YPostListener;
import app.ui.util.ViewUtils;

import org.json.JSONObject;

import ad.info.factory.AdInfoFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


public final class BannerAd extends YBaseParams {
   private boolean isPreLoad;
   @NotNull
   private final String TAG = "Banner_Ad";
   @Nullable
   private ATBannerView mBannerView;
   @NotNull
   private ATBannerExListener mATBannerExListener = new ATBannerExListener() {
      public void onDeeplinkCallback(boolean isRefresh, @Nullable ATAdInfo adInfo, boolean isSuccess) {
      }

      public void onDownloadConfirm(@Nullable Context context, @Nullable ATAdInfo adInfo, @Nullable ATNetworkConfirmInfo confirmInfo) {
      }

      public void onBannerShow(@Nullable ATAdInfo adInfo) {
         yPostListener.onAdShow(AdInfoFactory.Companion.create(luckId, adInfo));
         JSONObject json;
         if (adInfo != null) {
            json = new JSONObject();

            try {
               int networkFirmId = adInfo.getNetworkFirmId();
               json.putOpt("ad_platform", networkFirmId);
               json.putOpt("ad_id", adInfo.getNetworkPlacementId());
               json.putOpt("ad_type", luckTypeId);
               json.putOpt("ad_page", activity.getClass().getCanonicalName());
               json.putOpt("ad_placement_name", "");
               json.putOpt("ad_placement_id", luckId);
               json.putOpt("ad_ecpm", adInfo.getEcpm());
               json.putOpt("complete", false);
               json.putOpt("duration", 0);
               json.putOpt("ad_app_name", networkFirmId);
               JuliangAnalytics.INSTANCE.ad_show_success(json);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }

      public void onBannerClicked(@Nullable ATAdInfo adInfo) {
         yPostListener.onAdClick(AdInfoFactory.Companion.create(luckId, adInfo));
         JSONObject json;
         if (adInfo != null) {
            json = new JSONObject();

            try {
               int networkFirmId = adInfo.getNetworkFirmId();
               json.putOpt("ad_platform", networkFirmId);
               json.putOpt("ad_id", adInfo.getNetworkPlacementId());
               json.putOpt("ad_type", luckTypeId);
               json.putOpt("ad_page", activity.getClass().getCanonicalName());
               json.putOpt("ad_placement_name", "");
               json.putOpt("ad_placement_id", luckId);
               json.putOpt("ad_ecpm", adInfo.getEcpm());
               json.putOpt("complete", false);
               json.putOpt("duration", 0);
               json.putOpt("ad_app_name", networkFirmId);
               JuliangAnalytics.INSTANCE.ad_click(json);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }

      public void onBannerFailed(@Nullable AdError adError) {
         Log.e(TAG, "load banner ad error : " + adError.getFullErrorInfo());
         yPostListener.onFail(AdInfoFactory.Companion.toYAdError(luckId, adError), AdInfoFactory.Companion.create(luckId, yatAdInfo));

         try {
            JSONObject json = new JSONObject();
            json.putOpt("ad_platform", "");
            json.putOpt("ad_id", "");
            json.putOpt("ad_type", luckTypeId);
            json.putOpt("ad_page", activity.getClass().getCanonicalName());
            json.putOpt("ad_placement_name", "");
            json.putOpt("ad_placement_id", luckId);
            json.putOpt("ad_ecpm", 0);
            json.putOpt("complete", false);
            json.putOpt("duration", 0);
            json.putOpt("ad_app_name", "");
            json.putOpt("error_info", adError.getFullErrorInfo());
            JuliangAnalytics.INSTANCE.ad_show_failed(json);
         } catch (Exception e) {
            e.printStackTrace();
         }

         BannerAd.this.onRecycle();
      }

      public void onBannerClose(@Nullable ATAdInfo adInfo) {
         yPostListener.onAdDismiss(AdInfoFactory.Companion.create(luckId, adInfo));
         BannerAd.this.onRecycle();
      }

      public void onBannerAutoRefreshed(@Nullable ATAdInfo adInfo) {
      }

      public void onBannerAutoRefreshFail(@Nullable AdError adError) {
         yPostListener.onFail(AdInfoFactory.Companion.toYAdError(luckId, adError), AdInfoFactory.Companion.create(luckId, yatAdInfo));
         BannerAd.this.onRecycle();
      }

      public void onBannerLoaded() {
         Log.i(TAG, "banner load success ");
         // Show right away unless the banner is only being preloaded
         if (!isPreLoad) {
            BannerAd.this.onShow();
         }

         if (yPostListener != null) {
            yPostListener.onAdLoadSuccess(luckId);
         }

         JSONObject json = new JSONObject();

         try {
            json.putOpt("ad_platform", "");
            json.putOpt("ad_id", "");
            json.putOpt("ad_type", luckTypeId);
            json.putOpt("ad_page", activity.getClass().getCanonicalName());
            json.putOpt("ad_placement_name", "");
            json.putOpt("ad_placement_id", luckId);
            json.putOpt("ad_ecpm", 0);
            JuliangAnalytics.INSTANCE.ad_filled_success(json);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   };
   @NotNull
   private ATAdSourceStatusListener adSourceStatusListener = new ATAdSourceStatusListener() {
      public void onAdSourceBiddingAttempt(@Nullable ATAdInfo adInfo) {
         if (yPostListener != null) {
            yPostListener.onAdSourceBiddingAttempt(AdInfoFactory.Companion.create(luckId, adInfo));
         }

      }

      public void onAdSourceBiddingFilled(@Nullable ATAdInfo adInfo) {
         if (yPostListener != null) {
            yPostListener.onAdSourceBiddingFilled(AdInfoFactory.Companion.create(luckId, adInfo));
         }

      }

      public void onAdSourceBiddingFail(@Nullable ATAdInfo adInfo, @Nullable AdError adError) {
         if (yPostListener != null) {
            yPostListener.onAdSourceBiddingFail(AdInfoFactory.Companion.create(luckId, adInfo), AdInfoFactory.Companion.toYAdError(luckId, adError));
         }

      }

      public void onAdSourceAttempt(@Nullable ATAdInfo adInfo) {
         if (yPostListener != null) {
            yPostListener.onAdSourceAttempt(AdInfoFactory.Companion.create(luckId, adInfo));
         }

      }

      public void onAdSourceLoadFilled(@Nullable ATAdInfo adInfo) {
         if (yPostListener != null) {
            yPostListener.onAdSourceLoadFilled(AdInfoFactory.Companion.create(luckId, adInfo));
         }

      }

      public void onAdSourceLoadFail(@Nullable ATAdInfo adInfo, @Nullable AdError adError) {
         if (yPostListener != null) {
            yPostListener.onAdSourceLoadFail(AdInfoFactory.Companion.create(luckId, adInfo), AdInfoFactory.Companion.toYAdError(luckId, adError));
         }

      }
   };

   @Override
   public void onLoad() {
      try {
         this.yPostListener.onRequest(this.luckId);
         if (this.mBannerView == null) {
            this.mBannerView = new ATBannerView(this.activity);
         }

         ATBannerView bannerView = this.mBannerView;
         if (bannerView != null) {
            bannerView.setPlacementId(this.luckId);
         }

         // Type 0 uses the full screen width, any other type 80% of it
         int wmin;
         if (this.type == 0) {
            wmin = ViewUtils.getScreenWidth(this.activity);
         } else {
            wmin = (int) (ViewUtils.getScreenWidth(this.activity) * 0.8);
         }

         bannerView = this.mBannerView;
         if (bannerView != null) {
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(wmin, -2));
         }

         if (this.viewGroup != null) {
            this.viewGroup.addView(this.mBannerView);
         }

         bannerView = this.mBannerView;
         if (bannerView != null) {
            bannerView.setAdSourceStatusListener(this.adSourceStatusListener);
         }

         bannerView = this.mBannerView;
         if (bannerView != null) {
            bannerView.setBannerAdListener(this.mATBannerExListener);
         }

         bannerView = this.mBannerView;
         if (bannerView != null) {
            bannerView.loadAd();
         }
      } catch (Exception e) {
         this.yPostListener.onFail(AdInfoFactory.Companion.toYAdError(this.luckId, null), AdInfoFactory.Companion.create(this.luckId, this.yatAdInfo));
         this.onRecycle();
      }

   }

   @Override
   public void onRecycle() {
      if (this.mBannerView != null) {
         ATBannerView bannerView = this.mBannerView;
         bannerView.setBannerAdListener(null);
         bannerView = this.mBannerView;
         bannerView.destroy();
      }

      super.onRecycle();
   }

   @NotNull
   public final ATAdSourceStatusListener getAdSourceStatusListener() {
      return this.adSourceStatusListener;
   }

   public final void setAdSourceStatusListener(@NotNull ATAdSourceStatusListener listener) {
      this.adSourceStatusListener = listener;
   }
}
