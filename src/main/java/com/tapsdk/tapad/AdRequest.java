/*
 * Parcelable ad request. writeToParcel and the Parcel constructor handle spaceId, requestId, width
 * and height in the same order, so the two must change together or fields shift.
 */
package com.tapsdk.tapad;

import android.os.Parcel;
import android.os.Parcelable;

/** One ad request: the ad space, the request's id, and the size the app accepts for express views. */
public class AdRequest implements Parcelable {
    public long spaceId;
    /**
     * Starts empty rather than null; if null is written, the parcel brings null back.
     */
    public String requestId = "";
    /**
     * Both sizes stay 0 unless the app sets them.
     */
    public int expressViewAcceptedWidth;
    public int expressViewAcceptedHeight;

    public AdRequest() {
    }

    protected AdRequest(Parcel in) {
        spaceId = in.readLong();
        requestId = in.readString();
        expressViewAcceptedWidth = in.readInt();
        expressViewAcceptedHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(spaceId);
        dest.writeString(requestId);
        dest.writeInt(expressViewAcceptedWidth);
        dest.writeInt(expressViewAcceptedHeight);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild the object from a parcel.
     */
    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel in) {
            return new AdRequest(in);
        }

        @Override
        public AdRequest[] newArray(int size) {
            // Returns an array of nulls of the given size, as Parcelable arrays need.
            return new AdRequest[size];
        }
    };
}
