/*
 * Round-trips Parcelable objects through raw Parcel bytes; toBytes and fromBytes recycle their
 * pooled parcels, while toParcel leaves recycling to its caller.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {

    public static byte[] toBytes(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static <T> T fromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = toParcel(bytes);
        T newT = creator.createFromParcel(parcel);
        parcel.recycle();
        return newT;
    }

    public static Parcel toParcel(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Rewinds so that reading starts at the first unmarshalled byte.
        parcel.setDataPosition(0);
        return parcel;
    }

}
