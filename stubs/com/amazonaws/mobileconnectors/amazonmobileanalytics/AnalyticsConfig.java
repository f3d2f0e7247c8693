// Stand-in for the AWS mobile analytics client's settings (README: Stand-ins): the analytics service can't be reached
// from this machine; it holds the members that the SSNAP Pinpoint metrics sink calls.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

/** How the analytics client delivers its events. */
public class AnalyticsConfig {
    private boolean mAllowsWANDelivery;

    /** Whether events may be sent over a mobile network, not only over Wi-Fi. */
    public AnalyticsConfig withAllowsWANDelivery(final boolean allowsWANDelivery) {
        mAllowsWANDelivery = allowsWANDelivery;
        return this;
    }
}
