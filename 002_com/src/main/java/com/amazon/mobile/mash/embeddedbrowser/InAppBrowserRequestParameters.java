/*
 * Carries one browser launch's timing and identifiers to the metric recorder, and can be written
 * to and rebuilt from a Parcel. The constructor normalizes its input. A non-positive start time
 * becomes the current time, a null caller leaves both caller fields at "unknown", and the
 * third-party URL is kept only as the short identifier produced by getIdentifier.
 */
package com.amazon.mobile.mash.embeddedbrowser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters needed for native control of embeddedbrowser
 */
public class InAppBrowserRequestParameters implements Parcelable {
    private long mNavigationStartTime;
    private String mLaunchType;
    private String mCallerPageFullIdentifier = "unknown";
    private String mCallerPageIdentifier = "unknown";
    private String mThirdPartyPageIdentifier = "unknown";

    public InAppBrowserRequestParameters(final long navigationStartTime,
            final String launchType,
            final String callerPageFullIdentifier,
            final String thirdPartyPageFullIdentifier) {
        // Zero or negative start times are replaced by the construction time, so timer metrics
        // measure from this point instead of from the epoch.
        if (navigationStartTime <= 0) {
            mNavigationStartTime = System.currentTimeMillis();
        } else {
            mNavigationStartTime = navigationStartTime;
        }
        mLaunchType = launchType;
        // An empty caller string is stored unchanged as the full identifier, while its short form
        // becomes "unknown".
        if (callerPageFullIdentifier != null) {
            mCallerPageFullIdentifier = callerPageFullIdentifier;
            mCallerPageIdentifier = EmbeddedBrowserMetricRecorder.getIdentifier(callerPageFullIdentifier);
        }
        // A null or empty third-party identifier also ends up as "unknown".
        mThirdPartyPageIdentifier = EmbeddedBrowserMetricRecorder.getIdentifier(thirdPartyPageFullIdentifier);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: long, launch type, short
     * caller, third party, full caller.
     */
    protected InAppBrowserRequestParameters(Parcel in) {
        mNavigationStartTime = in.readLong();
        mLaunchType = in.readString();
        mCallerPageIdentifier = in.readString();
        mThirdPartyPageIdentifier = in.readString();
        mCallerPageFullIdentifier = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the Parcel constructor to match would swap fields
        // when the object is rebuilt.
        dest.writeLong(mNavigationStartTime);
        dest.writeString(mLaunchType);
        dest.writeString(mCallerPageIdentifier);
        dest.writeString(mThirdPartyPageIdentifier);
        dest.writeString(mCallerPageFullIdentifier);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<InAppBrowserRequestParameters> CREATOR = new Creator<InAppBrowserRequestParameters>() {
        @Override
        public InAppBrowserRequestParameters createFromParcel(Parcel in) {
            return new InAppBrowserRequestParameters(in);
        }

        @Override
        public InAppBrowserRequestParameters[] newArray(int size) {
            return new InAppBrowserRequestParameters[size];
        }
    };

    public long getNavigationStartTime() {
        return mNavigationStartTime;
    }

    public String getLaunchType() {
        return mLaunchType;
    }

    public String getCallerPageIdentifier() {
        return mCallerPageIdentifier;
    }

    public String getCallerPageFullIdentifier() {
        return mCallerPageFullIdentifier;
    }

    public String getThirdPartyPageIdentifier() {
        return mThirdPartyPageIdentifier;
    }
};
