/*
 * Shared base for the SDK's banner, interstitial and splash views: it lays out a picture with a
 * label and turns clicks into the ad's action. Subclasses call showAd with the ad and an optional
 * download controller; showAd keeps both in protected fields, loads the picture and routes taps to
 * onInteractionButtonClick, which starts a download for interaction type 1 and otherwise hands the
 * ad to openLink.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.R;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;

import ad.download.AdDownloadController;
import ad.image.core.ImageRequestManager;

/**
 * What the SDK's ad views share: the ad's picture (its first image, else its video's cover) with the
 * "ad" label, and the ad's action: a download ad starts its download, a deep-link or web ad opens its link.
 */
public class AdMaterialView extends RelativeLayout {
    /**
     * Null until showAd or a subclass sets it; onInteractionButtonClick does nothing while it is
     * null.
     */
    protected AdInfo adInfo;
    protected AdDownloadController downloadController;
    /**
     * Final and added in the constructor, so subclasses can change its layout params and scale
     * type before showAd loads the image.
     */
    protected final ImageView imageView;

    public AdMaterialView(Context context) {
        this(context, null);
    }

    public AdMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView label = new TextView(context);
        label.setText(R.string.sellano_str_ads);
        label.setBackgroundColor(0x99000000);
        label.setTextColor(0xFFFFFFFF);
        LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added after the picture, so the label draws over it at the parent's top end corner.
        labelParams.addRule(ALIGN_PARENT_END);
        addView(label, labelParams);
    }

    /**
     * Must run before taps do anything. Controller rule: a given controller is always kept; with
     * none, interaction type 1 gets a new one without callback and any other type keeps null, e.g.
     * a splash passes null, so a type-2 splash has no controller and opens its link on click.
     */
    protected void showAd(Activity activity, AdInfo adInfo, AdDownloadController downloadController) {
        this.adInfo = adInfo;
        // a download ad shown without a controller (banner, splash, interstitial) gets one of its own
        this.downloadController = downloadController != null || adInfo.btnInteractionInfo.interactionType != 1
                ? downloadController : new AdDownloadController(activity, AdDownloadController.NO_CALLBACK);
        ImageInfo image = adInfo.materialInfo.picture();
        // No picture, or one without a URL, leaves the image view empty; the click handler is
        // still set.
        if (image != null && image.imageUrl != null) {
            ImageRequestManager.with(activity).load(image.imageUrl).into(imageView);
        }
        // Source 0 marks a plain tap on this view.
        setOnClickListener(v -> onInteractionButtonClick(activity, 0));
    }

    /** source: 0 a click on the ad, 1 its hot area, 2 a shake. */
    public void onInteractionButtonClick(Activity activity, int source) {
        if (adInfo == null) {
            return;
        }
        // A download ad does not fall back to a link; with no controller the click is dropped.
        if (adInfo.btnInteractionInfo.interactionType == 1) {
            if (downloadController != null) {
                downloadController.handleEvent(new AdDownloadController.StartEvent(adInfo));
            }
            return;
        }
        openLink(activity, adInfo);
    }

    /** Opens a deep-link ad's link (interaction type 2), else the ad's web page; nothing without one. */
    public static void openLink(Activity activity, AdInfo adInfo) {
        // Any type other than 2 uses webUrl, and a type-2 ad with no deep link opens nothing even
        // if webUrl is set.
        String link = adInfo.btnInteractionInfo.interactionType == 2 ? adInfo.btnInteractionInfo.deepLink : adInfo.btnInteractionInfo.webUrl;
        if (activity != null && link != null && !link.isEmpty()) {
            try {
                // An intent no activity can handle throws ActivityNotFoundException, a
                // RuntimeException, which is swallowed here so a bad link does not crash the
                // click.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (RuntimeException ignore) {
            }
        }
    }
}
