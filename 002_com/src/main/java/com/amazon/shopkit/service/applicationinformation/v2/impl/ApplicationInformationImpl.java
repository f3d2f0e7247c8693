package com.amazon.shopkit.service.applicationinformation.v2.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources.NotFoundException;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.telephony.TelephonyManager;

import com.amazon.appmanager.lib.PreloadManager;
import com.amazon.appmanager.lib.UnrecognizedMarketplaceException;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.applicationinformation.AppInfoNotFoundException;
import com.amazon.core.services.applicationinformation.AppVisibilityInfo;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.applicationinformation.DistributionChannel;
import com.amazon.core.services.context.ContextService;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.AttributionUtils;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.mShop.util.Util;
import com.amazon.maft.metrics.MetricsFactory;
import com.amazon.maft.metrics.PmetMetrics;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * An implementation of {@code ApplicationInformation} used to get the various stateful
 * application component of the app.
 */
public class ApplicationInformationImpl implements ApplicationInformation {

    private static final String TAG = ApplicationInformationImpl.class.getSimpleName();

    /** The name of the file to find the Distribution Channel in the resource directory */
    private static final String DISTRIBUTION_CHANNEL_FILE_NAME = "update";

    /** The name of the file to find the Brazil Revision */
    private static final String BRAZIL_REVISION_FILE_NAME = "build_revision";

    private static final int UNKNOWN = -1;

    /** The application name. */
    private static final String APPLICATION_NAME = "Amazon.com";

    // Google Play Referrer prefix for http method
    private static final String GOOGLE_PLAY_REFERRER_HTTP_PREFIX = "google-play";
    // Google Play Referrer prefix for schema method
    private static final String GOOGLE_PLAY_REFERRER_SCHEMA_PREFIX = "(not set)";
    // Google Play Referrer prefix for amazon apk signature
    private static final String GOOGLE_PLAY_REFERRER_SCHEMA_AMAZON_PREFIX = "@not_set@";

    /** Flavor Token Prefixes */
    private static final String LITE_TOKEN_PREFIX = "lite.m2b.";
    private static final String BETA_TOKEN_PREFIX = "beta.m2b.";

    /**
     * Each metric name gets its own concurrent event from the DCM wrapper. PreloadManager records
     * through this factory.
     */
    private static final MetricsFactory METRICS_FACTORY = new MetricsFactory() {

        @Override
        public PmetMetrics newPmetMetrics(final String pmetName) {
            return new PreloadPmetMetrics(MetricsDcmWrapper.getInstance().createConcurrentMetricEvent(pmetName));
        }
    };

    /**
     * Static so the lifecycle observer's static calls and every instance share one state. It is
     * replaced, never mutated.
     */
    private static AppVisibilityInfo sAppVisibilityInfo;

    /*
     * Cached values to prevent unnecessary lookups.
     */
    private String mUserAgent;
    private String mVersionName;
    private DistributionChannel mDistributionChannel;
    private String mBrazilRevisionNumber;
    private String mApplicationId;
    /**
     * UNKNOWN (-1) means not yet read. Any other value, including 0, is treated as cached.
     */
    private int mAppLabelResourceId = UNKNOWN;

    /**
     * Default constructor that just sets the initial visibility until it is changed.
     */
    public ApplicationInformationImpl() {
        // Every construction resets the shared visibility to not visible, even if an observer had
        // already reported visible.
        sAppVisibilityInfo = new AppVisibilityInfo() {
            @Override
            public boolean isVisible() {
                return false;
            }
        };
    }

    @Override
    public String getUserAgent() throws AppInfoNotFoundException {
        if (mUserAgent == null) {
            // Built once, e.g. "Amazon.com/17.2.0 (Android/9/Pixel 3)". Later changes only apply
            // through setUserAgent.
            mUserAgent = APPLICATION_NAME + '/' + getVersionName()
                    + " (Android/" + Build.VERSION.RELEASE + '/' + Build.MODEL + ')';
        }
        return mUserAgent;
    }

