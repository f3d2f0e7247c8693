package com.amazon.avod.config;

import amazon.android.config.ConfigBase;
import amazon.android.config.ConfigType;
import amazon.android.config.ConfigurationValue;

import com.amazon.avod.core.constants.ContentType;
import com.amazon.avod.settings.DownloadQuality;
import com.amazon.avod.settings.MobileStreamingQuality;
import com.amazon.avod.util.CastUtils;

/**
 * UserConfig is a simple config class for user preferences.
 *
 */
public class UserConfig extends ConfigBase {
    /**
     * Preference keys.
     */
    public enum Key {
        /**
         * Determines whether or not the '3G/4G Wifi Notice' dialog will be bypassed
         */
        ALLOW_DOWNLOAD_OVER_3G_4G("bypass_Wifi"),

        ART_SUPPORT_WARNING("art_support_warning"),

        /**
         * Determines whether or not the 'HD Notice' dialog will be bypassed
         */
        HD_NOTICE_PREF("bypass_HD_Notice"),

        /**
         * The HD download quality the user chose to download with
         */
        HD_DOWNLOAD_QUALITY_PREF("hd_chosen_download_quality"),
        /**
         * The SD download quality the user chose to download with
         */
        SD_DOWNLOAD_QUALITY_PREF("sd_chosen_download_quality"),

        WATCHLIST_LAST_PRIME_TOGGLE("wl_last_prime_toggle"),

        WATCHLIST_LAST_AVOD_TOGGLE("wl_last_avod_toggle"),

        WATCHLIST_LAST_CC_TOGGLE("wl_last_cc_toggle"),

        WATCHLIST_LAST_CONTENT_TYPE("wl_last_content_type"),

        WATCHLIST_LAST_SORT("wl_last_sort"),

        YVL_LAST_CLOUD_DEVICE_TOGGLE("yvl_last_cloud_device_toggle"),

        YVL_LAST_CONTENT_TYPE("yvl_last_content_type"),

        YVL_LAST_SORT("yvl_last_sort"),

        WELCOME_SCREEN_DISPLAYED_URL("welcome_screen_displayed_url"),

        PERFORMANCE_METRICS_ENABLED("performance_metrics_enabled"),
        /**
         * Determines whether or not the 'Buffering Limit Reached Notice' dialog will be bypassed 
         */
        BUFFERING_LIMIT_REACHED_NOTICE_PREF("buffering_limit_reached_Notice"),

        /**
         * Determines whether or not mobile video (Streaming/Download user can access) is enabled
         */
        MOBILE_VIDEO("mobile_video"),

        /**
         * Mobile streaming video quality
         */
        MOBILE_STREAMING_QUALITY("mobile_streaming_quality"),


        /**
         * Determines whether or not the 'Mobile Download Notice' dialog will be bypassed
         */
        MOBILE_DOWNLOAD_NOTICE("mobile_download_notice"),

        /**
         * The HD download quality the user chose to download with
         */
        HD_DOWNLOAD_QUALITY("hd_download_quality"),

        /**
         * The SD download quality the user chose to download with
         */
        SD_DOWNLOAD_QUALITY("sd_download_quality"),

        /**
         * User manually enabled/disabled surround sound mode
         */
        SURROUND_SOUND_5_1("surround_sound_5_1"),

        /**
         * User has seen toast notifying them of download dir and Manage Videos dialog.
         */
        PERSONAL_VIDEOS_LOCATION_TOAST_SHOWN("jp_personal_videos_location_toast_shown"),

        SECOND_SCREEN_ON_BOARDING_PREF("second_screen_on_boarding_pref"),
        /**
         * The lone semicolon ends the constant list, so new keys go above it.
         */
        ;

        /**
         * The key used as a lookup for the preference
         */
        private final String mLookupKey;

        /**
         * Constructor
         * @param key the key to use for this user pref
         */
        private Key(final String key) {
            // The lookup string is the stored preference name. Changing it orphans values saved
            // under the old string. HD_DOWNLOAD_QUALITY_PREF and HD_DOWNLOAD_QUALITY use different
            // strings, so they are separate entries.
            mLookupKey = key;
        }

        /**
         * Gets the key used as a lookup for the preference
         *
         * @return the key used as a lookup for the preference.
         */
        public String getLookupKey() {
            return mLookupKey;
        }
    }

    /**
     * Enum for segregating the different preferences under simple dialog label.
     */
    public enum DisableSimpleDialogPref {
        /**
         * NEVER_SHOW is stored as true and ALWAYS_ASK as false.
         */
        ALWAYS_ASK, NEVER_SHOW
    }

    /**
     * Handles the config change registration
     */
    private final OnConfigChangeUpdater mUserConfigChangeListener = new OnConfigChangeUpdater();
    
