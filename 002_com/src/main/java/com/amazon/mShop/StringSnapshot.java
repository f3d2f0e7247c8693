package com.amazon.mShop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A string value as it was when the snapshot was taken, kept across an activity's saved state, to
 * tell later whether the value has changed since.
 */
public abstract class StringSnapshot implements Parcelable {

    private final String mValue;

    protected StringSnapshot() {
        mValue = getCurrentValue();
    }

    protected StringSnapshot(final Parcel in) {
        mValue = in.readString();
    }

    /**
     * @return the value as it is now
     */
    protected abstract String getCurrentValue();

    /**
     * A value that was unset when the snapshot was taken has not changed: only a change from one
     * value to another counts.
     */
    public boolean hasValueChanged() {
        return mValue != null && !mValue.equals(getCurrentValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mValue);
    }
}
