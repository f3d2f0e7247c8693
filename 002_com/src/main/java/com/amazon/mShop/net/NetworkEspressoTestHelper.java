package com.amazon.mShop.net;

import android.util.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Helps debug builds' UI tests see the network requests of the app's start: the addresses asked for between
 * the start and the moment the app is ready for the customer are kept, and logged once it is ready.
 */
class NetworkEspressoTestHelper {

    private static final String TAG = NetworkEspressoTestHelper.class.getSimpleName();

    private final List<URI> mStartupUris = new ArrayList<URI>();
    private boolean mRecording = true;

    synchronized void onAppStartedInBackground() {
        mRecording = false;
        mStartupUris.clear();
    }

    synchronized void onReadyForUserInteraction() {
        if (mRecording) {
            Log.i(TAG, "Requests before ready for user interaction: " + mStartupUris);
        }
        mRecording = false;
    }

    synchronized void recordUri(final URI uri) {
        if (mRecording) {
            mStartupUris.add(uri);
        }
    }
}
