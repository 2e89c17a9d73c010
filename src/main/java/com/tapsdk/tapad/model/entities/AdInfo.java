/*
 * Model of one ad: the template constructor copies a server AdTemplate into plain fields and
 * nested holders for app, material, render styles, logo, interaction, monitor and win-notice URLs,
 * and media extras. Views read these fields directly, e.g. AdMaterialView uses
 * materialInfo.picture and btnInteractionInfo. It is Parcelable only as a wrapper: writeToParcel
 * writes the whole object with Java serialization and CREATOR reads it back, so every object it
 * reaches must be Serializable.
 */
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.sdk.model.proto.ad.AdTemplate;
import app.base.sdk.model.proto.ad.AdUtils;
import app.base.sdk.model.proto.ad.ApkUrl;
import app.base.sdk.model.proto.ad.Image;
import app.base.sdk.model.proto.ad.Interaction;
import app.base.sdk.model.proto.ad.Video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad as the ad server gave it: material, render styles, logo, app, interaction, monitor and
 * win-notice URLs. It travels to the SDK's activities in an intent.
 */
public class AdInfo implements Parcelable, Serializable {
    public AppInfo appInfo;
    public String trackId;
    public long spaceId;
    public long expireTime;
    public int incentiveTime;
    /**
     * The lists, map and holders start non-null so the template constructor can add into them; the
     * no-argument constructor leaves appInfo and trackBackData null.
     */
    public List<String> downloadStartMonitorUrls = new ArrayList<>();
    public List<String> viewMonitorUrls = new ArrayList<>();
    public List<String> videoViewMonitorUrls = new ArrayList<>();
    public List<String> winNoticeUrls = new ArrayList<>();
    public HashMap<String, Object> mediaExtraInfoMap = new HashMap<>();
    public TrackBackData trackBackData;
    public RenderStyles renderStyles = new RenderStyles();
    public MaterialInfo materialInfo = new MaterialInfo();
    public LogoInfo logoInfo = new LogoInfo();
    public InteractionInfo btnInteractionInfo = new InteractionInfo();

    public AdInfo() {
    }

    /** The ad as the server's template describes it, tied to its request. */
    public AdInfo(AdTemplate template, TrackBackData trackBackData) {
        // Repeated template fields are appended in server order, so index 0 of each list is the
        // template's first entry.
        this.trackBackData = trackBackData;
        trackId = template.getTrackId();
        spaceId = template.getSpaceId();
        expireTime = template.getExpireTime();
        incentiveTime = template.getIncentiveTime();
        appInfo = new AppInfo();
        appInfo.apkSize = template.getApp().getApkSize();
        appInfo.apkMd5 = template.getApp().getApkMd5();
        appInfo.packageName = template.getApp().getPackageName();
        appInfo.appName = template.getApp().getAppName();
        appInfo.apkVerifyType = template.getApp().getApkVerifyType();
        appInfo.getDownloadInfoUrl = template.getApp().getDownloadInfoUrl();
        for (ApkUrl apkUrl : template.getApp().getApkUrlsList()) {
            ApkUrlInfo info = new ApkUrlInfo();
            info.url = apkUrl.getUrl();
            info.expire = apkUrl.getExpire();
            info.apkDownloadType = apkUrl.getDownloadType();
            appInfo.apkUrls.add(info);
        }
        materialInfo.materialType = template.getMaterialType();
        for (Image image : template.getImagesList()) {
            materialInfo.imageInfoList.add(imageInfo(image));
        }
        for (Video video : template.getVideosList()) {
            VideoInfo info = new VideoInfo();
            info.videoUrl = video.getUrl();
            info.urlExpires = video.getUrlExpires();
            info.duration = video.getDuration();
            // Video covers go through the same imageInfo helper as images, so picture() can use a
            // cover in place of an image.
            info.coverImage = imageInfo(video.getCover());
            materialInfo.videoInfoList.add(info);
        }
        renderStyles.templateType = template.getTemplateType();
        renderStyles.skipStyle = template.getSkipStyle();
        renderStyles.orientation = template.getOrientation();
        renderStyles.displayMode = template.getDisplayMode();
        logoInfo.logoStatus = template.getLogoStatus();
        logoInfo.logoTitle = template.getLogoTitle();
        Interaction interaction = template.getInteraction();
        // AdUtils.getType turns the template's interaction into the int code the views test: 1
        // starts a download, 2 opens the deep link.
        btnInteractionInfo.interactionType = AdUtils.getType(interaction.getType());
        btnInteractionInfo.floatingLayerStyle = interaction.getLayerStyle();
        btnInteractionInfo.deepLink = interaction.getDeepLink();
        btnInteractionInfo.webUrl = interaction.getWebUrl();
        btnInteractionInfo.triggerStyle = interaction.getTriggerStyle();
        downloadStartMonitorUrls.addAll(template.getDownloadStartMonitorUrlsList());
        viewMonitorUrls.addAll(template.getViewMonitorUrlsList());
        videoViewMonitorUrls.addAll(template.getVideoViewMonitorUrlsList());
        winNoticeUrls.addAll(template.getWinNoticeUrlsList());
        // Entries are copied into this ad's own HashMap; the template's map itself is not kept.
        mediaExtraInfoMap.putAll(template.getMediaExtraMap());
    }

    private static ImageInfo imageInfo(Image image) {
        ImageInfo info = new ImageInfo();
        info.imageUrl = image.getUrl();
        info.width = image.getWidth();
        info.height = image.getHeight();
        return info;
    }

    /** Template type, skip style, orientation (1: landscape) and display mode (0: full screen). */
    public static class RenderStyles implements Serializable {
        public int templateType;
        public int skipStyle;
        public int orientation;
        public int displayMode;
    }

    /** Material type with its images and videos. */
    public static class MaterialInfo implements Serializable {
        public int materialType;
        public List<ImageInfo> imageInfoList = new ArrayList<>();
        public List<VideoInfo> videoInfoList = new ArrayList<>();

        /** The ad's picture: its first image, else its first video's cover; null without either. */
        public ImageInfo picture() {
            // Example: no images and two videos give the first video's cover; no images and no
            // videos give null.
            return imageInfoList.size() > 0 ? imageInfoList.get(0)
                    : videoInfoList.size() > 0 ? videoInfoList.get(0).coverImage : null;
        }
    }

    /** A video: its URL, when the URL expires (epoch seconds), its length in seconds and cover. */
    public static class VideoInfo implements Serializable {
        public String videoUrl;
        public long urlExpires;
        public int duration;
        public ImageInfo coverImage;
    }

    /** Whether the ad's logo shows (status 1) and its title. */
    public static class LogoInfo implements Serializable {
        public int logoStatus;
        public String logoTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value reachable from this object, each mediaExtraInfoMap value included, must be
        // Serializable for this write to succeed.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            // Returns a deserialized copy, not the sender's instance.
            return (AdInfo) in.readSerializable();
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
