package com.amazon.retailsearch.android.ui;

/**
 * Told when the tracking info of the shown results has loaded.
 */
public interface TrackingInfoLoadedListener {

    void onTrackingInfoLoaded(String trackingInfo);
}
