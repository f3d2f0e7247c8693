package com.amazon.mobile.mash.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of pages that a page walks back through, one step at a time, for example when
 * modals close one after another. Parcelable, so it travels in navigation results.
 */
public class NavStackSequence implements Parcelable {
    private final List<String> mElements;
    private int mIndex;

    /**
     * Starts past the last element, so the first step back reaches it.
     */
    public NavStackSequence(List<String> elements) {
        mElements = new ArrayList<>(elements);
        mIndex = mElements.size();
    }

    /**
     * Steps back one element and returns it; null once the sequence is used up.
     */
    public String decrementIndexAndGetElement() {
        if (mIndex > 0) {
            mIndex--;
            return mElements.get(mIndex);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mElements);
        dest.writeInt(mIndex);
    }

    public static final Creator<NavStackSequence> CREATOR = new Creator<NavStackSequence>() {
        @Override
        public NavStackSequence createFromParcel(Parcel source) {
            NavStackSequence sequence = new NavStackSequence(source.createStringArrayList());
            sequence.mIndex = source.readInt();
            return sequence;
        }

        @Override
        public NavStackSequence[] newArray(int size) {
            return new NavStackSequence[size];
        }
    };
}
