package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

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
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return (AdInfo) in.readSerializable();
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
