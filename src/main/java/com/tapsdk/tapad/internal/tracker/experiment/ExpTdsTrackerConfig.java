/*
 * Parcelable settings of one event tracker, carried between Android components as a flat parcel of
 * seventeen fields: the log store's destination and keys, batching, and the app and device values
 * attached to each event. The parcel constructor and writeToParcel must list the fields in the
 * same order with the same types, since a Parcel holds no field names.
 */
package com.tapsdk.tapad.internal.tracker.experiment;

import android.os.Parcel;
import android.os.Parcelable;

/** One event tracker: its name, where its batches go (log store, keys) and the app values sent with each event. */
public class ExpTdsTrackerConfig implements Parcelable {
    public String name;
    public String trackerName;
    public String topic;
    public String host;
    /**
     * Defaults to 1 only through the no-argument constructor; a config rebuilt from a parcel
     * always takes the written value, even 0.
     */
    public int batchSize = 1;
    public String project;
    public String logStore;
    public String accessKeyId;
    public String accessKeySecret;
    public int sdkVersion;
    public String sdkVersionName;
    public String appPackageName;
    public String appVersion;
    public String ram;
    public String rom;
    public String networkType;
    public String mobileType;

    public ExpTdsTrackerConfig() {
    }

    /**
     * Reads mirror writeToParcel one for one; a field added, removed or moved on one side only
     * shifts every later value, so for example swapping host and batchSize would read string data
     * as an int.
     */
    protected ExpTdsTrackerConfig(Parcel in) {
        name = in.readString();
        trackerName = in.readString();
        topic = in.readString();
        host = in.readString();
        batchSize = in.readInt();
        project = in.readString();
        logStore = in.readString();
        accessKeyId = in.readString();
        accessKeySecret = in.readString();
        sdkVersion = in.readInt();
        sdkVersionName = in.readString();
        appPackageName = in.readString();
        appVersion = in.readString();
        ram = in.readString();
        rom = in.readString();
        networkType = in.readString();
        mobileType = in.readString();
    }

    /**
     * The two ints, batchSize and sdkVersion, sit between strings; their writeInt calls must stay
     * in step with the readInt calls in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(trackerName);
        dest.writeString(topic);
        dest.writeString(host);
        dest.writeInt(batchSize);
        dest.writeString(project);
        dest.writeString(logStore);
        dest.writeString(accessKeyId);
        dest.writeString(accessKeySecret);
        dest.writeInt(sdkVersion);
        dest.writeString(sdkVersionName);
        dest.writeString(appPackageName);
        dest.writeString(appVersion);
        dest.writeString(ram);
        dest.writeString(rom);
        dest.writeString(networkType);
        dest.writeString(mobileType);
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this static CREATOR to rebuild the class, as readParcelable in
     * ExpTrackMessage does.
     */
    public static final Creator<ExpTdsTrackerConfig> CREATOR = new Creator<ExpTdsTrackerConfig>() {
        @Override
        public ExpTdsTrackerConfig createFromParcel(Parcel in) {
            return new ExpTdsTrackerConfig(in);
        }

        @Override
        public ExpTdsTrackerConfig[] newArray(int size) {
            return new ExpTdsTrackerConfig[size];
        }
    };
}
