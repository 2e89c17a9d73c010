/*
 * Parcelable wrapper for a tracker's list of unsent events, so the whole list can be written out
 * as one parcel. It writes a typed list and reads it back through ExpTrackMessage.CREATOR into a
 * fresh ArrayList.
 */
package com.tapsdk.tapad.internal.tracker.experiment.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The unsent events of a tracker, as saved to its cache file. */
public class ExpTrackMessageList implements Parcelable {
    public List<ExpTrackMessage> trackMessageList;

    public ExpTrackMessageList(List<ExpTrackMessage> trackMessageList) {
        this.trackMessageList = trackMessageList;
    }

    protected ExpTrackMessageList(Parcel in) {
        // readTypedList fills a list that must already exist, hence the new ArrayList before it.
        trackMessageList = new ArrayList<>();
        in.readTypedList(trackMessageList, ExpTrackMessage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A typed list is written without per-item class names, so reading relies on every element
        // being an ExpTrackMessage.
        dest.writeTypedList(trackMessageList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpTrackMessageList> CREATOR = new Creator<ExpTrackMessageList>() {
        @Override
        public ExpTrackMessageList createFromParcel(Parcel in) {
            return new ExpTrackMessageList(in);
        }

        @Override
        public ExpTrackMessageList[] newArray(int size) {
            return new ExpTrackMessageList[size];
        }
    };
}
