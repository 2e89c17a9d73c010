package ad.sdk.core.internal.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;
import com.tapsdk.tapad.internal.ui.views.AdMaterialView;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.util.OutsideServer;
import ad.download.AdDownloadController;
import ad.download.AdType;
import ad.image.core.ImageRequestManager;
import ad.sdk.core.internal.feed.tracking.AdEventTracker;
import ad.sdk.core.internal.util.ContextUtil;
import impression.tracking.VisibilityTracker;

/**
 * A feed ad. Its view shows the ad's video (in a {@link FeedAdVideoView}) or its first image; while the
 * view is attached, the visibility tracker of its activity watches it (visible at half its area). A click
 * on a download ad opens the floating layer; other ads open their link.
 */
public class NativeFeedAd implements TapFeedAd {
    public interface VisibilityTrackerProvider {
        VisibilityTracker<TapFeedAd> provide(Activity activity);
    }

    public interface FloatingAdListener {
        void onShow(TapFeedAd ad);

        void onDismiss(TapFeedAd ad);
    }

    public interface BiddingCallback {
        void onBiddingResult(AdType adType, boolean isWin, AdInfo adInfo, Map<String, Object> extra);
    }

    private static final int MIN_VISIBLE_PERCENT = 50;

    private final AdInfo adInfo;
    private final WeakReference<Context> contextRef;
    private final VisibilityTracker<TapFeedAd> tracker;
    private final Map<ViewGroup, FeedAdVideoView> videoViewCache;
    private final AdEventTracker eventTracker;
    private final FloatingAdListener floatingAdListener;
    private final BiddingCallback biddingCallback;
    private final VisibilityTrackerProvider trackerProvider;
    private final AdDownloadController downloadController;
    private AdInteractionListener interactionListener;
    private View adView;

    public NativeFeedAd(AdInfo adInfo, WeakReference<Context> contextRef, VisibilityTracker<TapFeedAd> tracker,
                        Map<ViewGroup, FeedAdVideoView> videoViewCache, AdEventTracker eventTracker,
                        FloatingAdListener floatingAdListener, BiddingCallback biddingCallback,
                        VisibilityTrackerProvider trackerProvider) {
        this.adInfo = adInfo;
        this.contextRef = contextRef;
        this.tracker = tracker;
        this.videoViewCache = videoViewCache;
        this.eventTracker = eventTracker;
        this.floatingAdListener = floatingAdListener;
        this.biddingCallback = biddingCallback;
        this.trackerProvider = trackerProvider;
        // the forced download's install helper opens the installer once the APK is in
        this.downloadController = new AdDownloadController(contextRef.get(), AdDownloadController.NO_CALLBACK);
    }

    public WeakReference<Context> getContextRef() {
        return contextRef;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public AdDownloadController getDownloadController() {
        return downloadController;
    }

    public AdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /** The ad's view, built on first call with the given context's activity. */
    @Override
    public View getAdView() {
        if (adView != null || contextRef.get() == null) {
            return adView;
        }
        Context context = contextRef.get();
        FrameLayout container = new FrameLayout(context);
        if (adInfo.materialInfo.materialType == 2 && adInfo.materialInfo.videoInfoList.size() > 0) {
            FeedAdVideoView videoView = new FeedAdVideoView(context);
            videoView.setId(R.id.sellano_feedAdVideoContainerView);
            videoView.setVideoPath(OutsideServer.url(adInfo.materialInfo.videoInfoList.get(0).videoUrl));
            container.addView(videoView);
            videoViewCache.put(container, videoView);
        } else if (adInfo.materialInfo.imageInfoList.size() > 0) {
            ImageView imageView = new ImageView(context);
            ImageRequestManager.withAppContext(context).load(adInfo.materialInfo.imageInfoList.get(0).imageUrl).into(imageView);
            container.addView(imageView);
        }
        container.setOnClickListener(v -> onClick(v));
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                VisibilityTracker<TapFeedAd> viewTracker = trackerOf(v);
                if (viewTracker != null) {
                    viewTracker.track(v, NativeFeedAd.this, MIN_VISIBLE_PERCENT);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                VisibilityTracker<TapFeedAd> viewTracker = trackerOf(v);
                if (viewTracker != null) {
                    viewTracker.untrack(v);
                }
            }
        });
        adView = container;
        return adView;
    }

    private VisibilityTracker<TapFeedAd> trackerOf(View view) {
        Activity activity = ContextUtil.getActivity(view.getContext());
        if (activity != null) {
            return trackerProvider.provide(activity);
        }
        return tracker;
    }

    private void onClick(View view) {
        if (adInfo.btnInteractionInfo.interactionType == 1) {
            floatingAdListener.onShow(this);
            return;
        }
        AdMaterialView.openLink(ContextUtil.getActivity(view.getContext()), adInfo);
    }

    @Override
    public void dispose() {
        floatingAdListener.onDismiss(this);
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return adInfo.mediaExtraInfoMap;
    }

    @Override
    public void sendWinNotification(Map<String, Object> winnerInfo) {
        biddingCallback.onBiddingResult(AdType.NativeFeedAd, true, adInfo, winnerInfo);
    }

    @Override
    public void sendLossNotification(Map<String, Object> lossInfo) {
        biddingCallback.onBiddingResult(AdType.NativeFeedAd, false, adInfo, lossInfo);
    }
}
