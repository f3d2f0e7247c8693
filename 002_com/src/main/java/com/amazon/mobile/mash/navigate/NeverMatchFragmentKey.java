/*
 * Singleton FragmentKey whose matches always returns false, so an item keyed with it never matches
 * any key, itself included. It has no fields, so nothing is written to a parcel.
 */
package com.amazon.mobile.mash.navigate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An implementation of {@link FragmentKey} which indicates that this fragment
 * should never be matched with another fragment.
 */
final class NeverMatchFragmentKey implements FragmentKey {
    final static NeverMatchFragmentKey INSTANCE = new NeverMatchFragmentKey();

    private NeverMatchFragmentKey() {
        // no-op
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // no-op
    }

    public static final Creator<NeverMatchFragmentKey> CREATOR = new Creator<NeverMatchFragmentKey>() {
        @Override
        public NeverMatchFragmentKey createFromParcel(Parcel source) {
            // Returning INSTANCE keeps a single shared object even after unparceling.
            return INSTANCE;
        }

        @Override
        public NeverMatchFragmentKey[] newArray(int size) {
            return new NeverMatchFragmentKey[size];
        }
    };

    @Override
    public boolean matches(FragmentKey other) {
        return false;
    }
}
