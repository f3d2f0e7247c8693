/*
 * Carries an asin and package name pair across Android Parcels. writeToParcel writes the two
 * strings in order, and CREATOR rebuilds an instance by reading them back through the Parcel
 * constructor.
 */
package com.amazon.mas.client.locker.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.logging.Logger;

public class ParcelableLockerNotification implements Parcelable {
    private static final Logger LOG = Logger.getLogger(ParcelableLockerNotification.class);

    private final String asin;
    private final String packageName;

    public ParcelableLockerNotification(String asin, String packageName) {
        this.asin = asin;
        this.packageName = packageName;
    }

    /**
     * This must read in the exact order writeToParcel writes. Swapping the two reads would
     * exchange asin and packageName.
     */
    public ParcelableLockerNotification(Parcel in) {
        asin = in.readString();
        packageName = in.readString();
    }

    public String getAsin() {
        return asin;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        LOG.v("writeToParcel with flag=" + flags);
        out.writeString(asin);
        out.writeString(packageName);
    }


    public static final Parcelable.Creator<ParcelableLockerNotification> CREATOR
            = new Parcelable.Creator<ParcelableLockerNotification>() {
        public ParcelableLockerNotification createFromParcel(Parcel in) {
            return new ParcelableLockerNotification(in);
        }

        public ParcelableLockerNotification[] newArray(int size) {
            return new ParcelableLockerNotification[size];
        }
    };
}
