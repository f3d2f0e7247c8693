package com.amazon.shopkit.service.localization.impl.referrer;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.VisibleForTesting;

import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.internationalization.service.localization.locale.LocaleParser;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.referrer.ReferrerState;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The class will be responsible for:<br>
 * 1. Parsing the Referral Url<br>
 * 2. Store retail-language and trackingId<br>
 * 3. Decide if the feature will be used<br>
 * 4. Decide if the feature will switch language<br>
 * 5. Do metric logging
 */
public final class LOPReferralFeature {
    private static final String TAG = "lopReferralCampaign:" + LOPReferralFeature.class.getSimpleName();

    /**
     * The holder restores any state persisted under "referrer_sync_key" when the singleton is
     * created.
     */
    @VisibleForTesting
    ReferrerStateHolder mStateHolder = new ReferrerStateHolder();

    /**
     * LazyHolder Idiom Singleton
     * @return LOPReferralFeature
     */
    public static LOPReferralFeature getInstance() {
        return LazyHolder.INSTANCE;
    }

    private LOPReferralFeature() {
    }

    /**
     * Setting the state of the referrer
     */
    public void setState(final ReferrerState referrerState) {
        // Only the first event after a reset takes effect; see
        // ReferrerStateHolder.setReferrerState.
        mStateHolder.setReferrerState(referrerState);
    }

    /**
     * Determines if CX Startup has been loaded before Broadcast receiver
     * @return true if CX has loaded first, false other wise
     */
    @VisibleForTesting
    boolean hasCXLoadedFirst() {
        // Any state other than EVENT_BROADCAST counts as CX first, including EVENT_DEFAULT when
        // neither event has set the state yet.
        return (ReferrerState.EVENT_BROADCAST != mStateHolder.getReferrerState());
    }

    /**
     * Extract the referral language and trackingId from referralValue
     * @param referralValue string representation of referral url
     */
    public void saveReferralLanguage(@Nonnull final String referralValue) {
        if(Util.isEmpty(referralValue)) {
            DebugUtil.Log.d(TAG, "referralValue is empty");
        }
        else {
            final HashMap<String, String> resultMap = parseReferralUrl(referralValue);
            final String referralLanguage = resultMap.get("language_tag");
            final String trackingId = resultMap.get("trackingid_tag");

            DebugUtil.Log.d(TAG, "referralLanguage: " + referralLanguage + " trackingId: " + trackingId);

            // We will be logging metrics only if we have the necessary values
            if(Util.isEmpty(referralLanguage) || Util.isEmpty(trackingId)) {
                DebugUtil.Log.d(TAG, "referralLanguage and/or trackingId is empty");
            }
            else {

                // Setting the values in the data store
                if(!hasCXLoadedFirst()) {
                    DebugUtil.Log.d(TAG, "Broadcast came before CX load");
                    final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
                    dataStore.putString("referrer_lop_key", referralLanguage);
                    dataStore.putString("referrer_tracker_key", trackingId);
                }
                else {
                    // CX has already loaded, so the language is never switched now. The referral
                    // is only recorded with actionTaken false.
                    DebugUtil.Log.d(TAG, "Broadcast came after CX load");
                    Locale deviceLocale = getConfigurationLocale(Resources.getSystem().getConfiguration());
                    ReferralMetricsRecorder.logFeatureMetrics(referralLanguage, isSupportedDeviceLocaleNotDefault(deviceLocale), false, trackingId);
                }
            }
        }
    }

    /**
     * Check if feature is to be used and switching the language it is needed
     */
    public void switchLanguageBasedOnReferral() {
        DebugUtil.Log.d(TAG, "switchLanguageBasedOnReferral() called");

        // The stored referral is read only when the broadcast set the state first. Otherwise
        // nothing was saved for this run.
        if(hasCXLoadedFirst()) {
            DebugUtil.Log.d(TAG, "CX has already loaded");
        }
        else {

            // We will switch language only if we have the necessary values
            final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
            final String referralLanguage = dataStore.getString("referrer_lop_key"), trackingId = dataStore.getString("referrer_tracker_key");
            if(Util.isEmpty(referralLanguage) || Util.isEmpty(trackingId)) {
                DebugUtil.Log.d(TAG, "referralLanguage and/or trackingId is empty");
            }
            else {

                Locale referralLocale = LocaleParser.parseLocale(referralLanguage);
                Locale deviceLocale = getConfigurationLocale(Resources.getSystem().getConfiguration());

                if(!isFeatureNeeded(deviceLocale, referralLocale)) {
                    DebugUtil.Log.d(TAG, "feature not needed due to failure of one or more business rules");
                    ReferralMetricsRecorder.logFeatureMetrics(referralLanguage, isSupportedDeviceLocaleNotDefault(deviceLocale), false, trackingId);
                }
                else {
                    // After certifying a switch, metrics are logged before the language is switched
                    ReferralMetricsRecorder.logFeatureMetrics(referralLanguage, isSupportedDeviceLocaleNotDefault(deviceLocale), true, trackingId);
                    // Written before switchLocale; featureCleanUp() removes it along with the
                    // referral values.
                    dataStore.putString("referrer_result_key", "lop_success");
                    ShopKitProvider.getService(Localization.class).switchLocale(referralLocale);
                }
            }
        }
    }

