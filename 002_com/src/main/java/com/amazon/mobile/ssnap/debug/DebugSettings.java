package com.amazon.mobile.ssnap.debug;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.HttpUrl;

/**
 * {@link DebugSettings} is used to store settings defined by Debug menu.
 */
@Singleton
public class DebugSettings {

    /**
     * Values stored under KEY_LAUNCHED_ENVIRONMENT; ENVIRONMENT_PROD is the only one this class
     * compares against.
     */
    public static final String ENVIRONMENT_LOCAL = "local";
    public static final String ENVIRONMENT_PROD = "prod";
    public static final String ENVIRONMENT_BETA = "beta";
    public static final String ENVIRONMENT_GAMMA = "gamma";

    public static final String KEY_LAUNCHED_ENVIRONMENT = "selectedEnvironment";
    public static final String KEY_SIGNATURE_VERIFICATION_ENABLED = "signatureVerificationEnabled";
    public static final String KEY_FIF_DOWNLOAD_ENABLED = "fifDownloadEnabled";
    public static final String KEY_GLOBAL_CDN_URI_ENABLED = "globalCDNOverrideEnabled";
    public static final String KEY_GLOBAL_CDN_URI = "globalCdnUri";
    /**
     * Used as a prefix with the feature name appended directly, so feature "cart" is stored under
     * "cdn-uricart".
     */
    public static final String KEY_CDN_URI = "cdn-uri";
    public static final String KEY_FIF_CDN_URI = "fifCdnUri";
    public static final String KEY_RELEASE_REACT_EXCEPTION_HANDLER_ENABLED = "releaseExceptionHandlerEnabled";

    public static final String SSNAP_DEBUG_SHARED_PREFERENCES_FILE = "ssnap-debug-config";
    /**
     * Holds the Application, which lives for the whole process, so keeping it here does not pin an
     * Activity.
     */
    private Context mAppContext;

    /**
     * Creates an instance of {@link DebugSettings}
     *
     * @param application {@link Application}
     */
    @Inject
    public DebugSettings(Application application) {
        this.mAppContext = application;
    }

    /**
     * For the callers that hand in no application: its context comes from the context service.
     */
    public DebugSettings() {
        this.mAppContext = ShopKitProvider.getService(ContextService.class).getAppContext();
    }

    /**
     * Returns the CDN override Uri if it was set for the specified ssnap feature
     *
     * @param ssnapFeatureName SSNAP feature name
     * @return CDN overide Uri if previously saved, {@code null} otherwise
     */
    public Uri getCdnUriOverrideForFeature(String ssnapFeatureName) {
        // The saved string is returned only if OkHttp parses it as an http or https URL. An
        // invalid saved value stays in storage but reads back as null.
        String host = getSharedPreferences().getString(KEY_CDN_URI + ssnapFeatureName, null);
        return TextUtils.isEmpty(host) || !isValidUrl(host) ? null : Uri.parse(host);
    }

    /**
     * Sets the cdn host to use for downloading the specified feature's bundle.
     *
     * @param ssnapFeatureName SSNAP feature name
     * @param uri              CDN Uri to use
     */
    public void setCdnUriOverrideForFeature(String ssnapFeatureName, Uri uri) {
        // uri must not be null, since toString() is called on it. apply() updates memory at once
        // and writes to disk in the background.
        getSharedPreferences().edit().putString(KEY_CDN_URI + ssnapFeatureName, uri.toString()).apply();
    }

    /**
     * Drops the CDN host set for the feature, so its bundle comes from the real CDN again.
     *
     * @param ssnapFeatureName SSNAP feature name
     */
    public void removeCdnUriOverrideForFeature(String ssnapFeatureName) {
        getSharedPreferences().edit().remove(KEY_CDN_URI + ssnapFeatureName).apply();
    }

    /**
     * Returns the CDN the feature integration file is downloaded from, if one was set.
     *
     * @return the CDN Uri if previously saved and valid, {@code null} otherwise
     */
    public Uri getFifCdnOverride() {
        String host = getSharedPreferences().getString(KEY_FIF_CDN_URI, null);
        return TextUtils.isEmpty(host) || !isValidUrl(host) ? null : Uri.parse(host);
    }

