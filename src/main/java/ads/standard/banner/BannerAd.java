package ads.standard.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.talrevo.base.mode.YATAdInfo;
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
   private ATBannerExListener mATBannerExListener = (ATBannerExListener)(new ATBannerExListener() {
      public void onDeeplinkCallback(boolean isRefresh, @Nullable ATAdInfo adInfo, boolean isSuccess) {
      }

      public void onDownloadConfirm(@Nullable Context context, @Nullable ATAdInfo adInfo, @Nullable ATNetworkConfirmInfo confirmInfo) {
      }

      public void onBannerShow(@Nullable ATAdInfo adInfo) {
         BannerAd.access$getYPostListener$p(BannerAd.this).onAdShow(AdInfoFactory.Companion.create(BannerAd.access$getLuckId$p(BannerAd.this), adInfo));
         JSONObject json;
         if (adInfo != null) {
            json = new JSONObject();

            try {
               int networkFirmId = adInfo.getNetworkFirmId();
               json.putOpt("ad_platform", networkFirmId);
               json.putOpt("ad_id", adInfo.getNetworkPlacementId());
               adInfo.getTopOnAdFormat();
               json.putOpt("ad_type", BannerAd.access$getLuckTypeId$p(BannerAd.this));
               Activity activity = BannerAd.access$getActivity$p(BannerAd.this);
               json.putOpt("ad_page", activity.getClass().getCanonicalName());
               json.putOpt("ad_placement_name", "");
               json.putOpt("ad_placement_id", BannerAd.access$getLuckId$p(BannerAd.this));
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
         BannerAd.access$getYPostListener$p(BannerAd.this).onAdClick(AdInfoFactory.Companion.create(BannerAd.access$getLuckId$p(BannerAd.this), adInfo));
         JSONObject json;
         if (adInfo != null) {
            json = new JSONObject();

            try {
               int networkFirmId = adInfo.getNetworkFirmId();
               json.putOpt("ad_platform", networkFirmId);
               json.putOpt("ad_id", adInfo.getNetworkPlacementId());
               json.putOpt("ad_type", BannerAd.access$getLuckTypeId$p(BannerAd.this));
               Activity activity = BannerAd.access$getActivity$p(BannerAd.this);
               json.putOpt("ad_page", activity.getClass().getCanonicalName());
               json.putOpt("ad_placement_name", "");
               json.putOpt("ad_placement_id", BannerAd.access$getLuckId$p(BannerAd.this));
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
         String tag = BannerAd.this.TAG;
         String errorInfo = adError.getFullErrorInfo();
         Log.e(tag, "load banner ad error : " + errorInfo);
         YPostListener listener = BannerAd.access$getYPostListener$p(BannerAd.this);
         AdInfoFactory.Companion factory = AdInfoFactory.Companion;
         String luckId = BannerAd.access$getLuckId$p(BannerAd.this);
         listener.onFail(factory.toYAdError(luckId, adError), factory.create(luckId, BannerAd.access$getYatAdInfo$p(BannerAd.this)));

         try {
            JSONObject json = new JSONObject();
            json.putOpt("ad_platform", "");
            json.putOpt("ad_id", "");
            json.putOpt("ad_type", BannerAd.access$getLuckTypeId$p(BannerAd.this));
            Activity activity = BannerAd.access$getActivity$p(BannerAd.this);
            json.putOpt("ad_page", activity.getClass().getCanonicalName());
            json.putOpt("ad_placement_name", "");
            json.putOpt("ad_placement_id", BannerAd.access$getLuckId$p(BannerAd.this));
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
         YPostListener listener = BannerAd.access$getYPostListener$p(BannerAd.this);
         AdInfoFactory.Companion factory = AdInfoFactory.Companion;
         String luckId = BannerAd.access$getLuckId$p(BannerAd.this);
         listener.onAdDismiss(factory.create(luckId, adInfo));
         BannerAd.this.onRecycle();
      }

      public void onBannerAutoRefreshed(@Nullable ATAdInfo adInfo) {
      }

      public void onBannerAutoRefreshFail(@Nullable AdError adError) {
         YPostListener listener = BannerAd.access$getYPostListener$p(BannerAd.this);
         AdInfoFactory.Companion factory = AdInfoFactory.Companion;
         String luckId = BannerAd.access$getLuckId$p(BannerAd.this);
         listener.onFail(factory.toYAdError(luckId, adError), factory.create(luckId, BannerAd.access$getYatAdInfo$p(BannerAd.this)));
         BannerAd.this.onRecycle();
      }

      public void onBannerLoaded() {
         Log.i(BannerAd.this.TAG, "banner load success ");
         // Show right away unless the banner is only being preloaded
         if (!BannerAd.access$isPreLoad$p(BannerAd.this)) {
            BannerAd.this.onShow();
         }

         YPostListener listener = BannerAd.access$getYPostListener$p(BannerAd.this);
         if (listener != null) {
            listener.onAdLoadSuccess(BannerAd.access$getLuckId$p(BannerAd.this));
         }

         JSONObject json = new JSONObject();

         try {
            json.putOpt("ad_platform", "");
            json.putOpt("ad_id", "");
            json.putOpt("ad_type", BannerAd.access$getLuckTypeId$p(BannerAd.this));
            Activity activity = BannerAd.access$getActivity$p(BannerAd.this);
            json.putOpt("ad_page", activity.getClass().getCanonicalName());
            json.putOpt("ad_placement_name", "");
            json.putOpt("ad_placement_id", BannerAd.access$getLuckId$p(BannerAd.this));
            json.putOpt("ad_ecpm", 0);
            JuliangAnalytics.INSTANCE.ad_filled_success(json);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   });
   @NotNull
   private ATAdSourceStatusListener adSourceStatusListener = (ATAdSourceStatusListener)(new ATAdSourceStatusListener() {
      public void onAdSourceBiddingAttempt(@Nullable ATAdInfo adInfo) {
         YPostListener listener = BannerAd.access$getYPostListener$p(BannerAd.this);
         if (listener != null) {
            AdInfoFactory.Companion factory = AdInfoFactory.Companion;
            String luckId = BannerAd.access$getLuckId$p(BannerAd.this);
            listener.onAdSourceBiddingAttempt(factory.create(luckId, adInfo));
         }

      }

      public void onAdSourceBiddingFilled(@Nullable ATAdInfo adInfo) {
         YPostListener listener = BannerAd.access$getYPostListener$p(BannerAd.this);
         if (listener != null) {
            AdInfoFactory.Companion factory = AdInfoFactory.Companion;
            String luckId = BannerAd.access$getLuckId$p(BannerAd.this);
            listener.onAdSourceBiddingFilled(factory.create(luckId, adInfo));
         }

      }

      public void onAdSourceBiddingFail(@Nullable ATAdInfo adInfo, @Nullable AdError adError) {
         YPostListener listener = BannerAd.access$getYPostListener$p(BannerAd.this);
         if (listener != null) {
            AdInfoFactory.Companion factory = AdInfoFactory.Companion;
            String luckId = BannerAd.access$getLuckId$p(BannerAd.this);
            YATAdInfo info = factory.create(luckId, adInfo);
            luckId = BannerAd.access$getLuckId$p(BannerAd.this);
            listener.onAdSourceBiddingFail(info, factory.toYAdError(luckId, adError));
         }

      }

      public void onAdSourceAttempt(@Nullable ATAdInfo adInfo) {
         YPostListener listener = BannerAd.access$getYPostListener$p(BannerAd.this);
         if (listener != null) {
            AdInfoFactory.Companion factory = AdInfoFactory.Companion;
            String luckId = BannerAd.access$getLuckId$p(BannerAd.this);
            listener.onAdSourceAttempt(factory.create(luckId, adInfo));
         }

      }

      public void onAdSourceLoadFilled(@Nullable ATAdInfo adInfo) {
         YPostListener listener = BannerAd.access$getYPostListener$p(BannerAd.this);
         if (listener != null) {
            AdInfoFactory.Companion factory = AdInfoFactory.Companion;
            String luckId = BannerAd.access$getLuckId$p(BannerAd.this);
            listener.onAdSourceLoadFilled(factory.create(luckId, adInfo));
         }

      }

      public void onAdSourceLoadFail(@Nullable ATAdInfo adInfo, @Nullable AdError adError) {
         YPostListener listener = BannerAd.access$getYPostListener$p(BannerAd.this);
         if (listener != null) {
            AdInfoFactory.Companion factory = AdInfoFactory.Companion;
            String luckId = BannerAd.access$getLuckId$p(BannerAd.this);
            YATAdInfo info = factory.create(luckId, adInfo);
            luckId = BannerAd.access$getLuckId$p(BannerAd.this);
            listener.onAdSourceLoadFail(info, factory.toYAdError(luckId, adError));
         }

      }
   });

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
            this.viewGroup.addView((View) this.mBannerView);
         }

         bannerView = this.mBannerView;
         if (bannerView != null) {
            bannerView.setAdSourceStatusListener((ATAdSourceStatusListener) this.adSourceStatusListener);
         }

         bannerView = this.mBannerView;
         if (bannerView != null) {
            bannerView.setBannerAdListener((ATBannerListener) this.mATBannerExListener);
         }

         bannerView = this.mBannerView;
         if (bannerView != null) {
            bannerView.loadAd();
         }
      } catch (Exception e) {
         YPostListener listener = this.yPostListener;
         AdInfoFactory.Companion factory = AdInfoFactory.Companion;
         String luckId = this.luckId;
         listener.onFail(factory.toYAdError(luckId, (AdError) null), factory.create(luckId, this.yatAdInfo));
         this.onRecycle();
      }

   }

   @Override
   public void onRecycle() {
      if (this.mBannerView != null) {
         ATBannerView bannerView = this.mBannerView;
         bannerView.setBannerAdListener((ATBannerListener) null);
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

   public static final boolean access$isPreLoad$p(BannerAd banner) {
      return banner.isPreLoad;
   }

   public static final int access$getLuckTypeId$p(BannerAd banner) {
      return banner.luckTypeId;
   }

   public static final String access$getLuckId$p(BannerAd banner) {
      return banner.luckId;
   }

   public static final YPostListener access$getYPostListener$p(BannerAd banner) {
      return banner.yPostListener;
   }

   public static final String access$getTAG$p(BannerAd banner) {
      return banner.TAG;
   }

   public static final Activity access$getActivity$p(BannerAd banner) {
      return banner.activity;
   }

   public static final ATAdInfo access$getYatAdInfo$p(BannerAd banner) {
      return banner.yatAdInfo;
   }
}