    /**
     * Decide the entry point for feature for its worthiness
     * @param deviceLocale locale of the device
     * @param referralLocale locale from the referral url
     * @return true if feature is needed, false otherwise
     */
    @VisibleForTesting
    boolean isFeatureNeeded(@Nonnull final Locale deviceLocale, @Nonnull final Locale referralLocale) {
        boolean featureNeeded = false;
        DebugUtil.Log.d(TAG, "entering isFeatureNeeded(deviceLocale: " + deviceLocale + " referralLocale: " + referralLocale + ")");

        if (isLocaleEmpty(referralLocale)) {
            DebugUtil.Log.d(TAG, "Referral Locale is not proper");
        } else {
            final Localization localizationService = ShopKitProvider.getService(Localization.class);
            final Set<Locale> localeSet = localizationService.getCurrentMarketplace().getSupportedLocales();

            // Check for number of supported languages
            if (localeSet.size() < 2) {
                DebugUtil.Log.d(TAG, "Supported Locales is less than 2");
            }
            else if (isSupportedDeviceLocaleNotDefault(deviceLocale)) {
                DebugUtil.Log.d(TAG, "Device locale is supported and not primary");
            } else if (!localeSet.contains(referralLocale)) {
                DebugUtil.Log.d(TAG, "Referral locale is not supported");
            } else {
                featureNeeded = true;
            }
        }

        return featureNeeded;
    }

    /**
     * Extracting primary locale of the configuration of the device
     * @param configuration that of the current device
     * @return Locale
     */
    @Nullable
    @VisibleForTesting
    Locale getConfigurationLocale(@Nonnull final Configuration configuration){
        // Configuration.getLocales() exists only from API 24 (N); earlier releases expose the
        // single locale field. Index 0 is the primary locale.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ? configuration.locale : configuration.getLocales().get(0);
    }

    /**
     * Splits the referralValue and puts its language and trackingId entries in hashmap
     * @param referralValue string representation of referral url
     * @return Hashmap of LanguageTag and TrackingId
     */
    @Nonnull
    @VisibleForTesting
    HashMap<String, String> parseReferralUrl(@Nullable final String referralValue) {
        final HashMap<String, String> resultMap = new HashMap<>();

        // Both names are only checked as substrings here. Whether they form usable pairs is
        // decided per segment below.
        if(!Util.isEmpty(referralValue) && referralValue.contains("language_tag")
                && referralValue.contains("trackingid_tag")) {

            DebugUtil.Log.d(TAG, "entering parseReferralUrl(referralValue: " + referralValue + ")");

            // Extracting out the lang and track ID from referralValue
            final String[] referrerArr = referralValue.split("&");
            for (int i = 0; i < referrerArr.length; ++i) {
                // A pair is kept only if it splits into exactly two parts. "language_tag=" yields
                // one part because split drops trailing empties, and "a=b=c" yields three, so both
                // are skipped. The key is stored exactly as written and a later duplicate
                // overwrites an earlier one. For example, "language_tag=fr_FR&trackingid_tag=abc"
                // gives {language_tag=fr_FR, trackingid_tag=abc}.
                if (referrerArr[i].contains("language_tag") || referrerArr[i].contains("trackingid_tag")) {
                    final String[] arr = referrerArr[i].split("=");
                    if (arr.length == 2) {
                        resultMap.put(arr[0], arr[1]);
                    }
                }
            }
        }

        return resultMap;
    }

    /**
     * Checks additionally if locale is really valid
     * @param locale Locale
     * @return true if locale is empty, false otherwise
     */
    @VisibleForTesting
    boolean isLocaleEmpty(@Nullable final Locale locale) {
        // A locale whose string form is empty is treated as unusable.
        return Util.isEmpty(LanguageTag.toLocaleString(locale));
    }

    /**
     * <br>
     * Precondition 1: If current marketplace doesn't support currentlocale<br>
     * OR<br>
     * Precondition 2: If current marketplace supports current locale as default(primary)<br>
     * THEN<br>
     * verdict is false<br>
     * @param deviceLocale locale of the device
     * @return true if device locale is supported but not primary, false otherwise
     */
    @VisibleForTesting
    boolean isSupportedDeviceLocaleNotDefault(@Nonnull final Locale deviceLocale) {
        final Localization localizationService = ShopKitProvider.getService(Localization.class);

        // Get all languages supported in current marketplace. We will use it for checking
        // precondition 1
        final Set<Locale> localeSet = localizationService.getCurrentMarketplace().getSupportedLocales();

        // Get marketplace's default language. Required for precondition 2.
        final Locale primaryLocale = localizationService.getCurrentMarketplace().getPrimaryLocale();

        // With primary en_US and supported {en_US, es_US}: es_US gives true, while en_US and fr_FR
        // give false.
        return (localeSet.contains(deviceLocale) && !primaryLocale.equals(deviceLocale));
    }

    /**
     * Method to do feature cleanup.
     */
    public void featureCleanUp() {
        DebugUtil.Log.d(TAG, "featureCleanUp() called");
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        // The sync key is left in place, so the recorded event order outlives cleanup.
        dataStore.remove("referrer_lop_key");
        dataStore.remove("referrer_tracker_key");
        dataStore.remove("referrer_result_key");
    }

    /**
     * Reset the current referrerState
     */
    public void resetReferrerState() {
        mStateHolder.resetReferrerState();
    }

    private static class LazyHolder {
        /**
         * Created on the first getInstance() call; JVM class initialization makes this happen once
         * across threads.
         */
        static final LOPReferralFeature INSTANCE = new LOPReferralFeature();
    }
}