    /**
     * Sets the CDN to download the feature integration file from.
     *
     * @param cdnUri The CDN Uri, as text
     */
    public void setFifCdnOverride(String cdnUri) {
        getSharedPreferences().edit().putString(KEY_FIF_CDN_URI, cdnUri).apply();
    }

    /**
     * Returns the global CDN override Uri if it was set.
     *
     * @return Set CDN URI host if previously saved, {@code null} otherwise.
     */
    public Uri getGlobalCdnOverride() {
        // Does not consult KEY_GLOBAL_CDN_URI_ENABLED; callers check isGlobalCdnOverrideEnabled()
        // separately.
        String host = getSharedPreferences().getString(KEY_GLOBAL_CDN_URI, null);
        return TextUtils.isEmpty(host) || !isValidUrl(host) ? null : Uri.parse(host);
    }

    /**
     * Sets the global default host to use for downloading bundles.
     *
     * @param uri The CDN Uri to set
     */
    public void setGlobalCdnOverride(Uri uri) {
        getSharedPreferences().edit().putString(KEY_GLOBAL_CDN_URI, uri.toString()).apply();
    }

    /**
     * Sets the environment from which the app should be launched.
     *
     * @param environment The selected launch environment
     */
    public void setLaunchEnvironment(String environment) {
        getSharedPreferences().edit().putString(KEY_LAUNCHED_ENVIRONMENT, environment).apply();

    }

    /**
     * Returns the environment from which the app should be launched.
     *
     * @return The environment to launch from
     */
    public String getLaunchEnvironment() {
        // Falls back to ENVIRONMENT_PROD when never set or after clearDebugSharedPreferences(), so
        // isProdLaunch() is then true.
        return getSharedPreferences().getString(KEY_LAUNCHED_ENVIRONMENT, ENVIRONMENT_PROD);
    }

    public boolean isProdLaunch() {
        return getLaunchEnvironment().equals(ENVIRONMENT_PROD);
    }

    /**
     * Defaults: signature verification and the global CDN override are off, FIF download and the
     * release exception handler are on.
     */
    public boolean isSignatureVerificationEnabled() {
        return getSharedPreferences().getBoolean(KEY_SIGNATURE_VERIFICATION_ENABLED, false);
    }

    public void setSignatureVerificationEnabled(boolean verifySignature) {
        getSharedPreferences().edit().putBoolean(KEY_SIGNATURE_VERIFICATION_ENABLED, verifySignature).apply();
    }

    public void setGlobalCdnOverrideEnabled(boolean isEnabled) {
        getSharedPreferences().edit().putBoolean(KEY_GLOBAL_CDN_URI_ENABLED, isEnabled).apply();
    }

    public void setDownloadFIFEnabled(boolean isEnabled) {
        getSharedPreferences().edit().putBoolean(KEY_FIF_DOWNLOAD_ENABLED, isEnabled).apply();
    }

    public boolean isDownloadFifEnabled() {
        return getSharedPreferences().getBoolean(KEY_FIF_DOWNLOAD_ENABLED, true);
    }

    public boolean isGlobalCdnOverrideEnabled() {
        return getSharedPreferences().getBoolean(KEY_GLOBAL_CDN_URI_ENABLED, false);
    }

    public boolean isReleaseReactExceptionHandlerEnabled() {
        return getSharedPreferences().getBoolean(KEY_RELEASE_REACT_EXCEPTION_HANDLER_ENABLED, true);
    }

    public void setReleaseReactExceptionHandlerEnabled(boolean isEnabled) {
        getSharedPreferences().edit().putBoolean(KEY_RELEASE_REACT_EXCEPTION_HANDLER_ENABLED, isEnabled).apply();
    }

    private SharedPreferences getSharedPreferences() {
        // Every accessor goes through this one private file, so clearing it returns all settings
        // to their defaults.
        return mAppContext.getSharedPreferences(SSNAP_DEBUG_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public void clearDebugSharedPreferences() {
        getSharedPreferences().edit().clear().apply();
    }

    private boolean isValidUrl(String urlAsString) {
        return HttpUrl.parse(urlAsString) != null;
    }

}