    @Override
    public String getVersionName() throws AppInfoNotFoundException {
        if (mVersionName == null) {
            final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            final PackageManager packageManager = context.getPackageManager();
            final String packageName = context.getPackageName();
            final PackageInfo info;
            try {
                info = packageManager.getPackageInfo(packageName, 0);

                final String versionName = info.versionName;

                /*
                 * Strip anything after the first underscore and keep only
                 * the core version string.
                 */
                final int charIndex = versionName.indexOf('_');
                // Keeps only the part before the first underscore, e.g. "17.2.0_beta" becomes
                // "17.2.0". Without an underscore the whole name is kept.
                if (charIndex != -1) {
                    mVersionName = versionName.substring(0, charIndex);
                } else {
                    mVersionName = versionName;
                }
            } catch (final PackageManager.NameNotFoundException e) {
                // Nothing is cached on failure, so the next call tries the lookup again.
                throw new AppInfoNotFoundException(
                        String.format("Cannot retrieve version name from package: %s", packageName), e);
            }
        }

        return mVersionName;
    }

    public DistributionChannel getDistributionChannel() throws AppInfoNotFoundException {
        if (null == mDistributionChannel) {
            final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            // Parses the trimmed, joined contents of the raw file. If the read fails the exception
            // propagates and the field stays null.
            mDistributionChannel =
                DistributionChannel.fromString(getRawResource(context, DISTRIBUTION_CHANNEL_FILE_NAME));
        }
        return mDistributionChannel;
    }

    @Override
    public String getBrazilRevisionNumber() throws AppInfoNotFoundException {
        if (null == mBrazilRevisionNumber) {
            final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            mBrazilRevisionNumber = getRawResource(context, BRAZIL_REVISION_FILE_NAME);
        }
        return mBrazilRevisionNumber;
    }

    /**
     * @return The application ID formatted in mShop's format.
     */
    public String getApplicationId() {
        if (null == mApplicationId) {
            final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            final String udid = AppUtils.getDeviceId(context);
            final String network = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperatorName();
            final String version = getVersionName();
            String os = "Android_" + Build.VERSION.RELEASE;
            // Caps os at 18 characters. "Android_" uses 8, so at most 10 characters of the release
            // remain.
            if (18 < os.length()) {
                os = os.substring(0, 18);
            }
            // Locale.ROOT keeps the upper-casing independent of the device locale.
            final String mp = ShopKitProvider.getService(Localization.class).getCurrentMarketplace()
                .getDesignator().toUpperCase(Locale.ROOT);

            // Semicolon-terminated key=value pairs. A null tag is concatenated as the text "null".
            mApplicationId = "name=" + APPLICATION_NAME + ";" + "ver=" + version + ";" + "device="
                    + Build.MODEL + ';' + "os=" + os + ';' + "UDID=" + udid + ';' + "network=" + network + ';'
                    + "tag=" + getPreloadAssociateTag() + ';' + "mp=" + mp + ';';

            /*
             * Optionally add flavor key/value pairs.
             */
            final String betaName = BuildUtils.getBetaName(context);
            // The beta pair is appended last, and only when a beta name exists.
            if (!Util.isEmpty(betaName)) {
                mApplicationId += "beta=" + betaName + ';';
            }
        }

        return mApplicationId;
    }

    /**
     * Remove Application Id from cache and forces the ApplicationId to be recreated.
     */
    public void resetApplicationId() {
        // Only this field is cleared. The rebuilt id reuses the cached version name.
        mApplicationId = null;
        getApplicationId();
    }

    /**
     * Gets information about what build channel the product this version of the app was built
     * for (i.e. mShop, mShop Lite).
     * @return <code>true</code> if this is the Lite version; <code>false</code> if this is the full
     * version.
     */
    public boolean isLiteVersion() {
        // Lite is identified only by the GOOGLE_PLAY channel.
        return getDistributionChannel() == DistributionChannel.GOOGLE_PLAY;
    }

