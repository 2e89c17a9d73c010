/*
 * Parcelable record of one tracked event: its tracker config, the event's key-value contents, a
 * creation time and the common device values. writeToParcel nests the config as a parcelable and
 * writes both maps generically; the parcel constructor reads them back in the same order, filling
 * the maps made by the field initializers.
 */
package com.tapsdk.tapad.internal.tracker.experiment.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.tapsdk.tapad.internal.tracker.experiment.ExpTdsTrackerConfig;

import java.util.HashMap;
import java.util.Map;

/** One tracked event: its tracker, its values, when it happened (seconds) and the device values. */
public class ExpTrackMessage implements Parcelable {
    public ExpTdsTrackerConfig tdsTrackerConfig;
    /**
     * Initialized here so the parcel constructor has a map to read into; the public constructor
     * stores the caller's map object itself in place of this one.
     */
    public Map<String, String> logContentsMap = new HashMap<>();
    public long createTime;
    public Map<String, String> logCommonParams = new HashMap<>();

    public ExpTrackMessage(ExpTdsTrackerConfig config, Map<String, String> contents, long createTime, Map<String, String> commonParams) {
        this.tdsTrackerConfig = config;
        this.logContentsMap = contents;
        this.createTime = createTime;
        this.logCommonParams = commonParams;
    }

    protected ExpTrackMessage(Parcel in) {
        // Passing the config's own class loader lets Parcel find ExpTdsTrackerConfig.CREATOR.
        tdsTrackerConfig = in.readParcelable(ExpTdsTrackerConfig.class.getClassLoader());
        // readMap adds into the existing map; the field initializers have already run, so it is an
        // empty HashMap at this point.
        in.readMap(logContentsMap, String.class.getClassLoader());
        createTime = in.readLong();
        in.readMap(logCommonParams, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tdsTrackerConfig, flags);
        dest.writeMap(logContentsMap);
        dest.writeLong(createTime);
        dest.writeMap(logCommonParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpTrackMessage> CREATOR = new Creator<ExpTrackMessage>() {
        @Override
        public ExpTrackMessage createFromParcel(Parcel in) {
            return new ExpTrackMessage(in);
        }

        @Override
        public ExpTrackMessage[] newArray(int size) {
            return new ExpTrackMessage[size];
        }
    };
}
