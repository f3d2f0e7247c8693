package com.amazon.mShop.util;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

/**
 * Measures a saved-state bundle, which Android sends through a binder transaction of at most
 * 1 MB, and logs its size and what each of its entries adds to it.
 */
public class BundleAuditor {

    private static final String TAG = BundleAuditor.class.getSimpleName();

    /**
     * The binder's transaction buffer; a bundle this large cannot be saved.
     */
    static final int TRANSACTION_LIMIT_BYTES = 1024 * 1024;

    private final Bundle mBundle;

    public BundleAuditor(final Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Logs the sizes under the tag, as a warning when the bundle reaches the transaction limit.
     *
     * @return the bundle's size in bytes
     */
    public int audit(final String tag) {
        final int size = sizeOf(mBundle);
        final StringBuilder entries = new StringBuilder();
        for (final String key : mBundle.keySet()) {
            final Bundle without = new Bundle(mBundle);
            without.remove(key);
            entries.append(' ').append(key).append('=').append(size - sizeOf(without));
        }
        final String message = tag + ": " + size + " bytes;" + entries;
        if (size >= TRANSACTION_LIMIT_BYTES) {
            Log.w(TAG, message);
        } else {
            Log.d(TAG, message);
        }
        return size;
    }

    private static int sizeOf(final Bundle bundle) {
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }
}
