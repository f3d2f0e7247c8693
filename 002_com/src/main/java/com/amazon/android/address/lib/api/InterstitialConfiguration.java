/*
 * Carries four interstitial texts, set through its Builder, across activity or process boundaries
 * as a Parcelable. writeToParcel writes title, description, allow and deny text in that order, and
 * the Parcel constructor, reached through CREATOR, reads them back in the same order. Any text
 * left unset in the builder stays null and travels as a null string.
 */
package com.amazon.android.address.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The texts of an interstitial that {@link PermissionRequestActivity} shows before or instead of
 * the system's permission dialog: title, description and the two buttons' labels. A caller can
 * hand one in with the activity's intent for the fallback interstitial.
 */
public class InterstitialConfiguration implements Parcelable {

    private final String mTitle;
    private final String mDescription;
    private final String mAllowButtonText;
    private final String mDenyButtonText;

    private InterstitialConfiguration(final Builder builder) {
        mTitle = builder.mTitle;
        mDescription = builder.mDescription;
        mAllowButtonText = builder.mAllowButtonText;
        mDenyButtonText = builder.mDenyButtonText;
    }

    /**
     * Reads must match the write order in writeToParcel exactly; swapping two reads would put,
     * say, the allow label where the title belongs, with no error raised.
     */
    private InterstitialConfiguration(final Parcel source) {
        mTitle = source.readString();
        mDescription = source.readString();
        mAllowButtonText = source.readString();
        mDenyButtonText = source.readString();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getAllowButtonText() {
        return mAllowButtonText;
    }

    public String getDenyButtonText() {
        return mDenyButtonText;
    }

    /**
     * 0 says the parcel holds no file descriptors; only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mAllowButtonText);
        dest.writeString(mDenyButtonText);
    }

    /**
     * Android looks up this field by the name CREATOR when unparcelling, so it has to stay public
     * and static.
     */
    public static final Creator<InterstitialConfiguration> CREATOR = new Creator<InterstitialConfiguration>() {
        @Override
        public InterstitialConfiguration createFromParcel(final Parcel source) {
            return new InterstitialConfiguration(source);
        }

        @Override
        public InterstitialConfiguration[] newArray(final int size) {
            // Returns an array of nulls of the requested size, used when a parcel holds an array
            // of these objects.
            return new InterstitialConfiguration[size];
        }
    };

    /**
     * Setters return the builder for chaining; build copies the four texts, so one builder can
     * yield several configurations.
     */
    public static final class Builder {
        private String mTitle;
        private String mDescription;
        private String mAllowButtonText;
        private String mDenyButtonText;

        public Builder interstitialTitle(final String title) {
            mTitle = title;
            return this;
        }

        public Builder interstitialDescription(final String description) {
            mDescription = description;
            return this;
        }

        public Builder interstitialAllowButtonText(final String allowButtonText) {
            mAllowButtonText = allowButtonText;
            return this;
        }

        public Builder interstitialDenyButtonText(final String denyButtonText) {
            mDenyButtonText = denyButtonText;
            return this;
        }

        public InterstitialConfiguration build() {
            return new InterstitialConfiguration(this);
        }
    }
}
