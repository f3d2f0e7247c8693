package com.amazon.mShop.permission.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Preconditions;

/**
 * Container for fields used to build permission interstitials.
 */
public final class InterstitialConfiguration implements Parcelable {

    /**
     * Supported set of UI templates an interstitial UI can adopt.
     */
    public enum Template {
        /**
         * Shows the interstitial as a full screen page.
         */
        FULLSCREEN,

        /**
         * Shows the interstitial as a bottom sheet.
         */
        BOTTOM_SHEET
    }

    private Template mTemplate;
    private String mTitle;
    private String mDescription;
    private String mAllowButtonTitle;
    /**
     * Stays 0 when imageResourceId is never called.
     */
    private int mImageResId;

    private InterstitialConfiguration() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later field.
     */
    private InterstitialConfiguration(final Parcel src) {
        // Enums serialize by constant name, so renaming a Template constant breaks reading it
        // back.
        mTemplate = (Template) src.readSerializable();
        mTitle = src.readString();
        mDescription = src.readString();
        mAllowButtonTitle = src.readString();
        mImageResId = src.readInt();
    }

    public Template getTemplate() {
        return mTemplate;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getAllowButtonTitle() {
        return mAllowButtonTitle;
    }

    public int getImageResourceId() {
        return mImageResId;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeSerializable(mTemplate);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mAllowButtonTitle);
        dest.writeInt(mImageResId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    public static final Creator<InterstitialConfiguration> CREATOR = new Creator<InterstitialConfiguration>() {

        @Override
        public InterstitialConfiguration createFromParcel(final Parcel in) {
            return new InterstitialConfiguration(in);
        }

        @Override
        public InterstitialConfiguration[] newArray(final int size) {
            return new InterstitialConfiguration[size];
        }
    };

    /**
     * Builder object which is used to set various values required when creating instances of
     * {@link InterstitialConfiguration}.
     */
    public static class Builder {
        /**
         * build() returns this same instance, so setters called after build() still change the
         * built configuration, and repeated builds share one object.
         */
        private InterstitialConfiguration mInterstitialConfiguration;

        /**
         * Instantiates a new instance of {@link Builder}.
         */
        public Builder() {
            mInterstitialConfiguration = new InterstitialConfiguration();
        }

        /**
         * Builds the final {@link InterstitialConfiguration} instance after performing necessary
         * checks for all mandatory fields.
         */
        public InterstitialConfiguration build() {
            // Guava throws IllegalArgumentException on failure. Empty strings pass. The
            // allow-button title and image ID are not checked and may stay null or 0.
            Preconditions.checkArgument(mInterstitialConfiguration.getTemplate() != null,
                    "Interstitial template cannot be null.");
            Preconditions.checkArgument(mInterstitialConfiguration.getTitle() != null,
                    "Interstitial title cannot be null.");
            Preconditions.checkArgument(mInterstitialConfiguration.getDescription() != null,
                    "Interstitial description cannot be null.");

            return mInterstitialConfiguration;
        }

        /**
         * @param template one of the supported permission interstitial UI templates. This field is mandatory.
         * @return {@link Builder} instance to allow method chaining.
         */
        public Builder template(final Template template) {
            mInterstitialConfiguration.mTemplate = template;
            return this;
        }

        /**
         * @param title title message which should be on the interstitial UI. This field is mandatory.
         * @return {@link Builder} instance to allow method chaining.
         */
        public Builder title(final String title) {
            mInterstitialConfiguration.mTitle = title;
            return this;
        }

        /**
         * @param description description message which must be shown on the interstitial page.
         *                    This field is mandatory.
         * @return {@link Builder} instance to allow method chaining.
         */
        public Builder description(final String description) {
            mInterstitialConfiguration.mDescription = description;
            return this;
        }

        /**
         * @param allowButtonTitle will be used for allow-button on the permission interstitial UI.
         *
         * @return {@link Builder} instance to allow method chaining.
         */
        public Builder allowButtonTitle(final String allowButtonTitle) {
            mInterstitialConfiguration.mAllowButtonTitle = allowButtonTitle;
            return this;
        }

        /**
         * @param resId resource identifier which represents the drawable image which must be
         *              displayed on the interstitial page.
         * @return {@link Builder} instance to allow method chaining.
         */
        public Builder imageResourceId(final int resId) {
            mInterstitialConfiguration.mImageResId = resId;
            return this;
        }
    }
}
