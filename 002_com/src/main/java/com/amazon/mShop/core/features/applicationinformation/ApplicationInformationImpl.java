/*
 * Supplies app-wide metadata: user agent, version name, a revision string read from a raw
 * resource, a semicolon-delimited application id, beta and lite flags, start type, safe mode,
 * visibility, startup state and a preload associate tag. Values from package info or resources are
 * computed on first request and cached in instance fields. Visibility and startup completion live
 * in static fields shared by all instances, written by the constructor, setAppVisibility and
 * AppStartupHandler. The associate tag lookup picks a preload path by weblab treatment through
 * AssociateTagWrapper, wraps metrics in PreloadPmetMetrics or PreloadMinervaMetrics, and falls
 * back to an attribution tag. Package-private helpers isolate platform calls so a subclass can
 * replace them.
 */
package com.amazon.mShop.core.features.applicationinformation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import com.amazon.appmanager.lib.PreloadManager;
import com.amazon.appmanager.lib.UnrecognizedMarketplaceException;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.applicationinformation.AppInfoNotFoundException;
import com.amazon.core.services.applicationinformation.AppVisibilityInfo;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.applicationinformation.StartType;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.debug.DebugService;
import com.amazon.core.services.debug.Variable;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.core.features.R;
import com.amazon.mShop.crash.CrashLoopDetector;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.startup.sequence.api.StartupModeManager;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.AttributionUtils;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.mShop.util.Util;
import com.amazon.maft.metrics.MetricsFactory;
import com.amazon.maft.metrics.PmetMetrics;
import com.amazon.maft.metrics.PreloadMetrics;
import com.amazon.maft.metrics.PreloadMetricsFactory;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.applicationinformation.v2.impl.AppVisibilityInfoImpl;
import com.amazon.shopkit.service.localization.Localization;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Implementation class for the {@link ApplicationInformation} service, containing general
 * information about the application, i.e. the version number, user-agent, and more.
 */
@Keep
public class ApplicationInformationImpl implements ApplicationInformation {
    private static final String TAG = "ApplicationInformationImpl";
    /**
     * Each program name gets a fresh concurrent metric event from MetricsDcmWrapper, wrapped so
     * the preload library can add counters and properties before recording. getPreloadAssociateTag
     * passes this factory on its T2 and T3 treatment paths.
     */
    private static final MetricsFactory METRICS_FACTORY = new MetricsFactory() {
        @Override
        public PmetMetrics newPmetMetrics(String mccProgramName) {
            return new PreloadPmetMetrics(
                    MetricsDcmWrapper.getInstance().createConcurrentMetricEvent(mccProgramName));
        }
    };
    /**
     * Used for the getPreloadAssociateTagMinerva lookup; each call creates a new event through
     * MinervaWrapperService.
     */
    private static final PreloadMetricsFactory METRICS_FACTORY_MINERVA = new PreloadMetricsFactory() {
        @Override
        public PreloadMetrics newPreloadMetrics(final String... args) {
            // Arguments are read by position. Fewer than two throws
            // ArrayIndexOutOfBoundsException, and any extra arguments are ignored.
            final String programGroup = args[0];
            final String appName = args[1];
            final MinervaWrapperMetricEvent event =
                    ShopKitProvider.getService(MinervaWrapperService.class)
                            .createMetricEvent(programGroup, appName);
            return new PreloadMinervaMetrics(event);
        }
    };

    /**
     * The three prefixes are checked by isTagGooglePlayReferrerIdentifier. A tag starting with any
     * of them counts as a referrer marker rather than an associate tag, and getPreloadAssociateTag
     * then returns null.
     */
    private static final String GOOGLE_PLAY_REFERRER_SCHEMA_PREFIX = "(not set)";
    private static final String GOOGLE_PLAY_REFERRER_SCHEMA_AMAZON_PREFIX = "@not_set@";
    private static final String GOOGLE_PLAY_REFERRER_HTTP_PREFIX = "google-play";
    /**
     * Name of the raw resource that getBrazilRevisionNumber reads through getRawResource.
     */
    private static final String BRAZIL_REVISION_FILE_NAME = "build_revision";
    private static final String APPLICATION_NAME = "Amazon.com";