    @Override
    public boolean isBetaVersion() {
        return getDistributionChannel() == DistributionChannel.MADS;
    }

    public String getFlavorTokenPrefix() {
        // Lite is checked before beta. A channel that is neither gives an empty prefix.
        return (isLiteVersion()) ? LITE_TOKEN_PREFIX : (isBetaVersion()) ? BETA_TOKEN_PREFIX : "";
    }

    @Override
    public String getApplicationName() {
        return APPLICATION_NAME;
    }

    /**
     * @return The ID for the resource referencing the app label.
     */
    public int getAppLabelResourceId() {
        if (mAppLabelResourceId == UNKNOWN) {
            final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            // Read once and kept for the life of this instance.
            mAppLabelResourceId = context.getApplicationInfo().labelRes;
        }
        return mAppLabelResourceId;
    }

    @Override
    public AppVisibilityInfo getAppVisibilityInfo() {
        return sAppVisibilityInfo;
    }

    @VisibleForTesting
    static void setAppVisibility(final boolean isVisible) {
        // Uses the real time since boot as the entry time.
        setAppVisibility(isVisible, SystemClock::elapsedRealtime);
    }

    @Override
    public String getPreloadAssociateTag() {
        final Context applicationContext = ShopKitProvider.getService(ContextService.class).getAppContext();
        // Stays null if any caught exception occurs, so the attribution fallback below still runs.
        String tag = null;

        try {
            final String marketplaceId =
                ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId();
            tag =
                PreloadManager.getDefault().getPreloadAssociateTag(applicationContext, METRICS_FACTORY,
                    marketplaceId);
        } catch (final RemoteException remoteException) {
            // The crash helper may be absent, so reporting is skipped rather than failing.
            if (CrashDetectionHelper.getInstance() != null) {
                CrashDetectionHelper.getInstance().reportCrash(remoteException);
            }
        } catch (final UnrecognizedMarketplaceException unknownMarketplace) {
            if (CrashDetectionHelper.getInstance() != null) {
                CrashDetectionHelper.getInstance().reportCrash(unknownMarketplace);
            }
        } catch (final IllegalArgumentException illegalException) {
            if (CrashDetectionHelper.getInstance() != null) {
                CrashDetectionHelper.getInstance().reportCrash(illegalException);
            }
        } catch (final SecurityException securityException) {
            if (CrashDetectionHelper.getInstance() != null) {
                CrashDetectionHelper.getInstance().reportCrash(securityException);
            }
        }

        // Used when the preload lookup returned null or failed.
        if (tag == null) {
            tag = AttributionUtils.getAssociatesTag(applicationContext);
        }

        // Referrer placeholders are dropped from either source, so callers get null rather than a
        // placeholder.
        if (isTagGooglePlayReferrerIdentifier(tag)) {
            tag = null;
        }

        return tag;
    }

    /**
     * Gets the value for the given resource.
     * @param context The context whose resources are searched for the given resource value.
     * @param resValue The resource of the value to return.
     * @return the value of the resource.
     * @throws AppInfoNotFoundException Thrown if the value cannot be looked up.
     */
    private String getRawResource(final Context context, final String resValue)
            throws AppInfoNotFoundException {
        final int id;
        try {
            // getIdentifier returns 0 for an unknown name instead of throwing. openRawResource(0)
            // then throws NotFoundException, which is caught below.
            id = context.getResources().getIdentifier(resValue, "raw", context.getPackageName());
        } catch (final NotFoundException e) {
            throw new AppInfoNotFoundException(
                    String.format("The value (%s) for the raw resource in (%s) does not exist.",
                            resValue, context.getPackageName()), e);
        }

        try {
            return readStringFromRawResourceFile(context.getResources().openRawResource(id));
        } catch (final NotFoundException rNfe) {
            throw new AppInfoNotFoundException(
                    String.format("The value (%s) for the raw resource does not exist.", id), rNfe);
        } catch (final IOException ioExc) {
            throw new AppInfoNotFoundException(
                    String.format("Had issue opening resource (%s) despite it being a valid name.", id),
                    ioExc);
        }
    }

