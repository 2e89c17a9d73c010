/*
 * Implements the ad SDK's native loader interface. Each load method first checks that a config was
 * supplied, then fetches ad data through AdRequestLoader on an RxJava background scheduler,
 * filters or validates it, and hands the result to the caller's listener on the Android main
 * thread. Banners and splash ads are wrapped in anonymous ad objects; feed ads are wrapped in
 * NativeFeedAd. Every load subscription goes into one CompositeDisposable, so dispose() cancels
 * pending loads and also releases cached feed video views. Feed ads share per-Activity visibility
 * trackers whose callback reports new impressions, plays the most visible video and pauses the
 * others, unless pause() has set the paused flag. Interstitials appear either as in-window popups
 * built here or through a stub Activity, and bid win and loss notices are filled from URL
 * templates and sent through the tracker.
 */
package ad.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.TapSplashAd;
import com.tapsdk.tapad.constants.ErrorCodeEnum;
import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;
import com.tapsdk.tapad.internal.ui.views.banner.LandscapeBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.PortraitBannerView;
import com.tapsdk.tapad.internal.ui.views.interstitial.BottomInterstitialView;
import com.tapsdk.tapad.internal.ui.views.interstitial.InterstitialLandscapeView;
import com.tapsdk.tapad.internal.ui.views.interstitial.InterstitialPortraitView;
import com.tapsdk.tapad.internal.ui.views.interstitial.RightInterstitialView;
import com.tapsdk.tapad.internal.ui.views.splash.LandscapeSplashView;
import com.tapsdk.tapad.internal.ui.views.splash.PortraitSplashView;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdConfiguration;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.TrackBackData;
import com.tapsdk.tapad.popup.core.Popup;
import com.tapsdk.tapad.stub.activity.Stub_Interstitial_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Interstitial_Portrait_Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import ad.image.core.ImageRequestManager;
import ad.sdk.core.exception.ErrorHandler;
import ad.sdk.core.exception.OrientationException;
import ad.sdk.core.exception.SdkException;
import ad.sdk.core.exception.ServiceException;
import ad.download.AdDownloadController;
import ad.download.AdListenerRegistry;
import ad.download.AdType;
import ad.download.ErrorCode;
import ad.sdk.core.internal.bidding.notice.ParamEncoder;
import app.ad.manager2.AdExperiment;
import app.ad.manager2.SellaNoRegistry;
import ad.sdk.core.internal.crypto.price.PriceEncryptor;
import ad.sdk.core.internal.feed.NativeFeedAd;
import ad.sdk.core.internal.feed.NativeFeedAd.VisibilityTrackerProvider;
import ad.sdk.core.internal.feed.NativeFeedAd.FloatingAdListener;
import ad.sdk.core.internal.feed.floating.FloatingDialog;
import ad.sdk.core.internal.feed.tracking.AdEventTracker;
import app.tracker.handler.Tracker;
import ad.sdk.core.internal.util.ContextUtil;
import sellano.device.util.TriggerUtil;
import impression.tracking.VisibilityTracker;
import ad.sdk.core.popup.base.PopupCallbacks;
import ad.sdk.core.popup.factory.PopupFactory;
import ad.sdk.core.repository.AdConfigManager;
import ad.sdk.core.repository.AdProcessor;
import ad.sdk.core.repository.AdRequestLoader;
import ad.sdk.core.widget.popup.AdPopupView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class NativeAdLoader implements TapAdNative {

    private static final String TAG = "SellaNoNativeImpl";

    /**
     * Views of the most recently rendered half-screen interstitial. The callbacks built in
     * createHalfDialog read these fields to start and stop the shake detector and to destroy the
     * view when the popup closes or fails.
     */
    private RelativeLayout portraitLayout;
    private InterstitialPortraitView portraitView;
    private RelativeLayout landscapeLayout;
    private InterstitialLandscapeView landscapeView;

    /**
     * Fetches ad lists and fallback ads, caches splash ads and supplies splash track ids. Every
     * load method starts its RxJava chain here.
     */
    private final AdRequestLoader adConfigLoader;
    private final AdProcessor adProcessor;
    public final TapAdConfig config;
    private final AdEventTracker adTracker;
    /**
     * Holds every load subscription. Once dispose() has disposed it, RxJava disposes any
     * later-added subscription at once, so loads started after dispose() never deliver.
     */
    private final CompositeDisposable disposables;

    //曝光监控
    private final Set<VisibilityTracker.TrackedItem<?>> currentAds;
    /**
     * Scratch state for the visibility callback. previousAds keeps the set reported by the last
     * callback, and notifyAdShown uses it to tell which items are newly visible. currentAds keeps
     * the other set. These collections are shared by the trackers of all Activities and are
     * cleared and refilled on each callback.
     */
    private final Set<VisibilityTracker.TrackedItem<?>> previousAds;
    /**
     * Rebuilt on each visibility callback: the video views found inside the sorted
     * previouslyVisible items, in play-priority order, so index 0 is the one allowed to play.
     */
    private final List<View> sortedVideoViews;
    private final List<View> previousVideoViews;
    private final List<VisibilityTracker.TrackedItem<?>> sortedAds;


    /**
     * Maps a feed ad container to its video view. It is passed to every NativeFeedAd, and pause()
     * and dispose() walk it. Because the map is weak, an entry disappears once its container is
     * garbage collected.
     */
    private final Map<ViewGroup, FeedAdVideoView> videoViewCache;
    /**
     * Held weakly so the loader does not keep an Activity alive. Callers must handle get()
     * returning null after the context is collected.
     */
    public WeakReference<Context> contextRef;

    /**
     * Set by pause() and cleared by resume(). While it is true, the visibility callback returns at
     * once, so no impressions are reported and no videos are switched. It is volatile so writes
     * become visible to the callback's thread.
     */
    private volatile boolean paused = false;

    /**
     * One tracker per Activity. Weak keys let a tracker go away with its Activity, and a fresh one
     * is built if the same Activity asks again after its entry was cleared.
     */
    private WeakHashMap<Context, VisibilityTracker<TapFeedAd>> visibilityTrackers;

    // 为每个 Activity 提供曝光监控器
    private VisibilityTrackerProvider trackerProvider = new VisibilityTrackerProvider() {
        @Override
        public VisibilityTracker<TapFeedAd> provide(Activity activity) {
            // Reuses the Activity's tracker when one is stored and non-null. Otherwise it creates
            // a tracker, attaches the shared callback below and stores it, so each Activity has at
            // most one tracker and one callback.
            VisibilityTracker<TapFeedAd> visibilityTracker;
            if (visibilityTrackers.containsKey(activity) && visibilityTrackers.get(activity) != null) {
                visibilityTracker = visibilityTrackers.get(activity);
            } else {
                visibilityTracker = new VisibilityTracker<TapFeedAd>(activity);
                visibilityTracker.setCallback(new VisibilityTracker.VisibilityCallback() {
                    // Each callback does four things in order: it reports newly visible ads,
                    // records both sets, lets the most visible video play while auto-pausing the
                    // other visible videos, and then auto-pauses the video views of
                    // currentlyVisible.
                    @Override
                    public void onVisibilityChanged(Set<VisibilityTracker.TrackedItem<?>> previouslyVisible,
                                                    Set<VisibilityTracker.TrackedItem<?>> currentlyVisible) {

                        if (paused) {
                            return;
                        }

                        // This must run before previousAds is overwritten below. notifyAdShown
                        // compares the incoming set against the set from the previous callback, so
                        // it would find nothing new if previousAds were already replaced.
                        if (previouslyVisible != null && previouslyVisible.size() > 0) {
                            notifyAdShown(previouslyVisible);
                        }

                        previousAds.clear();
                        if (previouslyVisible != null) {
                            previousAds.addAll(previouslyVisible);
                        }

                        currentAds.clear();
                        if (currentlyVisible != null) {
                            currentAds.addAll(currentlyVisible);
                        }

                        // Both lists are rebuilt from scratch on every callback, so entries from
                        // an earlier Activity or an earlier scroll position never carry over.
                        sortedVideoViews.clear();
                        sortedAds.clear();
                        if (previouslyVisible != null) {
                            sortedAds.addAll(previouslyVisible);
                            //按可见百分比、上、左排序
                            Collections.sort(sortedAds, new Comparator<VisibilityTracker.TrackedItem<?>>() {
                                @Override
                                public int compare(VisibilityTracker.TrackedItem<?> p1, VisibilityTracker.TrackedItem<?> p2) {
                                    // Orders items by visible percentage from highest to lowest,
                                    // then by top edge from smallest to largest, then by left
                                    // edge. For example, items at 100% and 80% sort as 100 first;
                                    // two items at 80% with tops 50 and 200 sort with top 50
                                    // first. An item without metrics sorts toward the front.
                                    VisibilityTracker.VisibilityMetrics lhs = p1.listener;
                                    VisibilityTracker.VisibilityMetrics rhs = p2.listener;
                                    if (lhs == null) return -1;
                                    if (rhs == null) return 1;
                                    if (lhs.percent != rhs.percent) return rhs.percent - lhs.percent;
                                    if (lhs.top != rhs.top) return lhs.top - rhs.top;
                                    return lhs.left - rhs.left;
                                }
                            });

                            // Only items whose view contains the feed video container contribute.
                            // Image-only ads are skipped, so index 0 is the highest-ranked ad that
                            // has a video.
                            for (int i = 0; i < sortedAds.size(); i++) {
                                VisibilityTracker.TrackedItem trackedItem = sortedAds.get(i);
                                View adView = (View) trackedItem.view.get();
                                FeedAdVideoView feedAdVideoView = adView.findViewById(R.id.sellano_feedAdVideoContainerView);
                                if (feedAdVideoView != null) {
                                    sortedVideoViews.add(feedAdVideoView);
                                }
                            }
                        }

                        // Plays the top-ranked video and auto-pauses the rest, unless the user has
                        // taken control of the first one. When no visible ad has a video, get(0)
                        // throws and the catch ends this step without effect.
                        try {
                            if (!((FeedAdVideoView) sortedVideoViews.get(0)).getInUserController()) {
                                ((FeedAdVideoView) sortedVideoViews.get(0)).play();
                                for (int i = 1; i < sortedVideoViews.size(); ++i) {
                                    ((FeedAdVideoView) sortedVideoViews.get(i)).autoPause();
                                }
                            }
                        } catch (Throwable ignore) {
                        }


                        // Collects the video views inside the currentlyVisible items and
                        // auto-pauses each of them. Any failure in the loop is absorbed by the
                        // catch.
                        previousVideoViews.clear();
                        if (currentlyVisible != null) {
                            for (VisibilityTracker.TrackedItem<?> trackedItem : currentlyVisible) {
                                View adView = trackedItem.view.get();
                                FeedAdVideoView feedAdVideoView = adView.findViewById(R.id.sellano_feedAdVideoContainerView);
                                if (feedAdVideoView != null) {
                                    previousVideoViews.add(feedAdVideoView);
                                }
                            }
                        }

                        try {
                            for (int i = 0; i < previousVideoViews.size(); i++) {
                                ((FeedAdVideoView) previousVideoViews.get(i)).autoPause();
                            }
                        } catch (Throwable ignore) {
                        }
                    }
                });
                // Stores the tracker only after its callback is attached, so later callers for
                // this Activity get a fully wired tracker.
                visibilityTrackers.put(activity, visibilityTracker);
            }
            return visibilityTracker;
        }
    };

    /**
     * The floating dialog currently shown for a feed ad, or null. Its dismiss listener resets the
     * field to null, and onShow checks it so only one floating dialog is up at a time.
     */
    private FloatingDialog floatingDialog;

    public FloatingAdListener floatingAdListener = new FloatingAdListener() {
        @Override
        public void onShow(TapFeedAd ad) {
            // The Activity is taken from the ad view's own context first and from the stored
            // context second. If both are unusable, for example finishing or absent, nothing is
            // shown.
            NativeFeedAd rawAd = (NativeFeedAd) ad;
            WeakReference<Context> contextRef = rawAd.getContextRef();
            if (contextRef.get() == null) {
                return;
            }
            Activity activity = null;
            if (rawAd.getAdView() != null) {
                activity = ContextUtil.getActivity(rawAd.getAdView().getContext());
            }
            if (activity == null) {
                activity = ContextUtil.getActivity(contextRef.get());
            }
            if (ContextUtil.isInvalidActivity(activity)) {
                return;
            }
            // 当前已经有FloatingDialog在显示
            if (floatingDialog != null && floatingDialog.isAdded()) {
                return;
            }
            // The dialog receives the ad's download controller so its buttons drive the same
            // download state as the feed ad itself.
            floatingDialog = FloatingDialog.create(rawAd.getAdInfo());
            floatingDialog.setDownloadController(rawAd.getDownloadController());
            floatingDialog.setOnDismissListener(new FloatingDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    floatingDialog = null;
                }
            });
            // The dialog is shown first. The download is then started straight away only when the
            // ad's interaction info allows starting it from the floating layer.
            floatingDialog.show(activity.getFragmentManager(), "FloatingDialogFragment");

            if (rawAd.getAdInfo().btnInteractionInfo.canStartDownloadInFloatingLayer()) {
                rawAd.getDownloadController().handleEvent(new AdDownloadController.StartEvent(rawAd.getAdInfo()));
            }
        }

        @Override
        public void onDismiss(TapFeedAd ad) {
            // 当前没有FloatingDialog在显示
            if (floatingDialog == null || !floatingDialog.isAdded()) {
                return;
            }
            floatingDialog.dismiss();
        }
    };


    /**
     * Creates the shared helpers and collections. When the context resolves to an Activity, the
     * constructor also builds that Activity's visibility tracker right away, so feed ads created
     * later get a ready tracker.
     */
    public NativeAdLoader(Context context, TapAdConfig config) {
        this.contextRef = new WeakReference<>(context);
        this.adProcessor = new AdProcessor();
        this.adConfigLoader = new AdRequestLoader(context);
        this.disposables = new CompositeDisposable();
        this.config = config;
        this.adTracker = new AdEventTracker(context);
        this.currentAds = new HashSet<>();
        this.previousAds = new HashSet<>();
        this.sortedVideoViews = new ArrayList<>();
        this.previousVideoViews = new ArrayList<>();
        this.sortedAds = new ArrayList<>();
        this.videoViewCache = new WeakHashMap<>();

        this.visibilityTrackers = new WeakHashMap<>();

        Activity activity = ContextUtil.getActivity(context);
        if (activity != null) {
            // A failure here is swallowed and leaves visibilityTracker null. Feed ads then get null
            // and rely on trackerProvider instead.
            try {
                visibilityTracker = trackerProvider.provide(activity);
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Accepts only timeouts from 1000 to 5000 milliseconds, both ends included. For example, 800
     * and 6000 are rejected and 3000 is accepted.
     */
    private boolean isValidTimeout(long timeout) {
        return timeout >= 1 * 1000 && timeout <= 5 * 1000;
    }

    /**
     * Requests fallback splash ads in the background and ignores both the result and any error.
     * Its subscription is tracked so dispose() can cancel it.
     */
    private void loadFallbackSplash(AdRequest request) {
        Disposable disposable = adConfigLoader.loadFallbackAds(request, config, AdType.SplashAd)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        disposables.add(disposable);
    }

    private boolean isAdAllowed(AdInfo adInfo) {
        return true;
    }

    /**
     * Returns false for an ad without material info, otherwise whether its image list is
     * non-empty. The splash filter uses this to drop ads that have nothing to show.
     */
    private boolean hasImages(AdInfo adInfo) {
        if (adInfo.materialInfo == null) {
            return false;
        }

        return adInfo.materialInfo.imageInfoList.size() != 0;
    }

    /**
     * An ad is rejected only when its material is a video, the first video has an expiry other
     * than -1, and that expiry, in seconds, is already past. For example, urlExpires 1000 with the
     * clock at 2000 seconds gives false. A null ad, missing material, image material or an empty
     * video list all give true.
     */
    private boolean isVideoUrlValid(AdInfo adInfo) {
        if (adInfo != null && adInfo.materialInfo != null) {
            // 素材为视频
            if (adInfo.materialInfo.materialType == 2) {
                if (adInfo.materialInfo.videoInfoList.size() > 0) {
                    long urlExpires = adInfo.materialInfo.videoInfoList.get(0).urlExpires;
                    if (urlExpires != -1 && (urlExpires < System.currentTimeMillis() / 1000)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The result depends only on the ad's render style, where 1 means landscape; the activity
     * argument is not read. Banner, splash, interstitial and stub-activity code all branch on the
     * same value.
     */
    private boolean isLandscape(AdInfo adInfo, Activity activity) {
        return (adInfo.renderStyles.orientation == 1);
    }

    /**
     * Starts the shake detector only on the banner that matches the ad's orientation. Each view is
     * handled in its own try, so a failure on one does not stop the other.
     */
    private void initShakeOnBanners(View popupView, AdInfo adInfo, Activity activity) {
        try {
            RightInterstitialView rightBannerView = popupView.findViewById(R.id.rightBannerView);
            if (rightBannerView != null && isLandscape(adInfo, activity)) {
                rightBannerView.initShake(activity, adInfo.btnInteractionInfo);
            }
        } catch (Exception ignore) {

        }

        try {
            BottomInterstitialView bottomBannerView = popupView.findViewById(R.id.bottomBannerView);
            if (bottomBannerView != null && !isLandscape(adInfo, activity)) {
                bottomBannerView.initShake(activity, adInfo.btnInteractionInfo);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * The counterpart of initShakeOnBanners for the same two banners and the same orientation
     * rule. Failures are absorbed per view.
     */
    private void destroyShakes(View popupView, AdInfo adInfo, Activity activity) {
        try {
            RightInterstitialView rightBannerView = popupView.findViewById(R.id.rightBannerView);
            if (rightBannerView != null && isLandscape(adInfo, activity)) {
                rightBannerView.destroyShake();
            }
        } catch (Exception ignore) {

        }

        try {
            BottomInterstitialView bottomBannerView = popupView.findViewById(R.id.bottomBannerView);
            if (bottomBannerView != null && !isLandscape(adInfo, activity)) {
                bottomBannerView.destroyShake();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Builds and shows an interstitial popup in the Activity's window and returns it. A display
     * mode other than 0 is delegated to createHalfDialog; 0 gives a full-screen popup. Failures,
     * including an orientation mismatch, are thrown to the caller.
     */
    private Popup<AdPopupView> createPopup(Activity activity, AdInfo adInfo, AdRequest request, TapInterstitialAd.InterstitialAdInteractionListener listener) throws Exception {

        View logoHeaderView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.sellano_logo_header, null);

        TextView logoTitleTextView = logoHeaderView.findViewById(R.id.bottomSquareBannerAdLogoTextView);
        ImageView logoImageView = logoHeaderView.findViewById(R.id.bottomSquareBannerAdLogoImageView);
        // The logo image is shown only when the logo status is 1. The title uses the ad's own text
        // only when it is 1 to 4 characters long; for example, a 9-character title falls back to
        // the localized ads string.
        logoImageView.setVisibility((adInfo.logoInfo.logoStatus == 1) ? View.VISIBLE : View.GONE);
        String adsString = activity.getApplicationContext().getResources().getString(R.string.sellano_str_ads);
        logoTitleTextView.setText((adInfo.logoInfo.logoTitle != null && adInfo.logoInfo.logoTitle.length() > 0 && adInfo.logoInfo.logoTitle.length() < 5) ? adInfo.logoInfo.logoTitle : adsString);

        View skipHeaderView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.sellano_skip, null);

        int interationType = adInfo.renderStyles.displayMode;

        int orientation = getOrientation(activity);
        if (interationType != 0) {
            return createHalfDialog(activity, adInfo, listener);
        } else {

            // The fullscreen and keep-screen-on flags are added to the host Activity's window
            // before the orientation check. They stay set even if an OrientationException is
            // thrown below.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            final View popupView;
            // The Activity's requested orientation follows the platform constants, where 0 is
            // landscape and 1 is portrait. A landscape ad therefore fails in an Activity locked to
            // portrait, and a portrait ad fails in one locked to landscape. Unlocked values such
            // as unspecified pass both checks.
            if (isLandscape(adInfo, activity)) {
                if (orientation == 1) {
                    throw new OrientationException(ErrorCodeEnum.COMMON_ORIENTATION_ERROR.getCode(), ErrorCodeEnum.COMMON_ORIENTATION_ERROR.getDesc());
                }
                popupView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.sellano_activity_interstitial_graphic_landscape, null);
                renderRightBanner(activity, popupView, adInfo);
            } else {
                if (orientation == 0) {
                    throw new OrientationException(ErrorCodeEnum.COMMON_ORIENTATION_ERROR.getCode(), ErrorCodeEnum.COMMON_ORIENTATION_ERROR.getDesc());
                }
                popupView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.sellano_activity_interstital_graphic_portrait, null);
                renderBottomBanner(activity, popupView, adInfo);
            }
            // The popup callbacks manage the banner's lifecycle. The start hook and the shown hook
            // both start the shake detector, and the shown hook also fires the ad's view-monitor
            // URLs before calling onAdShow. Stop destroys the shake detector. Close and error
            // notify the listener, destroy the banner and detach the inflated view so it can be
            // garbage collected.
            Popup<AdPopupView> popup = PopupFactory.create().init(activity, 2)
                    .setOuterView(popupView)
                    .setAdInfo(adInfo)
                    .attachFragment(activity.getFragmentManager(), "interstitial")
                    .setDimAmount(1.0f)
                    .setScale(1.0f)
                    .setMarginTop(0)
                    .setAlpha(0.6f)
                    .setEnterStyle(R.style.SellaNo_Dialog)
                    .setExitStyle(R.style.ActivityEnter0Exit0Animation)
                    .setOutsideTouchable(false)
                    .setAnchor(skipHeaderView, 70, 28, 18, 18)
                    .setFocusable(false)
                    .setGravity(Gravity.CENTER)
                    .setTouchInterceptor(new PopupCallbacks.OnStart() {
                        @Override
                        public void onStart() {
                            initShakeOnBanners(popupView, adInfo, activity);
                        }
                    })
                    .setKeyListener(new PopupCallbacks.OnStop() {
                        @Override
                        public void onStop() {
                            destroyShakes(popupView, adInfo, activity);
                        }
                    })
                    .setDismissCallback(new PopupCallbacks.OnShown() {
                        @Override
                        public void onShown(PopupCallbacks callbacks) {
                            Tracker.getInstance().trackAll(adInfo.viewMonitorUrls);
                            initShakeOnBanners(popupView, adInfo, activity);
                            listener.onAdShow();
                        }
                    })
                    .setDismissListener(new PopupCallbacks.OnClose() {
                        @Override
                        public void onClose() {
                            listener.onAdClose();
                            destroyBanners(popupView, adInfo, activity);
                            removeFromParent(popupView);
                        }
                    })
                    .setCancelListener(new PopupCallbacks.OnError() {
                        @Override
                        public void onError(String msg) {
                            listener.onAdError();
                            destroyBanners(popupView, adInfo, activity);
                            removeFromParent(popupView);
                        }
                    })
                    .createPopup();
            popup.show();
            return popup;

        }
    }

    /**
     * Shows the ad in a fixed-size dialog instead of full screen, with the same orientation guard
     * as createPopup. The portrait branch uses width 300 and height 425, and the landscape branch
     * swaps the two. The logo header is the content view and the close button is the target view.
     */
    private Popup<AdPopupView> createHalfDialog(Activity activity, AdInfo adInfo, TapInterstitialAd.InterstitialAdInteractionListener listener) throws Exception {
        View closeView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.close_button, null);
        View logoHeaderView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.sellano_logo_header, null);

        TextView logoTitleTextView = logoHeaderView.findViewById(R.id.bottomSquareBannerAdLogoTextView);
        ImageView logoImageView = logoHeaderView.findViewById(R.id.bottomSquareBannerAdLogoImageView);
        logoImageView.setVisibility((adInfo.logoInfo.logoStatus == 1) ? View.VISIBLE : View.GONE);
        String adsString = activity.getApplicationContext().getResources().getString(R.string.sellano_str_ads);
        logoTitleTextView.setText((adInfo.logoInfo.logoTitle != null && adInfo.logoInfo.logoTitle.length() > 0 && adInfo.logoInfo.logoTitle.length() < 5) ? adInfo.logoInfo.logoTitle : adsString);

        int orientation = getOrientation(activity);
        Popup<AdPopupView> popup;
        // The portrait branch throws when the Activity is locked to landscape (0). The inflated
        // view and its interstitial view are kept in the portrait fields, which the callbacks
        // below use.
        if (!isLandscape(adInfo, activity)) {
            if (orientation == 0) {
                throw new OrientationException(ErrorCodeEnum.COMMON_ORIENTATION_ERROR.getCode(), ErrorCodeEnum.COMMON_ORIENTATION_ERROR.getDesc());
            }
            View popupView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.sellano_view_interstitial_half_portrait, null);
            portraitLayout = popupView.findViewById(R.id.interstitial_half_portait);
            portraitView = portraitLayout.findViewById(R.id.interstitialProtraitView);
            portraitView.render(activity, adInfo, null, listener);
            // The callbacks follow the same pattern as the full-screen popup, but act on
            // portraitView directly. Close and error call destroy() on the view rather than
            // destroyBanners.
            popup = PopupFactory.create().init(activity, 2)
                    .setOuterView(popupView)
                    .setAdInfo(adInfo)
                    .attachFragment(activity.getFragmentManager(), "interstitial")
                    .setHeight(425)
                    .setWidth(300)
                    .setMarginTop(28)
                    .setAlpha(0.6f)
                    .setContentView(logoHeaderView)
                    .setEnterStyle(R.style.SellaNo_Dialog)
                    .setExitStyle(R.style.ActivityEnter0Exit0Animation)
                    .setOutsideTouchable(false)
                    .setTargetView(closeView)
                    .setFocusable(false)
                    .setGravity(Gravity.CENTER)
                    .setTouchInterceptor(new PopupCallbacks.OnStart() {
                        @Override
                        public void onStart() {
                            portraitView.initShake(activity, adInfo.btnInteractionInfo);
                        }
                    })
                    .setKeyListener(new PopupCallbacks.OnStop() {
                        @Override
                        public void onStop() {
                            portraitView.destroyShake();
                        }
                    })
                    .setDismissCallback(new PopupCallbacks.OnShown() {
                        @Override
                        public void onShown(PopupCallbacks callbacks) {
                            Tracker.getInstance().trackAll(adInfo.viewMonitorUrls);
                            portraitView.initShake(activity, adInfo.btnInteractionInfo);
                            listener.onAdShow();
                        }
                    })
                    .setDismissListener(new PopupCallbacks.OnClose() {
                        @Override
                        public void onClose() {
                            listener.onAdClose();
                            portraitView.destroy();
                            removeFromParent(popupView);
                        }
                    })
                    .setCancelListener(new PopupCallbacks.OnError() {
                        @Override
                        public void onError(String msg) {
                            listener.onAdError();
                            portraitView.destroy();
                            removeFromParent(popupView);
                        }
                    })
                    .createPopup();
        } else {
            // The landscape branch throws when the Activity is locked to portrait (1), and it
            // fills the landscape fields that its callbacks use.
            if (orientation == 1) {
                throw new OrientationException(ErrorCodeEnum.COMMON_ORIENTATION_ERROR.getCode(), ErrorCodeEnum.COMMON_ORIENTATION_ERROR.getDesc());
            }
            View popupView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.sellano_view_interstitial_half_landscape, null);
            landscapeLayout = popupView.findViewById(R.id.interstitial_half_landscape);
            landscapeView = landscapeLayout.findViewById(R.id.interstitialLandscapeView);
            landscapeView.render(activity, adInfo, null, listener);
            popup = PopupFactory.create().init(activity, 2)
                    .setOuterView(popupView)
                    .setAdInfo(adInfo)
                    .attachFragment(activity.getFragmentManager(), "interstitial")
                    .setWidth(425)
                    .setHeight(300)
                    .setMarginTop(28)
                    .setContentView(logoHeaderView)
                    .setEnterStyle(R.style.SellaNo_Dialog)
                    .setExitStyle(R.style.ActivityEnter0Exit0Animation)
                    .setOutsideTouchable(false)
                    .setTargetView(closeView)
                    .setFocusable(false)
                    .setGravity(Gravity.CENTER)
                    .setTouchInterceptor(new PopupCallbacks.OnStart() {
                        @Override
                        public void onStart() {
                            landscapeView.initShake(activity, adInfo.btnInteractionInfo);
                        }
                    })
                    .setKeyListener(new PopupCallbacks.OnStop() {
                        @Override
                        public void onStop() {
                            landscapeView.destroyShake();
                        }
                    })
                    .setDismissCallback(new PopupCallbacks.OnShown() {
                        @Override
                        public void onShown(PopupCallbacks callbacks) {
                            Tracker.getInstance().trackAll(adInfo.viewMonitorUrls);
                            landscapeView.initShake(activity, adInfo.btnInteractionInfo);
                            listener.onAdShow();
                        }
                    })
                    .setDismissListener(new PopupCallbacks.OnClose() {
                        @Override
                        public void onClose() {
                            listener.onAdClose();
                            landscapeView.destroy();
                            removeFromParent(popupView);
                        }
                    })
                    .setCancelListener(new PopupCallbacks.OnError() {
                        @Override
                        public void onError(String msg) {
                            listener.onAdError();
                            landscapeView.destroy();
                            removeFromParent(popupView);
                        }
                    })
                    .createPopup();
        }
        // show() is called here, so callers receive a popup that is already on screen.
        popup.show();
        return popup;
    }

    /**
     * Fills the portrait full-screen layout and throws SdkException when the Activity is unusable.
     * The ad must have at least one image or one video with a cover image, otherwise the cover
     * lookup throws out of createPopup.
     */
    private void renderBottomBanner(Activity activity, View popupView, AdInfo adInfo) throws SdkException {

        if (ContextUtil.isInvalidActivity(activity)) {
            throw new SdkException(ErrorCodeEnum.COMMON_INVALID_CONTAINER_ERROR.getCode(), ErrorCodeEnum.COMMON_INVALID_CONTAINER_ERROR.getDesc());
        }
        ImageView bgView = popupView.findViewById(R.id.backgroundImageView);
        // The background comes from global ad configuration, not from the ad, and is loaded only
        // when that URL is non-empty.
        String backgroundUrl = AdConfigManager.getInstance().getBackgroundUrl();
        if (backgroundUrl != null && backgroundUrl.length() > 0) {
            ImageRequestManager.with(activity).load(backgroundUrl).into(bgView);
        }

        ImageView coverView = popupView.findViewById(R.id.verticalCoverImageView);
        if (adInfo.materialInfo.imageInfoList.size() > 0) {
            ImageRequestManager.with(activity).load(adInfo.materialInfo.imageInfoList.get(0).imageUrl).into(coverView);
        } else {
            ImageRequestManager.with(activity).load(adInfo.materialInfo.videoInfoList.get(0).coverImage.imageUrl).into(coverView);
        }

        BottomInterstitialView bottomInterstitialView = popupView.findViewById(R.id.bottomBannerView);
        bottomInterstitialView.render(activity, adInfo, null);

        // With the hot-area trigger, tapping the cover behaves like the banner's interaction
        // button, passing it 1. Without the trigger, the cover is not clickable.
        if (TriggerUtil.isHotAreaTrigger(adInfo.btnInteractionInfo)) {
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomInterstitialView bottomInterstitialView = popupView.findViewById(R.id.bottomBannerView);
                    bottomInterstitialView.onInteractionButtonClick(activity, 1);
                }
            });
        }

    }

    /**
     * The landscape counterpart of renderBottomBanner. It uses the horizontal cover view and the
     * right-side banner, with the same activity check, background and cover rules, and hot-area
     * click.
     */
    private void renderRightBanner(Activity activity, View popupView, AdInfo adInfo) throws SdkException {

        if (ContextUtil.isInvalidActivity(activity)) {
            throw new SdkException(ErrorCodeEnum.COMMON_INVALID_CONTAINER_ERROR.getCode(), ErrorCodeEnum.COMMON_INVALID_CONTAINER_ERROR.getDesc());
        }
        ImageView bgView = popupView.findViewById(R.id.backgroundImageView);
        String backgroundUrl = AdConfigManager.getInstance().getBackgroundUrl();
        if (backgroundUrl != null && backgroundUrl.length() > 0) {
            ImageRequestManager.with(activity).load(backgroundUrl).into(bgView);
        }

        ImageView coverView = popupView.findViewById(R.id.horizontalCoverImageView);
        if (adInfo.materialInfo.imageInfoList.size() > 0) {
            ImageRequestManager.with(activity).load(adInfo.materialInfo.imageInfoList.get(0).imageUrl).into(coverView);
        } else {
            ImageRequestManager.with(activity).load(adInfo.materialInfo.videoInfoList.get(0).coverImage.imageUrl).into(coverView);
        }

        RightInterstitialView rightInterstitialView = popupView.findViewById(R.id.rightBannerView);
        rightInterstitialView.render(activity, adInfo, null);

        if (TriggerUtil.isHotAreaTrigger(adInfo.btnInteractionInfo)) {
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RightInterstitialView rightInterstitialView = popupView.findViewById(R.id.rightBannerView);
                    rightInterstitialView.onInteractionButtonClick(activity, 1);
                }
            });
        }
    }

    /**
     * Returns the Activity's requested orientation as is, so values such as -1 for unspecified
     * reach the callers unchanged and pass their checks.
     */
    private int getOrientation(Activity activity) {
        int requestedOrientation = activity.getRequestedOrientation();
        TapADLogger.d("configuration : requestedOrientation=" + requestedOrientation);
        return requestedOrientation;
    }

    /**
     * Shows an interstitial in a separate stub Activity: landscape when the ad's orientation is 1,
     * otherwise portrait. The ad, the request and a registry key for the callbacks travel in the
     * Intent extras.
     */
    private void startStubActivity(final Activity activity, final AdInfo adInfo, AdRequest request, final TapInterstitialAd.InterstitialAdInteractionListener interactionListener) {
        Intent intent = new Intent(activity, (adInfo.renderStyles.orientation == 1) ? Stub_Interstitial_Landscape_Activity.class : Stub_Interstitial_Portrait_Activity.class);
        Bundle bundle = new Bundle();

        // Adapts the registry's listener interface to the caller's. Show and close are forwarded,
        // a video error becomes onAdError, and click, completion, skip and reward events are
        // dropped. A null interactionListener turns every forward into a no-op.
        AdListenerRegistry.AdListener adListener = new AdListenerRegistry.AdListener() {
            @Override
            public void onAdShow() {
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                if (interactionListener != null) {
                    interactionListener.onAdError();
                }
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

            }
        };


        // The listener's identity hash is the registry key sent as c_id. A hash equal to
        // Integer.MIN_VALUE leaves the listener unregistered and the bundle without c_id.
        int callbackId = adListener.hashCode();
        if (callbackId != Integer.MIN_VALUE) {
            AdListenerRegistry.putListener(callbackId, adListener);
            TapADLogger.d("input callbackId:" + callbackId);
            bundle.putInt("c_id", callbackId);
        }
        bundle.putParcelable("data", adInfo);
        bundle.putParcelable("request", request);
        bundle.putString("adType", AdType.InterstitialAd.name());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Reads the experiment value for passive native support and returns 0 when the experiment has
     * none.
     */
    @Override
    public int canSwitchPassiveConnection() {
        int rawValue = AdExperiment.getInstance().get("tapfeedad_passive_native_support_switch", Integer.class, 0);
        return rawValue;
    }

    /**
     * Loads a banner and passes the first returned ad to onBannerAdLoad. The load runs on the io
     * scheduler and the callbacks run on the main thread. An empty result and any other failure
     * reach the listener through ErrorHandler with the request's space id.
     */
    @Override
    public void loadBannerAd(final AdRequest request, final BannerAdListener listener) {
        if (config == null) {
            listener.onError(ErrorCodeEnum.COMMON_INIT_ERROR.getCode(), ErrorCodeEnum.COMMON_INIT_ERROR.getDesc());
            return;
        }
        // A fresh random id is used to tag the no-ad error for this load only; it is not sent with
        // the request.
        final String requestId = UUID.randomUUID().toString();
        Disposable disposable = adConfigLoader.loadAds(request, config)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<AdInfo>, ObservableSource<? extends AdInfo>>() {
                    @Override
                    public ObservableSource<? extends AdInfo> apply(List<AdInfo> adInfos) throws Exception {
                        if (adInfos.size() > 0) {
                            return Observable.just(adInfos.get(0));
                        } else {
                            throw new ServiceException(ErrorCode.COMMON_NO_AD_ERROR.getCode(), ErrorCode.COMMON_NO_AD_ERROR.getDesc(), request.spaceId, requestId);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<AdInfo>() {
                            @Override
                            public void accept(final AdInfo adInfo) throws Exception {
                                isAdAllowed(adInfo);
                                listener.onBannerAdLoad(new TapBannerAd() {

                                    // Every view built by getBannerView is recorded here, so
                                    // dispose() can detach all of them, including ones the caller
                                    // placed itself.
                                    public List<View> views = new ArrayList<>();

                                    @Override
                                    public View getBannerView() {
                                        // Builds a new view on every call, in the Activity it is
                                        // shown in, else the stored context. If that is not an
                                        // Activity, null is returned and recorded.
                                        Context context = showActivity != null ? showActivity : contextRef.get();
                                        // The orientation-1 rule picks the landscape banner. The
                                        // interaction listener is read at build time, so it must
                                        // be set before the view is requested. A null view is
                                        // still added to views, and dispose() skips it.
                                        RelativeLayout bannerView = null;
                                        if (context instanceof Activity) {
                                            Activity activity = (Activity) context;
                                            if (adInfo.renderStyles.orientation == 1) {
                                                bannerView = new LandscapeBannerView(activity);
                                                ((LandscapeBannerView) bannerView).render(activity, adInfo, null, this.interactionListener, false);
                                            } else {
                                                bannerView = new PortraitBannerView(activity, adInfo);
                                                ((PortraitBannerView) bannerView).render(activity, adInfo, null, this.interactionListener, false);
                                            }
                                        }
                                        views.add(bannerView);
                                        return bannerView;
                                    }

                                    private BannerInteractionListener interactionListener;
                                    private Activity showActivity;

                                    @Override
                                    public void setBannerInteractionListener(BannerInteractionListener listener) {
                                        this.interactionListener = listener;
                                    }

                                    // Gravity 0 pins the banner to the top with a top margin; any
                                    // other value pins it to the bottom with a bottom margin. For
                                    // example, gravity 1 with margin 20 gives bottom margins of 20
                                    // pixels.
                                    @Override
                                    public void show(Activity activity, int gravity, int margin) {
                                        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT);
                                        if (gravity == 0) {
                                            flp.setMargins(0, margin, 0, 0);
                                            flp.gravity = Gravity.TOP;
                                        } else {
                                            flp.setMargins(0, 0, 0, margin);
                                            flp.gravity = Gravity.BOTTOM;
                                        }

                                        FrameLayout frameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                                        // showActivity is assigned before getBannerView runs, so
                                        // the new view is created in the Activity it is added to
                                        // rather than in the stored context.
                                        showActivity = activity;
                                        frameLayout.addView(getBannerView(), flp);
                                    }

                                    // Only detaches the views from their parents; the list keeps
                                    // its entries, so a later dispose simply finds no parents.
                                    @Override
                                    public void dispose() {
                                        for (View view : views) {
                                            if (view != null && view.getParent() != null) {
                                                ((ViewGroup) view.getParent()).removeView(view);
                                            }
                                        }
                                    }

                                    @Override
                                    public Map<String, Object> getMediaExtraInfo() {
                                        return adInfo.mediaExtraInfoMap;
                                    }

                                    // Win and loss are reported as Banner bids using this ad's
                                    // notice URLs.
                                    @Override
                                    public void sendWinNotification(Map<String, Object> winnerInfo) {
                                        reportBidResult(AdType.Banner, true, adInfo, winnerInfo);
                                    }

                                    @Override
                                    public void sendLossNotification(Map<String, Object> lossInfo) {
                                        reportBidResult(AdType.Banner, false, adInfo, lossInfo);
                                    }
                                });
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ErrorHandler.handleError(throwable, listener, request.spaceId);
                            }
                        }
                );
        disposables.add(disposable);
    }

    /**
     * Handles a loss for a bid that has no loaded ad. It copies ids from the parsed track-back
     * data into extra, which must be a non-null mutable map, and reports through the no-ad loss
     * path of reportBidResult. Parsing returning null ends quietly, and any exception is absorbed.
     */
    @Override
    public void sendLossNotification(String bidResult, Map<String, Object> extra) {
        try {
            TrackBackData trackBackData = ErrorHandler.parseTrackBackData(bidResult);
            if (trackBackData == null) {
                return;
            }

            // An empty or missing id is left out instead of being written as a blank parameter.
            // The space id is added only when it is zero or more.
            if (trackBackData.requestId != null && trackBackData.requestId.length() > 0) {
                extra.put("request_id", trackBackData.requestId);
            }
            if (trackBackData.requestUUID != null && trackBackData.requestUUID.length() > 0) {
                extra.put("req_uuid", trackBackData.requestUUID);
            }
            if (trackBackData.spaceId >= 0) {
                extra.put("space_id", trackBackData.spaceId);
            }

            reportBidResult(AdType.Banner, false, null, extra);
        } catch (Throwable ignore) {

        }
    }

    /**
     * Releases every cached feed video player. dispose() calls this before clearing the cache.
     */
    private void releaseVideoViews() {
        for (Map.Entry<ViewGroup, FeedAdVideoView> entry : videoViewCache.entrySet()) {
            FeedAdVideoView videoView = entry.getValue();
            if (videoView != null) {
                videoView.release();
            }
        }
    }

    /**
     * Tears down in this order: release the players, clear the video cache, clear the registry
     * cache, then cancel all load subscriptions. The isDisposed check keeps a second call from
     * disposing again.
     */
    @Override
    public void dispose() {
        releaseVideoViews();
        videoViewCache.clear();
        SellaNoRegistry.clearCache();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Loads feed ads and delivers every ad that has material info. An empty server list reaches
     * onFeedAdLoad as an empty list rather than as an error; failures go through ErrorHandler.
     */
    @Override
    public void loadFeedAd(final AdRequest request, final FeedAdListener listener) {
        if (config == null) {
            listener.onError(ErrorCodeEnum.COMMON_INIT_ERROR.getCode(), ErrorCodeEnum.COMMON_INIT_ERROR.getDesc());
            return;
        }
        final String requestId = UUID.randomUUID().toString();

        Disposable disposable = adConfigLoader.loadAds(request, config)
                .flatMap(new Function<List<AdInfo>, ObservableSource<List<TapFeedAd>>>() {
                    @Override
                    public ObservableSource<List<TapFeedAd>> apply(List<AdInfo> adInfos) {
                        // Conversion runs on the io scheduler, because subscribeOn applies to the
                        // whole upstream chain even though it is placed after this flatMap.
                        return Observable.just(toFeedAds(adInfos));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<List<TapFeedAd>>() {
                            @Override
                            public void accept(List<TapFeedAd> ads) throws Exception {
                                listener.onFeedAdLoad(ads);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ErrorHandler.handleError(throwable, listener, request.spaceId);
                            }
                        }
                );
        disposables.add(disposable);
    }

    /**
     * The type argument is not used; every call goes through the two-argument overload.
     */
    @Override
    public void loadFeedAd(AdRequest request, int type, FeedAdListener listener) {
        loadFeedAd(request, listener);
    }

    /**
     * Set in the constructor when the context is an Activity, and null otherwise or when building
     * the tracker failed. Each feed ad receives the value current at its creation.
     */
    private VisibilityTracker<TapFeedAd> visibilityTracker;

    /**
     * Keeps the server's order and drops ads that createFeedAd rejects, so the result may be
     * shorter than the input.
     */
    private List<TapFeedAd> toFeedAds(List<AdInfo> adInfos) {
        List<TapFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < adInfos.size(); ++i) {
            AdInfo adInfo = adInfos.get(i);
            TapFeedAd nativeFeedAd = createFeedAd(adInfo);
            if (nativeFeedAd != null) {
                ads.add(nativeFeedAd);
            }
        }
        return ads;
    }

    /**
     * Returns null, which toFeedAds skips, when the ad has no material. Otherwise it wires the ad
     * to the shared context, tracker, video cache, event tracker, floating listener and this
     * loader's bid reporting.
     */
    private TapFeedAd createFeedAd(AdInfo adInfo) {
        if (!hasMaterial(adInfo)) {
            return null;
        }


        // The constructor-time tracker may be null here; trackerProvider lets the ad obtain a
        // tracker for whichever Activity it ends up in.
        return new NativeFeedAd(adInfo, contextRef, visibilityTracker, videoViewCache, adTracker, floatingAdListener, new NativeFeedAd.BiddingCallback() {
            @Override
            public void onBiddingResult(AdType adType, boolean isWin, AdInfo adInfo, Map<String, Object> extra) {
                reportBidResult(adType, isWin, adInfo, extra);
            }
        }, trackerProvider);
    }

    private boolean hasMaterial(AdInfo adInfo) {
        return adInfo.materialInfo != null;
    }

    /**
     * Detaches a view only when its parent is a ViewGroup, so it can be called safely on a view
     * that was never attached or was already removed.
     */
    private void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Destroys whichever full-screen banner matches the ad's orientation. createPopup's close and
     * error callbacks call it before detaching the view.
     */
    private void destroyBanners(View popupView, AdInfo adInfo, Activity activity) {
        try {
            RightInterstitialView rightBannerView = popupView.findViewById(R.id.rightBannerView);
            if (rightBannerView != null && isLandscape(adInfo, activity)) {
                rightBannerView.destroy();
            }
        } catch (Exception ignore) {

        }

        try {
            BottomInterstitialView bottomBannerView = popupView.findViewById(R.id.bottomBannerView);
            if (bottomBannerView != null && !isLandscape(adInfo, activity)) {
                bottomBannerView.destroy();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * These static methods give other classes in this package access to private members without
     * widening them.
     */
    static void reportBidResultOf(NativeAdLoader loader, AdType adType, boolean isWin, AdInfo info, Map<String, Object> extra) {
        loader.reportBidResult(adType, isWin, info, extra);
    }

    static void launchStubActivity(NativeAdLoader loader, Activity activity, AdInfo adInfo, AdRequest request, TapInterstitialAd.InterstitialAdInteractionListener listener) {
        loader.startStubActivity(activity, adInfo, request, listener);
    }

    static Popup<AdPopupView> createPopupOf(NativeAdLoader loader, Activity activity, AdInfo adInfo, AdRequest request, TapInterstitialAd.InterstitialAdInteractionListener listener) throws Exception {
        return loader.createPopup(activity, adInfo, request, listener);
    }

    /**
     * Sends a bid result notice. With no ad info, only a loss is sent, filled from the global lose
     * template with media_id added to extra; a win without ad info sends nothing. With ad info,
     * the first win-notice URL must pass ParamEncoder.isValidUrl. Any exception while building or
     * sending is absorbed.
     */
    private void reportBidResult(AdType adType, boolean isWin, AdInfo info, Map<String, Object> extra) {
        AdConfiguration configuration = AdConfigManager.getInstance().getAdConfiguration();
        if (info == null) {
            if (!isWin) {
                extra.put("media_id", this.config.mMediaId);
                String noticeStr = ParamEncoder.fillTemplate(configuration.loseNoticeTemplate, extra);
                System.out.println(noticeStr);
                Tracker.getInstance().track(noticeStr);
            }
            return;
        }
        // A null type or null extras is logged and dropped, and this check also keeps the HashMap
        // copy below from receiving null.
        if (adType == null || extra == null) {
            TapADLogger.e("reportBiddingResult illegal params");
            return;
        }

        if (info.winNoticeUrls == null || info.winNoticeUrls.size() == 0 || !ParamEncoder.isValidUrl(info.winNoticeUrls.get(0))) {
            TapADLogger.e("reportBiddingResult illegal url");
            return;
        }

        // The first win-notice URL is the template for both win and loss notices on this path.
        String type = adType.name();
        String template = info.winNoticeUrls.get(0);

        TapADLogger.d("reportBiddingResult (adType:" + type
                + ",win:" + (isWin ? "win" : "loss")
                + ", spaceId:" + info.spaceId + ",extras:" + extra + ")");
        try {
            // params starts as a copy of the caller's extras plus media_id and space_id. Later
            // changes to extra therefore do not flow into params, while changes made here do show
            // in the caller's map.
            HashMap<String, Object> params = new HashMap<>(extra);
            params.put("media_id", this.config.mMediaId);
            params.put("space_id", info.spaceId);

            String url;
            if (isWin) {
                // On a win, expect_cost_price in the caller's map is replaced by price, encrypted
                // with the configured key. The URL is then filled twice: first from extra, then
                // from params with dsp_track_id added.
                if (extra.containsKey("expect_cost_price")) {
                    Object price = extra.get("expect_cost_price");
                    extra.remove("expect_cost_price");
                    String encryptedPrice = PriceEncryptor.encrypt(String.valueOf(price), AdConfigManager.getInstance().getPriceKey());
                    extra.put("price", encryptedPrice);
                }
                params.put("dsp_track_id", info.trackId);
                url = ParamEncoder.fillUrl(template, extra);
                url = ParamEncoder.fillTemplate(url, params);
            } else {
                // A loss takes the request ids from the ad's track-back data, so that data must be
                // present. The URL is built from the ad's template together with the global lose
                // template.
                params.putAll(extra);
                params.put("req_uuid", info.trackBackData.requestUUID);
                params.put("request_id", info.trackBackData.requestId);
                url = ParamEncoder.fillLossTemplate(template, configuration.loseNoticeTemplate, params);
            }
            Tracker.getInstance().track(url);
        } catch (Throwable ignore) {

        }
    }

    /**
     * Fires view-monitor URLs and onAdShow for each item in the incoming set that was not in the
     * previous callback's set. An ad is thus reported once each time it enters that set, not on
     * every callback while it stays there. Failures for one ad do not stop the others.
     */
    private void notifyAdShown(Set<VisibilityTracker.TrackedItem<?>> previouslyVisible) {
        for (VisibilityTracker.TrackedItem<?> trackedItem : previouslyVisible) {
            if (previouslyVisible.contains(trackedItem) && !previousAds.contains(trackedItem)) {
                if (trackedItem != null) {
                    NativeFeedAd nativeFeedAd = (NativeFeedAd) trackedItem.data;
                    if (nativeFeedAd != null) {
                        try {
                            Tracker.getInstance().trackAll(nativeFeedAd.getAdInfo().viewMonitorUrls);
                            TapFeedAd.AdInteractionListener listener = nativeFeedAd.getInteractionListener();
                            if (listener != null) {
                                listener.onAdShow(nativeFeedAd);
                            }
                        } catch (Exception ignore) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the flag that mutes the visibility callback and pauses every cached video.
     */
    @Override
    public void pause() {
        paused = true;
        for (Map.Entry<ViewGroup, FeedAdVideoView> entry : videoViewCache.entrySet()) {
            FeedAdVideoView videoView = entry.getValue();
            if (videoView != null) {
                videoView.pause();
            }
        }
    }

    /**
     * Only clears the flag. Videos paused by pause() restart only when a later visibility callback
     * picks one to play.
     */
    @Override
    public void resume() {
        paused = false;
    }

    /**
     * Loads one splash ad under a time limit. Only ads with images whose track id is among the
     * loader's splash track ids are kept, and the first of them is cached and delivered. Errors
     * and timeouts go to ErrorHandler; both normal completion and errors also trigger a fallback
     * splash load.
     */
    @Override
    public void loadSplashAd(final AdRequest request, final SplashAdListener listener) {
        if (config == null) {
            listener.onError(ErrorCodeEnum.COMMON_INIT_ERROR.getCode(), ErrorCodeEnum.COMMON_INIT_ERROR.getDesc());
            return;
        }

        // The timeout comes from the experiment, then from ad configuration, then falls back to
        // 3000. For example, an experiment value of 0 fails the check, a configured 8000 fails
        // too, and the result is 3000 milliseconds.
        long splashTimeout = -1;
        try {
            int expSplashTimeout = AdExperiment.getInstance().get("splash_timeout_millisecond", Integer.class, 0);
            // The experiment value is in milliseconds; the default 0 fails the range check.
            splashTimeout = expSplashTimeout;
        } catch (Throwable ignore) {

        }

        if (!isValidTimeout(splashTimeout)) {
            splashTimeout = AdConfigManager.getInstance().getSplashTimeout();
        }

        if (!isValidTimeout(splashTimeout)) {
            splashTimeout = 3 * 1000; // 兜底
        }

        // The track ids are fetched again inside the mapping, so the filter uses the loader's
        // state at the moment the ads arrive.
        Disposable disposable = adConfigLoader.loadAdsOfType(request, config, AdType.SplashAd)
                .flatMap(new Function<List<AdInfo>, ObservableSource<? extends AdInfo>>() {
                    @Override
                    public ObservableSource<? extends AdInfo> apply(final List<AdInfo> adInfos) throws Exception {
                        List<AdInfo> filtered = new ArrayList<>();
                        Set<String> trackIdSet = new HashSet<>(adConfigLoader.getTrackIds(request, config, AdType.SplashAd));
                        for (AdInfo adInfo : adInfos) {
                            if (hasImages(adInfo)) {
                                if (trackIdSet.contains(adInfo.trackId)) {
                                    filtered.add(adInfo);
                                }
                            }
                        }
                        // No surviving ad raises a no-ad ServiceException with an empty request
                        // id, which reaches the error consumer and starts the fallback load.
                        if (filtered.size() <= 0) {
                            throw new ServiceException(ErrorCode.COMMON_NO_AD_ERROR.getCode(), ErrorCode.COMMON_NO_AD_ERROR.getDesc(), request.spaceId, "");
                        }
                        AdInfo adInfo = filtered.get(0);
                        // The chosen ad is cached by its track id before delivery. The timeout
                        // that follows covers the whole load and filter step: if it takes longer
                        // than splashTimeout, a TimeoutException goes to the error consumer.
                        adConfigLoader.cacheAd(adInfo.trackId, request, config, AdType.SplashAd);
                        return Observable.just(adInfo);
                    }
                })
                .timeout(splashTimeout, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<AdInfo, ObservableSource<? extends AdInfo>>() {
                    @Override
                    public ObservableSource<? extends AdInfo> apply(AdInfo adInfo) throws Exception {
                        // The first image is warmed into the image cache through the application
                        // context, so showing the splash later need not wait for the download.
                        // When the context is gone, the step passes the ad on unchanged.
                        Context context = contextRef.get();
                        if (context != null && adInfo != null && adInfo.materialInfo != null && adInfo.materialInfo.imageInfoList.size() > 0) {
                            String url = adInfo.materialInfo.imageInfoList.get(0).imageUrl;
                            ImageRequestManager.withAppContext(context).load(url).preload();
                        }
                        return Observable.just(adInfo);
                    }
                })
                .subscribe(new Consumer<AdInfo>() {
                    @Override
                    public void accept(final AdInfo info) throws Exception {
                        // The splash view is built lazily and cached, and the interaction listener
                        // is read when it is built. setSplashInteractionListener must therefore
                        // come before the first getSplashView or show. dispose() only drops the
                        // listener reference.
                        listener.onSplashAdLoad(new TapSplashAd() {
                            private View splashView;
                            private AdInteractionListener interactionListener;


                            @Override
                            public void dispose() {
                                this.interactionListener = null;
                            }

                            @Override
                            public void setSplashInteractionListener(AdInteractionListener listener) {
                                this.interactionListener = listener;
                            }

                            @Override
                            public long getExpirationTimestamp() {
                                return info.expireTime;
                            }

                            @Override
                            public View getSplashView(Activity activity) {
                                if (this.splashView != null) {
                                    return this.splashView;
                                }
                                RelativeLayout splashView = null;

                                // Orientation 1 builds the landscape view. The portrait view is
                                // first given the width and height the caller accepts, so it can
                                // adjust its expected aspect ratio before being configured.
                                if (info.renderStyles.orientation == 1) {
                                    splashView = new LandscapeSplashView(activity);
                                    ((LandscapeSplashView) splashView).config(info, interactionListener);
                                } else {
                                    splashView = new PortraitSplashView(activity);
                                    ((PortraitSplashView) splashView).resetExpectedAspectRatio(request.expressViewAcceptedWidth, request.expressViewAcceptedHeight);
                                    ((PortraitSplashView) splashView).config(info, interactionListener);
                                }

                                this.splashView = splashView;
                                return this.splashView;
                            }

                            // Detaches the cached view and forgets it, so the next getSplashView
                            // builds a fresh one.
                            @Override
                            public void destroyView() {
                                if (this.splashView != null) {
                                    if (this.splashView.getParent() != null) {
                                        ((ViewGroup) this.splashView.getParent()).removeView(this.splashView);
                                    }
                                }
                                this.splashView = null;
                            }

                            @Override
                            public void show(Activity activity) {
                                // show adds the cached view to the content frame. Android refuses
                                // to add a view that already has a parent, so destroyView is
                                // needed before showing the same ad again.
                                View splashView = getSplashView(activity);
                                FrameLayout frameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                                frameLayout.addView(splashView);
                            }

                            @Override
                            public Map<String, Object> getMediaExtraInfo() {
                                return info.mediaExtraInfoMap;
                            }

                            @Override
                            public void sendWinNotification(Map<String, Object> winnerInfo) {
                                reportBidResult(AdType.SplashAd, true, info, winnerInfo);
                            }

                            @Override
                            public void sendLossNotification(Map<String, Object> loseInfo) {
                                reportBidResult(AdType.SplashAd, false, info, loseInfo);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is reported first; the fallback splash load then starts for
                        // the failed request.
                        ErrorHandler.handleError(throwable, listener, request.spaceId);
                        loadFallbackSplash(request);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Observable.just completes after its one ad, so this runs after every
                        // successful delivery and also refreshes fallback ads.
                        loadFallbackSplash(request);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Loads a reward video in four stages: validate the first ad on io, map it on the main thread
     * with RewardLoadMapper, process it on io with AdProcessor, and deliver it on the main thread
     * with RewardCacheConsumer. Any failure reaches the listener through ErrorHandler.
     */
    @Override
    public void loadRewardVideoAd(final AdRequest request, final RewardVideoAdListener listener) {
        if (config == null) {
            listener.onError(ErrorCodeEnum.COMMON_INIT_ERROR.getCode(), ErrorCodeEnum.COMMON_INIT_ERROR.getDesc());
            return;
        }
        Disposable disposable = adConfigLoader.loadAds(request, config)
                .flatMap(new Function<List<AdInfo>, ObservableSource<? extends AdInfo>>() {
                    @Override
                    public ObservableSource<? extends AdInfo> apply(List<AdInfo> adInfos) throws Exception {
                        // Unlike banner and interstitial, errors here carry the caller's request
                        // id. An empty list is reported as no ad, and an expired video URL is
                        // reported with the init error code.
                        if (adInfos.size() <= 0) {
                            throw new ServiceException(ErrorCode.COMMON_NO_AD_ERROR.getCode(), ErrorCode.COMMON_NO_AD_ERROR.getDesc(), request.spaceId, request.requestId);
                        }
                        AdInfo adInfo = adInfos.get(0);
                        if (!isVideoUrlValid(adInfo)) {
                            throw new ServiceException(ErrorCode.COMMON_INIT_ERROR.getCode(), ErrorCode.COMMON_INIT_ERROR.getDesc(), request.spaceId, request.requestId);
                        }
                        return Observable.just(adInfo);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new RewardLoadMapper(this, listener, request))
                .observeOn(Schedulers.io())
                .flatMap(new Function<AdInfo, ObservableSource<AdInfo>>() {
                    @Override
                    public ObservableSource<AdInfo> apply(AdInfo adInfo) throws Exception {
                        return adProcessor.process(adInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RewardCacheConsumer(this, listener, request), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.handleError(throwable, listener, request.spaceId);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Loads an interstitial in these stages: validate the first ad on io, preload its first image
     * on the main thread, process it with AdProcessor on io, and deliver it through
     * InterstitialLoadConsumer on the main thread. Any failure reaches the listener through
     * ErrorHandler.
     */
    @Override
    public void loadInterstitialAd(final AdRequest request, final InterstitialAdListener listener) {
        if (this.config == null) {
            listener.onError(ErrorCodeEnum.COMMON_INIT_ERROR.getCode(), ErrorCodeEnum.COMMON_INIT_ERROR.getDesc());
            return;
        }
        final String requestId = UUID.randomUUID().toString();
        Disposable disposable = adConfigLoader.loadAds(request, this.config)
                .flatMap(new Function<List<AdInfo>, ObservableSource<? extends AdInfo>>() {
                    @Override
                    public ObservableSource<? extends AdInfo> apply(List<AdInfo> adInfos) throws Exception {
                        // Errors are tagged with a random id made for this load. An empty list
                        // means no ad, and an expired video URL is reported with the init error
                        // code.
                        if (adInfos.size() <= 0) {
                            throw new ServiceException(ErrorCode.COMMON_NO_AD_ERROR.getCode(), ErrorCode.COMMON_NO_AD_ERROR.getDesc(), request.spaceId, requestId);
                        }
                        AdInfo adInfo = adInfos.get(0);
                        if (!isVideoUrlValid(adInfo)) {
                            throw new ServiceException(ErrorCode.COMMON_INIT_ERROR.getCode(), ErrorCode.COMMON_INIT_ERROR.getDesc(), request.spaceId, requestId);
                        }
                        return Observable.just(adInfo);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<AdInfo, ObservableSource<? extends AdInfo>>() {
                    @Override
                    public ObservableSource<? extends AdInfo> apply(AdInfo info) throws Exception {
                        // Through the stored context's application while it lives, with the first
                        // image's own width and height.
                        Context context = contextRef.get();
                        if (context != null && info.materialInfo.imageInfoList.size() > 0) {
                            ImageInfo imageInfo = info.materialInfo.imageInfoList.get(0);
                            ImageRequestManager.withAppContext(context).load(imageInfo.imageUrl).override(imageInfo.width, imageInfo.height).preload();
                        }
                        return Observable.just(info);
                    }
                }).observeOn(Schedulers.io())
                .flatMap(new Function<AdInfo, ObservableSource<AdInfo>>() {
                    @Override
                    public ObservableSource<AdInfo> apply(AdInfo adInfo) throws Exception {

                        // Runs on the io scheduler chosen by the observeOn just before it, so the
                        // processing does not block the main thread.
                        return adProcessor.process(adInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InterstitialLoadConsumer(this, listener, request), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.handleError(throwable, listener, request.spaceId);
                    }
                });
        this.disposables.add(disposable);
    }
}