    /**
     * Registers a config change listener
     *
     * @param listener a {@link OnConfigChangeListener} to notify when any user config changes
     */
    public void registerOnConfigChangeListener(final OnConfigChangeListener listener) {
        // Among the shown setters, only setMobileVideoEnabled and setMobileStreamingQuality notify
        // listeners. setEnumValue does not.
        mUserConfigChangeListener.registerOnConfigChangeListener(listener);
    }

    /**
     * Alerts all Listeners that a Config Change occurred
     */
    private void onConfigChanged() {
        mUserConfigChangeListener.onConfigChanged();
    }
    
    /**
     * UserConfig Singleton.
     */
    private static class SingletonHolder {
        /**
         * Prevent construction
         */
        private SingletonHolder() {
        }

        /**
         * User Config INSTANCE
         */
        private static final UserConfig INSTANCE = new UserConfig();
    }

    /**
     * @return Returns the singleton INSTANCE of UserConfig.
     */
    public static final UserConfig getInstance() {
        // The holder class is initialised on the first call, which makes creation lazy and
        // thread-safe through class initialisation.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Default {@link MobileStreamingQuality} in case server value is not initialized
     */
    private static final MobileStreamingQuality MOBILE_STREAMING_QUALITY_DEFAULT = MobileStreamingQuality.GOOD;

    /**
     * Default {@link DownloadQuality} for HD content
     */
    private static final DownloadQuality HD_DOWNLOAD_QUALITY_DEFAULT = DownloadQuality.ALWAYS_ASK;

    /**
     * Default {@link DownloadQuality} for SD content
     */
    private static final DownloadQuality SD_DOWNLOAD_QUALITY_DEFAULT = DownloadQuality.GOOD;

    /**
     * Constructor.
     */
    UserConfig() {
        // These three dialog flags have no fields. They are read by lookup key through
        // isSimpleDialogDisabled and default to false, meaning the dialog is shown.
        super(null);
        newBooleanConfigValue(Key.SECOND_SCREEN_ON_BOARDING_PREF.getLookupKey(), false, ConfigType.USER);
        newBooleanConfigValue(Key.HD_NOTICE_PREF.getLookupKey(), false, ConfigType.USER);
        newBooleanConfigValue(Key.BUFFERING_LIMIT_REACHED_NOTICE_PREF.getLookupKey(), false, ConfigType.USER);

    }

    /**
     * Instance field initializers run right after super() and before the constructor body. This
     * entry and the fields below are therefore registered before the three values in the
     * constructor.
     */
    private final ConfigurationValue<Boolean> mPersonalVideosLocationToastShown =
            newBooleanConfigValue(Key.PERSONAL_VIDEOS_LOCATION_TOAST_SHOWN.getLookupKey(), false, ConfigType.USER);
    /**
     * Returns whether or not the disable simple dialog preference is enabled.
     *
     * @return true if the disable simple dialog preference is enabled.
     */
    public boolean isSimpleDialogDisabled(final Key simpleDialogKey) {
        // A null result reads as false, so an unset dialog flag never suppresses the dialog.
        final Boolean val = CastUtils.castTo(getValue(simpleDialogKey.getLookupKey()), Boolean.class);
        return val == null ? false : val.booleanValue();
    }

    /**
     * Sets the value of the setting associated with key.
     *
     * @param enumType the type of the enum.
     * @param key the lookup key of the preference.
     * @param value the enum type value to be set into the configuration.
     */
    public <T extends Enum<T> > void setEnumValue(final Class<T> enumType, final Key key, final T value) {
        // Class objects are compared by identity, which is exact for enum classes.
        if (enumType == DisableSimpleDialogPref.class) {
            // If enum is for simple dialog, use the boolean values of their choice
            final Boolean booleanValue = simpleDialogEnumToBoolean((DisableSimpleDialogPref) value);
            // The choice is stored as "true" or "false", matching the boolean entries that
            // isSimpleDialogDisabled reads.
            this.updateEntry(key.getLookupKey(), booleanValue.toString());
        } else if (enumType == DownloadQuality.class) {
            // If enum is for download quality, use the corresponding int values of
            // their choice
            final Integer intValue = ((DownloadQuality) value).getValue();
            // The int code is stored as text. A quality whose getValue() is 3 is saved as "3",
            // matching the int entries registered for download quality.
            this.updateEntry(key.getLookupKey(), intValue.toString());
        } else {
            // Other enums are stored by name(), so renaming a constant loses saved values. A null
            // value stores null.
            final String s = value == null ? null : value.name();
            // Otherwise use the string value
            this.updateEntry(key.getLookupKey(), s);
        }
    }


    /**
     * Converts a {@link DisableSimpleDialogPref} to boolean
     *
     * @return boolean that corresponds to enum value
     */
    private boolean simpleDialogEnumToBoolean(final DisableSimpleDialogPref value) {
        // A null choice maps to false.
        return DisableSimpleDialogPref.NEVER_SHOW == value;
    }

    /**
     * config saving for 5.1 surround sound mode.
     */
    private final ConfigurationValue<Boolean> mSurroundSound51 =
            newBooleanConfigValue(Key.SURROUND_SOUND_5_1.getLookupKey(), true, ConfigType.USER);

    /**
     * config saving for mobile video enabled.
     */
    private final ConfigurationValue<Boolean> mMobileVideoEnabled =
            newBooleanConfigValue(Key.MOBILE_VIDEO.getLookupKey(), true, ConfigType.USER);

    /**
     * config saving for mobile download notice disabled.
     */
    private final ConfigurationValue<Boolean> mMobileDownloadNotice =
            newBooleanConfigValue(Key.MOBILE_DOWNLOAD_NOTICE.getLookupKey(), false, ConfigType.USER);

    /**
     * whether the user has enabled performance metrics 
     */
    private final ConfigurationValue<Boolean> mPerformanceMetricsEnabled =
            newBooleanConfigValue(Key.PERFORMANCE_METRICS_ENABLED.getLookupKey(), true, ConfigType.USER);

    /**
     * config saving for wl cc toggle filter
     */
    private final ConfigurationValue<Boolean> mWatchlistLastCCToggle =
            newBooleanConfigValue(Key.WATCHLIST_LAST_CC_TOGGLE.getLookupKey(), false, ConfigType.USER);

    /**
     * config saving for wl avod toggle filter
     */
    private final ConfigurationValue<Boolean> mWatchlistLastAvodToggle =
            newBooleanConfigValue(Key.WATCHLIST_LAST_AVOD_TOGGLE.getLookupKey(), false, ConfigType.USER);


    /**
     * config saving for watchlist prime toggle filter
     */
    private final ConfigurationValue<Boolean> mWatchlistLastPrimeToggle =
            newBooleanConfigValue(Key.WATCHLIST_LAST_PRIME_TOGGLE.getLookupKey(), false, ConfigType.USER);

    /**
     * config saving for the most recent sort order
     */
    private final ConfigurationValue<String> mYvlLastSortOrder =
            newStringConfigValue(Key.YVL_LAST_SORT.getLookupKey(), null, ConfigType.USER);

    /**
     * config saving for the most recent content type
     */
    private final ConfigurationValue<String> mYvlLastContentType =
            newStringConfigValue(Key.YVL_LAST_CONTENT_TYPE.getLookupKey(), ContentType.MOVIE.name(), ConfigType.USER);

    /**
     * config saving for the most recent yvl cloud device filter toggle
     */
    private final ConfigurationValue<String> mYvlCoudDeviceToggle =
            newStringConfigValue(Key.YVL_LAST_CLOUD_DEVICE_TOGGLE.getLookupKey(), null, ConfigType.USER);

    /**
     * config saving for the most recent sort order
     */
    private final ConfigurationValue<String> mWatchlistLastSortOrder =
            newStringConfigValue(Key.WATCHLIST_LAST_SORT.getLookupKey(), null, ConfigType.USER);

    /**
     * config saving for the most recent content type
     */
    private final ConfigurationValue<String> mWatchlistLastContentType =
            newStringConfigValue(Key.WATCHLIST_LAST_CONTENT_TYPE.getLookupKey(), ContentType.MOVIE.name(), ConfigType.USER);

    /**
     * A null default means no welcome URL has been recorded yet.
     */
    private final ConfigurationValue<String> mWelcomeScreenDisplayed =
            newStringConfigValue(Key.WELCOME_SCREEN_DISPLAYED_URL.getLookupKey(), null, ConfigType.USER);

    /**
     * Config saving for SD download quality
     */
    private final ConfigurationValue<Integer> mSDDownloadQuality =
            newIntConfigValue(Key.SD_DOWNLOAD_QUALITY.getLookupKey(), SD_DOWNLOAD_QUALITY_DEFAULT.getValue(), ConfigType.USER);

    /**
     * Config saving for HD download quality
     */
    private final ConfigurationValue<Integer> mHDDownloadQuality =
            newIntConfigValue(Key.HD_DOWNLOAD_QUALITY.getLookupKey(), HD_DOWNLOAD_QUALITY_DEFAULT.getValue(), ConfigType.USER);

    /**
     * Config saving for mobile streaming quality
     */
    private final ConfigurationValue<Integer> mMobileStreamingQuality =
            newIntConfigValue(Key.MOBILE_STREAMING_QUALITY.getLookupKey(), MOBILE_STREAMING_QUALITY_DEFAULT.getValue(), ConfigType.USER);


    /**
     * Config saving for server SD download quality
     */
    private final ConfigurationValue<Integer> mSDDownloadQualityServerVal =
            newIntConfigValue("SDDownloadQualityDefault", SD_DOWNLOAD_QUALITY_DEFAULT.getValue(), ConfigType.SERVER);

    /**
     * Config saving for server HD download quality
     */
    private final ConfigurationValue<Integer> mHDDownloadQualityServerVal =
            newIntConfigValue("HDDownloadQualityDefault", HD_DOWNLOAD_QUALITY_DEFAULT.getValue(), ConfigType.SERVER);

    /**
     * Config saving for server mobile streaming quality
     */
    private final ConfigurationValue<Integer> mMobileStreamingQualityServerVal =
            newIntConfigValue("MobileStreamingQualityDefault", MOBILE_STREAMING_QUALITY_DEFAULT.getValue(), ConfigType.SERVER);

    /**
     *  Config saving for server surround sound
     */
    private final ConfigurationValue<Boolean> mSurroundSound51ServerVal =
            newBooleanConfigValue("SurroundSoundEnabledDefault", true, ConfigType.SERVER);

    /**
     *  Config saving for server mobile video enabled
     */
    private final ConfigurationValue<Boolean> mMobileVideoEnabledServerVal =
            newBooleanConfigValue("MobileVideoEnabledDefault", true, ConfigType.SERVER);

    /**
     * @return a boolean representing stored value for the 5.1 surround sound mode
     */
    public boolean isSurroundSoundEnabled() {
        // The server value is passed as the fallback for the user entry. A user choice therefore
        // overrides the server default, and the server default in turn falls back to true.
        final boolean serverValue = mSurroundSound51ServerVal.getValue();
        final boolean userValue = mSurroundSound51.getValue(serverValue);
        return userValue;
    }

    /**
     * @return a boolean representing stored value for mobile video
     * (streaming/download user can access) enabled
     */
    public boolean isMobileVideoEnabled() {
        final boolean serverValue = mMobileVideoEnabledServerVal.getValue();
        final boolean userValue = mMobileVideoEnabled.getValue(serverValue);
        return userValue;
    }

    /**
     * Sets userPref for mobile video (Streaming and Downloads for on foot mobile users)
     * @param enabled indicates if mobile video is enabled
     */
    public void setMobileVideoEnabled(final boolean enabled) {
        // Listeners are notified only after the new value is written, so they read the updated
        // setting.
        mMobileVideoEnabled.updateValue(enabled);
        onConfigChanged();
    }

    /**
     * @return a boolean representing if the mobile download notice is disabled
     */
    public boolean isMobileDownloadNoticeDisabled() {
        // The stored value is unboxed, and its default is false.
        return mMobileDownloadNotice.getValue().booleanValue();
    }

    /**
     * @return Enum value representing the mobile streaming quality. Defaults to {@link MobileStreamingQuality}
     */
    public MobileStreamingQuality getMobileStreamingQuality() {
        // There are two fallbacks. An unrecognised server int maps to GOOD. An unrecognised user
        // int maps to whatever the server default resolved to.
        final int defaultIntVal = mMobileStreamingQualityServerVal.getValue();
        final MobileStreamingQuality defaultQuality = getDefaultMobileStreamingQuality(defaultIntVal);
        final int currQualityValue = mMobileStreamingQuality.getValue(defaultQuality.getValue());
        MobileStreamingQuality currQuality = defaultQuality;
        // This is a linear scan in which the first match wins. If two constants shared an int, the
        // earlier one would always be returned.
        for (final MobileStreamingQuality quality : MobileStreamingQuality.values()) {
            if (quality.getValue() == currQualityValue) {
                currQuality = quality;
                break;
            }
        }
        return currQuality;
    }

    /**
     * Sets userPref for streaming MobileStreamingQuality
     * @param quality chosenQuality
     */
    public void setMobileStreamingQuality(final MobileStreamingQuality quality) {
        // The quality is stored as its int code, not its name. Changing a constant's code makes
        // previously saved choices fall back to the default.
        mMobileStreamingQuality.updateValue(quality.getValue());
        onConfigChanged();
    }

    /**
     * Any int that matches no constant yields MOBILE_STREAMING_QUALITY_DEFAULT.
     */
    private MobileStreamingQuality getDefaultMobileStreamingQuality(final int currQualityValue) {
        MobileStreamingQuality defaultQuality = MOBILE_STREAMING_QUALITY_DEFAULT;
        for (final MobileStreamingQuality quality : MobileStreamingQuality.values()) {
            if (quality.getValue() == currQualityValue) {
                defaultQuality = quality;
                break;
            }
        }
        return defaultQuality;
    }

}