    /**
     * Static, so shared by all instances. It stays false until
     * AppStartupHandler.onReadyForUserInteraction calls setAppStartUpComplete(true).
     */
    private static boolean sIsAppStartUpComplete = false;

    /**
     * Static visibility state. Every constructor call replaces it, and setAppVisibility replaces
     * it only when visibility flips.
     */
    private static AppVisibilityInfo sAppVisibilityInfo;

    /**
     * Caches for getUserAgent, getVersionName, getBrazilRevisionNumber and getApplicationName.
     * Null means not yet computed, and the package-private setters can preset these values.
     */
    private String mUserAgent;
    private String mVersionName;
    private String mBrazilRevisionNumber;
    private String mAppName;

    @Override
    public String getUserAgent() throws AppInfoNotFoundException {
        // Built once and then cached. It calls getVersionName first, so an
        // AppInfoNotFoundException there leaves mUserAgent null and the next call retries.
        // Example: version "1.2.0", release "13" and model "X1" produce the application prefix
        // followed by "/1.2.0 (Android/13/X1)".
        if (this.mUserAgent == null) {
            final String version = getVersionName();
            final String androidVersion = android.os.Build.VERSION.RELEASE;
            final String device = android.os.Build.MODEL;

            this.mUserAgent =
                    "Amazon.com/" + version + " (Android/" + androidVersion + "/" + device + ")";
        }

        return this.mUserAgent;
    }

    @Override
    public String getVersionName() throws AppInfoNotFoundException {
        // If getPackageInfo fails, the exception is thrown before anything is cached, so a later
        // call tries again.
        if (this.mVersionName == null) {
            final ContextService contextService =
                    ShopKitProvider.getService(ContextService.class);
            final Context context = contextService.getAppContext();
            final PackageManager packageManager = context.getPackageManager();
            final String packageName = context.getPackageName();

            PackageInfo packageInfo;

            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException exception) {
                throw new AppInfoNotFoundException(String.format(
                        "Cannot retrieve version name from package: %s", packageName),
                        exception);
            }

            final String versionName = packageInfo.versionName;

            /*
             * cache the formatted version in mVersionName
             */
            final int underscoreIndex = versionName.indexOf('_');

            // Keeps only the text before the first underscore, so "1.2.0_abc" is cached as
            // "1.2.0". A name without an underscore is cached unchanged.
            if (underscoreIndex != -1) {
                mVersionName = versionName.substring(0, underscoreIndex);
            } else {
                mVersionName = versionName;
            }
        }

