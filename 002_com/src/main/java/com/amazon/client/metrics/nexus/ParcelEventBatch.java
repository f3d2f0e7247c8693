/*
 * Carries one event file across a Parcel: an open file descriptor, the file name, the event count
 * and per-event record times and sizes. The Parcel constructor and writeToParcel must handle these
 * fields in the same order, and Android uses CREATOR to rebuild an instance on the receiving side.
 */
package com.amazon.client.metrics.nexus;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

class ParcelEventBatch implements Parcelable {
    private final ParcelFileDescriptor mParcelFD;
    private final String mEventFileName;

    private final int mNumEvents;

    private final long[] mRecordTimes;
    private final int[] mEventSizes;

    public static final Creator<ParcelEventBatch> CREATOR = new Creator<ParcelEventBatch>() {
        @Override
        public ParcelEventBatch createFromParcel(Parcel in) {
            return new ParcelEventBatch(in);
        }

        @Override
        public ParcelEventBatch[] newArray(int size) {
            return new ParcelEventBatch[size];
        }
    };

    protected ParcelEventBatch(Parcel in) {
        mParcelFD = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        mEventFileName = in.readString();
        mNumEvents = in.readInt();
        // createLongArray and createIntArray give back the arrays as written, including null when
        // a null array was written.
        mRecordTimes = in.createLongArray();
        mEventSizes = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as read in the Parcel constructor
        dest.writeParcelable(mParcelFD, flags);
        dest.writeString(mEventFileName);
        dest.writeInt(mNumEvents);
        dest.writeLongArray(mRecordTimes);
        dest.writeIntArray(mEventSizes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ParcelFileDescriptor getParcelFD() {
        return mParcelFD;
    }

    public String getEventFileName() {
        return mEventFileName;
    }

    public int getNumEvents() {
        return mNumEvents;
    }

    /**
     * Returns the held array itself, so a caller that changes it changes this batch.
     */
    public long[] getRecordTimes() {
        return mRecordTimes;
    }

    public int[] getEventSizes() {
        return mEventSizes;
    }
}
