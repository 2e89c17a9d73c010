/*
 * Parcelable, so it can go into an Intent or Bundle; writeToParcel and the Parcel constructor must
 * handle the fields in the same order, adInfo then filePath, or the fields read back wrong.
 */
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/** A download ad whose APK was downloaded and not yet installed, with the APK's path. */
public class UninstalledAdInfo implements Parcelable {
    public AdInfo adInfo;
    public String filePath;

    public UninstalledAdInfo(AdInfo adInfo, String filePath) {
        this.adInfo = adInfo;
        this.filePath = filePath;
    }

    protected UninstalledAdInfo(Parcel in) {
        // AdInfo's class loader lets the parcel find AdInfo's CREATOR when it rebuilds the nested
        // object.
        adInfo = in.readParcelable(AdInfo.class.getClassLoader());
        filePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(adInfo, flags);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android finds this public static field by its name, CREATOR, to rebuild instances from a
     * parcel.
     */
    public static final Creator<UninstalledAdInfo> CREATOR = new Creator<UninstalledAdInfo>() {
        @Override
        public UninstalledAdInfo createFromParcel(Parcel in) {
            return new UninstalledAdInfo(in);
        }

        @Override
        public UninstalledAdInfo[] newArray(int size) {
            return new UninstalledAdInfo[size];
        }
    };
}
