/*
 * Parcelable value passed through the ResultReceiver bundle that records which kind of request a
 * user answered, what they did, and when the item was created. writeToParcel and readFromParcel
 * must keep the same field order (int, int, long).
 */
package com.amazon.android.address.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

public class UserActionItem implements Parcelable {

    /**
     * Request kinds stored in mRequestType.
     */
    public static final int REQUEST_TYPE_LOCATION_PERMISSION = 1;
    public static final int REQUEST_TYPE_UPDATE_LOCATION = 2;

    /**
     * Outcomes stored in mAction.
     */
    public static final int ACTION_ALLOWED = 1;
    public static final int ACTION_DENIED = 2;
    public static final int ACTION_DIALOG_NOT_AVAILABLE = 3;

    private int mRequestType;
    private int mAction;
    /**
     * Wall-clock milliseconds taken at construction. When unparcelled, the value is read back
     * rather than taken anew, so it keeps the sender's time.
     */
    private long mCreatedTimeMillis;

    public UserActionItem(int requestType, int action) {
        mRequestType = requestType;
        mAction = action;
        mCreatedTimeMillis = System.currentTimeMillis();
    }

    /**
     * Used only by CREATOR; every field comes from the parcel.
     */
    private UserActionItem(Parcel source) {
        readFromParcel(source);
    }

    public int getRequestType() {
        return mRequestType;
    }

    public int getAction() {
        return mAction;
    }

    public long getCreatedTimeMillis() {
        return mCreatedTimeMillis;
    }

    public void setCreatedTimeMillis(long createdTimeMillis) {
        mCreatedTimeMillis = createdTimeMillis;
    }

    @Override
    public String toString() {
        return "UserActionItem{" +
                "mRequestType=" + mRequestType +
                ", mAction=" + mAction +
                ", mCreatedTimeMillis=" + mCreatedTimeMillis +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match readFromParcel exactly, or the fields are read back shifted.
        dest.writeInt(mRequestType);
        dest.writeInt(mAction);
        dest.writeLong(mCreatedTimeMillis);
    }

    /**
     * Static CREATOR field that Parcelable requires for rebuilding instances from a parcel.
     */
    public static final Creator<UserActionItem> CREATOR = new Creator<UserActionItem>() {
        @Override
        public UserActionItem createFromParcel(Parcel source) {
            return new UserActionItem(source);
        }

        @Override
        public UserActionItem[] newArray(int size) {
            return new UserActionItem[size];
        }
    };

    private void readFromParcel(Parcel source) {
        mRequestType = source.readInt();
        mAction = source.readInt();
        mCreatedTimeMillis = source.readLong();
    }

}