        return mVersionName;
    }

    @Override
    public String getBrazilRevisionNumber() throws AppInfoNotFoundException {
        // The resource is read on first use. A failed read throws without setting the field, so
        // the next call retries.
        if (mBrazilRevisionNumber == null) {
            final ContextService contextService =
                    ShopKitProvider.getService(ContextService.class);
            final Context context = contextService.getAppContext();
            mBrazilRevisionNumber = getRawResource(context, BRAZIL_REVISION_FILE_NAME);
        }

        return mBrazilRevisionNumber;
    }

    @Override
    public String getApplicationId() {
        // Rebuilt on every call rather than cached, so network operator, marketplace and tag
        // reflect their current values.
        final ContextService contextService =
                ShopKitProvider.getService(ContextService.class);
        final Context context = contextService.getAppContext();
        final String clientId = getDeviceId(context);
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                android.content.Context.TELEPHONY_SERVICE);
        final String networkOperatorName = telephonyManager.getNetworkOperatorName();
        final String appVersion = getVersionName();
        final String osVersion = android.os.Build.VERSION.RELEASE;
        String fullOsVersion = "Android_" + osVersion;

        // "Android_" is 8 characters, so only releases longer than 10 characters are cut. Release
        // "13" gives "Android_13" (10 characters) unchanged, while an 11-character release yields
        // 19 characters trimmed to 18.
        if (18 < fullOsVersion.length()) {
            // Truncate the OS version to at most 18 characters
            fullOsVersion = fullOsVersion.substring(0, 18);
        }

        final String deviceModel = android.os.Build.MODEL;

        final Localization localization =
                ShopKitProvider.getService(Localization.class);
        final String designator = localization.getCurrentMarketplace().getDesignator();
        // Locale.ROOT keeps the upper-casing independent of the device language; for example, "de"
        // becomes "DE".
        final String designatorKey = designator.toUpperCase(Locale.ROOT);

        // The result reads like
        // "name=...;ver=1.2.0;device=X1;os=Android_13;UDID=...;network=...;tag=...;mp=DE;", with
        // every field closed by a semicolon. A null from getPreloadAssociateTag is appended as the
        // text "null".
        final StringBuilder builder = new StringBuilder();
        builder.append("name=");
        builder.append(APPLICATION_NAME);
        builder.append(";ver=");
        builder.append(appVersion);
        builder.append(";device=");
        builder.append(deviceModel);
        builder.append(";os=");
        builder.append(fullOsVersion);
        builder.append(";UDID=");
        builder.append(clientId);
        builder.append(";network=");
        builder.append(networkOperatorName);
        builder.append(";tag=");
        builder.append(getPreloadAssociateTag());
        builder.append(";mp=");
        builder.append(designatorKey);
        builder.append(";");

        // The beta segment is added only when getBetaName returns a non-empty value; otherwise the
        // string ends at the "mp=...;" field.
        final String betaVersion = getBetaName(context);
        if (!Util.isEmpty(betaVersion)) {
            builder.append("beta=");
            builder.append(betaVersion);
            builder.append(";");
        }
        return builder.toString();
    }

    @Override
    public String getApplicationName() {
        // The resource string is looked up once and then cached.
        if (mAppName == null) {
            final ContextService contextService =
                    ShopKitProvider.getService(ContextService.class);
            final Context context = contextService.getAppContext();
            mAppName = context.getResources().getString(R.string.application_name);
        }
        return mAppName;
    }

    @Override
    public boolean isLiteVersion() {
        // Consider it a lite version unless it is explicitly set to a beta version
        return !isBetaVersion();
    }

    @Override
    public boolean isBetaVersion() {
        final ContextService contextService =
                ShopKitProvider.getService(ContextService.class);
        final Context context = contextService.getAppContext();
        // Read from a boolean resource on every call without caching; isLiteVersion returns its
        // negation.
        return context.getResources().getBoolean(R.bool.beta_feature_config);
    }

    @Override
    public AppVisibilityInfo getAppVisibilityInfo() {
        return sAppVisibilityInfo;
    }

    @Override
    public StartType getStartType() {
        // The checks run in a fixed order: warm, then upgrade, then cold, so if the manager
        // reports more than one mode, the earlier check wins. If none is true,
        // IllegalStateException is thrown, and isFirstAppStart passes it on to its caller.
        final StartupModeManager msm = getStartupModeManager();

        if (msm.isWarmBoot()) {
            return StartType.SUBSEQUENT;
        } else if (msm.isUpgradeBoot()) {
            return StartType.UPGRADE;
        } else if (msm.isColdBoot()) {
            return StartType.FIRST;
        } else {
            throw new IllegalStateException("Error finding an app start type.");
        }
    }

    public boolean isFirstAppStart() {
        return getStartType() == StartType.FIRST;
    }

    @Override
    public boolean isSafeMode() {
        final DebugService debug = ShopKitProvider.getService(DebugService.class);
        Variable<Boolean> isSafeModeVariable =
            debug.getVariable(Boolean.class, "appInfo.safeMode");

        // A set debug variable overrides the computed answer in either direction. Otherwise the
        // result comes from SafeMode.isSafeMode, given the last crash-loop start and the current
        // wall-clock time.
        if (isSafeModeVariable != null && isSafeModeVariable.isSet()) {
            return isSafeModeVariable.getValue();
        } else {
            final ContextService contextService =
                    ShopKitProvider.getService(ContextService.class);
            final Context context = contextService.getAppContext();
            final long lastCrashLoopTimestamp = CrashLoopDetector.getLastCrashLoopStart(context);
            return SafeMode.isSafeMode(lastCrashLoopTimestamp, System.currentTimeMillis());
        }
    }

    /**
     * Because the constructor writes a static field, each new instance discards any visibility
     * recorded by setAppVisibility for all instances. It also gives setAppVisibility a non-null
     * object to compare against.
     */
    @SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    public ApplicationInformationImpl() {
        // Reset the visibility info to "not visible, never entered"
        sAppVisibilityInfo = new AppVisibilityInfo() {
            @Override
            public boolean isVisible() {
                return false;
            }
            @Override
            public long getTimeEntered() {
                return -1L;
            }
        };
    }

    /**
     * Updates the app visibility, using the elapsed realtime clock as time source.
     * @param isVisible Provide true if all the activities are transferred from the background
     *                  to the foreground, false otherwise.
     */
    static void setAppVisibility(final boolean isVisible) {
        // elapsedRealtime counts from boot and is unaffected by wall-clock changes, so visibility
        // times stay monotonic.
        final AppVisibilityInfoImpl.TimeProvider timeProvider = () -> {
            return SystemClock.elapsedRealtime();
        };
        setAppVisibility(isVisible, timeProvider);
    }

    @Override
    public String getPreloadAssociateTag() {
        final ContextService contextService =
                ShopKitProvider.getService(ContextService.class);
        final Context context = contextService.getAppContext();
        // tag starts as null so that a caught exception, or a lookup that returns null, falls
        // through to the attribution tag below.
        String tag = null;
        try {
            final String marketPlaceId = ShopKitProvider.getService(Localization.class)
                    .getCurrentMarketplace()
                    .getObfuscatedId();
            final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
            String treatmentId = weblabService.getTreatmentAndCacheForAppStartWithTrigger(
                    "MSHOP_ANDROID_PRELOAD_MINERVA_MIGRATION_638534", "C");
            // T3 uses only the METRICS_FACTORY lookup. T2 takes its tag from that lookup and also
            // runs the getPreloadAssociateTagMinerva lookup, discarding its result. Every other
            // treatment uses only the getPreloadAssociateTagMinerva lookup.
            if ("T3".equals(treatmentId)){
                tag = getAssoicateTagWrapper().getPreloadAssociateTag(context, marketPlaceId, METRICS_FACTORY);
            } else if ("T2".equals(treatmentId)){
                tag = getAssoicateTagWrapper().getPreloadAssociateTag(context, marketPlaceId, METRICS_FACTORY);
                try {
                    getAssoicateTagWrapper().getPreloadAssociateTagMinerva(context, marketPlaceId, METRICS_FACTORY_MINERVA);
                } catch (IOException e) {
                    // An IOException from the secondary lookup is reported and does not affect the
                    // tag already obtained.
                    ReportCrash(e);
                }
            } else {
                try {
                    tag = getAssoicateTagWrapper().getPreloadAssociateTagMinerva(context, marketPlaceId, METRICS_FACTORY_MINERVA);
                } catch (IOException e) {
                    // On IOException the tag stays null, so the attribution fallback below
                    // supplies the value.
                    ReportCrash(e);
                }
            }
        } catch (RemoteException | UnrecognizedMarketplaceException | IllegalArgumentException | SecurityException e) {
            // Exceptions from any branch, including the marketplace lookup, are reported and not
            // rethrown, so the method still reaches the fallback.
            ReportCrash(e);
        }
        if (tag == null) {
            tag = getAssoicateTagWrapper().getAssociatesTag(context);
        }
        // Filtering runs after the fallback, so even the attribution tag is dropped when it
        // carries a referrer prefix; callers must accept null.
        if (isTagGooglePlayReferrerIdentifier(tag)) {
            return null;
        }
        return tag;
    }

    private String getRawResource(final Context context, final String identifier)
            throws AppInfoNotFoundException {
        int id;

        try {
            // getIdentifier returns 0 rather than throwing for an unknown name, so a missing
            // resource usually surfaces as the Resources.NotFoundException from openRawResource
            // below.
            id = context.getResources().getIdentifier(identifier, "raw", context.getPackageName());
        } catch (Resources.NotFoundException e) {
            throw new AppInfoNotFoundException(
                    String.format("The value (%s) for the raw resource in (%s) does not exist.",
                            identifier, context.getPackageName()), e);
        }

        try {
            // The stream is closed inside readStringFromRawResourceFile when its reader is closed.
            InputStream stream = context.getResources().openRawResource(id);
            return readStringFromRawResourceFile(stream);
        } catch (Resources.NotFoundException e) {
            throw new AppInfoNotFoundException(
                    String.format("The value (%s) for the raw resource does not exist.", id), e);
        } catch (IOException e) {
            throw new AppInfoNotFoundException(String.format(
                    "Had issue opening resource (%s) despite it being a valid name.", id), e);
        }
    }

    /**
     * Decodes the stream as UTF-8, trims each line and joins the lines with no separator: " ab "
     * and "cd" give "abcd", and an empty stream gives "". The finally block closes the reader, and
     * with it the passed stream, whether reading succeeds or throws.
     */
    String readStringFromRawResourceFile(final InputStream brazilConfigFile)
            throws Resources.NotFoundException, IOException{
        BufferedReader r = null;
        try {
            r = new BufferedReader(
                    new InputStreamReader(brazilConfigFile, "UTF-8"));
                final StringBuilder total = new StringBuilder();
                String configLocation = r.readLine();
                while (configLocation != null) {
                    total.append(configLocation.trim());
                    configLocation = r.readLine();
                }
                return total.toString();
        } finally {
            if (r != null) {
                r.close();
            }
        }
    }

    /**
     * Check if Tag is a google play referrer indicator.
     */
    boolean isTagGooglePlayReferrerIdentifier(final String tag) {
        // Null or empty tags are not treated as markers, so getPreloadAssociateTag returns them
        // unchanged.
        if (Util.isEmpty(tag)) {
            return false;
        }
        return tag.startsWith(GOOGLE_PLAY_REFERRER_HTTP_PREFIX)
                || tag.startsWith(GOOGLE_PLAY_REFERRER_SCHEMA_PREFIX)
                || tag.startsWith(GOOGLE_PLAY_REFERRER_SCHEMA_AMAZON_PREFIX);
    }

    /**
     * Helper function to get the Metrics Factory.
     */
    MetricsFactory getMetricsFactory() {
        return METRICS_FACTORY;
    }

    PreloadMetricsFactory getMinervaMetricsFactory() {
        return METRICS_FACTORY_MINERVA;
    }


    /**
     * Helper to get the associate tag wrapper.
     */
    AssociateTagWrapper getAssoicateTagWrapper() {
        // Returns a new wrapper on each call. Because the method is package-private and
        // overridable, a subclass can substitute the preload and attribution lookups.
        return new AssociateTagWrapper();
    }


    /**
     * Sets the userAgent variable.
     *
     * @param userAgent
     */
    void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Sets the versionName variable.
     *
     * @param versionName
     */
    void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    /**
     * Sets the revisionNumber variable.
     *
     * @param revisionNumber
     */
    void setBrazilRevisionNumber(String revisionNumber) {
        mBrazilRevisionNumber = revisionNumber;
    }

    static void setAppVisibility(final boolean isVisible,
            final AppVisibilityInfoImpl.TimeProvider timeProvider) {
        // Relies on the constructor having set sAppVisibilityInfo. The object is replaced only
        // when visibility actually changes, so repeated calls with the same value keep the
        // existing object and whatever time it recorded.
        if (isVisible != sAppVisibilityInfo.isVisible()) {
            sAppVisibilityInfo = new AppVisibilityInfoImpl(isVisible, timeProvider);
        }
    }

    StartupModeManager getStartupModeManager() {
        // Package-private, so getStartType can be given a different mode manager by overriding
        // this method.
        return StartupSequenceProvider.getModeManager();
    }

    /**
     * Thin instance wrapper around static library calls, which can be swapped out by overriding
     * getAssoicateTagWrapper.
     */
    static class AssociateTagWrapper {

        public String getPreloadAssociateTag(final Context context, final String marketPlaceId,
                final MetricsFactory metricsFactory)
                throws RemoteException, UnrecognizedMarketplaceException, IllegalArgumentException,
                SecurityException {
            return PreloadManager.getDefault().getPreloadAssociateTag(context, metricsFactory,
                    marketPlaceId);
        }

        public String getPreloadAssociateTagMinerva(final Context context,
                final String marketPlaceId, final PreloadMetricsFactory metricsFactory)
                throws RemoteException, UnrecognizedMarketplaceException, IllegalArgumentException,
                SecurityException, IOException {
            return PreloadManager.getDefault().getPreloadAssociateTag_Minerva(context,
                    metricsFactory, marketPlaceId);
        }


        public String getAssociatesTag(final Context context) {
            return AttributionUtils.getAssociatesTag(context);
        }
    }


     /**
      * Package-private hooks over static utilities used by getApplicationId, so the device id and
      * beta name can be replaced by overriding.
      */
     String getDeviceId(final Context context){
         return AppUtils.getDeviceId(context);
     }
     String getBetaName(final Context context){
         return BuildUtils.getBetaName(context);
     }


    /**
     * Wrapper for Metrics API
     */
    private static class PreloadPmetMetrics implements PmetMetrics {

        /**
         * Each add call changes this event and returns the wrapper for chaining; nothing is sent
         * until record is called.
         */
        private final MetricEvent mEvent;

        PreloadPmetMetrics(final MetricEvent event) {
            mEvent = event;
        }

        @Override
        public PmetMetrics addCount(final String counterName, final double val) {
            mEvent.addCounter(counterName, val);
            return this;
        }

        @Override
        public PmetMetrics addProperty(final String key, final String value) {
            mEvent.addString(key, value);
            return this;
        }

        @Override
        public void record() {
            // Sends the accumulated counters and strings through the shared MetricsDcmWrapper
            // instance.
            MetricsDcmWrapper.getInstance().logMetricEvent(mEvent);
        }

    }

    /**
     * Wrapper for MetricsMinerva API
     */
    private static class PreloadMinervaMetrics implements PreloadMetrics {

        private final MinervaWrapperMetricEvent mEvent;
        private MinervaWrapperService minervaService;
        PreloadMinervaMetrics(final MinervaWrapperMetricEvent event) {
            mEvent = event;
            // The service is looked up once here and reused by record.
            minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
        }

        @Override
        public PreloadMetrics addCount(final String counterName, final double val) {
            mEvent.addDouble(counterName, val);
            return this;
        }

        @Override
        public PreloadMetrics addProperty(final String key, final String value) {
            mEvent.addString(key, value);
            return this;
        }

        @Override
        public void record() {
            minervaService.recordMetricEvent(mEvent);
        }

    }

    /**
     * Sets the app startup status once the app startup sequence is complete.
     * @param isComplete True in the case that the app start up sequence is done as of this update,
     *                   otherwise false.
     */
    static void setAppStartUpComplete(boolean isComplete) {
        // AppStartupHandler calls this with true; nothing in this class sets it back to false
        // except a direct call.
        sIsAppStartUpComplete = isComplete;
    }

    /**
     * Returns the app start up status.
     * @return True if the app start up is complete, false otherwise.
     */
    @Override
    public boolean isAppStartUpComplete() {
        return sIsAppStartUpComplete;
    }


    /**
     * AppStartUp startup handler for listening to the startup events.
     */
    @Keep
    public static final class AppStartupHandler extends AppStartupListener {
        @Override
        public void onReadyForUserInteraction() {
            setAppStartUpComplete(true);
        }
    }
    /**
     * @param e current crash in MSHOP
     */
    void ReportCrash(Exception e) {
        // When no crash helper instance is available, the exception is dropped without being
        // reported.
        if (CrashDetectionHelper.getInstance() != null) {
            CrashDetectionHelper.getInstance().reportCrash(e);
        }
    }
}