    /**
     * Read a string from an input stream resource file.
     * @param resStream The stream of the values to join together.
     * @return The concatenated string of resources from the input stream.
     * @throws NotFoundException Thrown when the stream cannot be read.
     * @throws IOException Thrown for a generic failure reading from the stream.
     */
    private String readStringFromRawResourceFile(final InputStream resStream)
        throws NotFoundException, IOException {
        BufferedReader reader = null;
        try {
            // Closing the reader in finally also closes the resource stream.
            reader = new BufferedReader(new InputStreamReader(resStream, "UTF-8"));
            final StringBuilder buffer = new StringBuilder();

            String line;
            // Each line is trimmed and joined with no separator, e.g. " a \nb\n" gives "ab". An
            // empty file gives "".
            while ((line = reader.readLine()) != null) {
                buffer.append(line.trim());
            }
            return buffer.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Check if the tag of ApplicationID is a Google Play Referrer tag.
     */
    @VisibleForTesting
    boolean isTagGooglePlayReferrerIdentifier(final String tag) {
        // A null or empty tag is never a referrer tag.
        if (Util.isEmpty(tag)) {
            return false;
        } else if (tag.startsWith(GOOGLE_PLAY_REFERRER_HTTP_PREFIX)
                || tag.startsWith(GOOGLE_PLAY_REFERRER_SCHEMA_PREFIX)
                || tag.startsWith(GOOGLE_PLAY_REFERRER_SCHEMA_AMAZON_PREFIX)) {
            return true;
        }
        return false;
    }

    /*
     * Methods only accessible to the same package for unit testing.
     * The following methods allow the mocking/setting of the fields directly
     * so as to avoid multiple processing of the values.
     */

    @VisibleForTesting
    void setApplicationId(final String applicationId) {
        mApplicationId = applicationId;
    }

    @VisibleForTesting
    void setUserAgent(final String userAgent) {
        mUserAgent = userAgent;
    }

    @VisibleForTesting
    void setVersionName(final String versionName) {
        mVersionName = versionName;
    }

    @VisibleForTesting
    void setDistributionChannel(final DistributionChannel channel) {
        mDistributionChannel = channel;
    }

    @VisibleForTesting
    void setBrazilRevisionNumber(final String brazilRevisionNumber) {
        mBrazilRevisionNumber = brazilRevisionNumber;
    }

    @VisibleForTesting
    void setAppLabelResourceId(final int appLabelResourceId) {
        mAppLabelResourceId = appLabelResourceId;
    }

    /**
     * Sets the app's visibility to the user to allow response to changes.
     * @param isVisible {@code true} if the app is visible to the user; {@code false} otherwise.
     */
    @VisibleForTesting
    static void setAppVisibility(final boolean isVisible,
            @NonNull final AppVisibilityInfoImpl.TimeProvider timeProvider) {
        // A new instance is created only on a real change, so repeated calls with the same value
        // keep the original entry time.
        if (isVisible != sAppVisibilityInfo.isVisible()) {
            sAppVisibilityInfo = new AppVisibilityInfoImpl(isVisible, timeProvider);
        }
    }

    /**
     * Adapts a MetricEvent to PmetMetrics. The add methods return this so calls can be chained.
     * record() hands the event to the DCM wrapper.
     */
    private static class PreloadPmetMetrics implements PmetMetrics {
        private final MetricEvent mEvent;

        public PreloadPmetMetrics(final MetricEvent event) {
            mEvent = event;
        }

        @Override
        public PmetMetrics addCount(final String counterName, final double value) {
            mEvent.addCounter(counterName, value);
            return this;
        }

        @Override
        public PmetMetrics addProperty(final String propertyName, final String value) {
            mEvent.addString(propertyName, value);
            return this;
        }

        @Override
        public void record() {
            MetricsDcmWrapper.getInstance().logMetricEvent(mEvent);
        }
    }
}
