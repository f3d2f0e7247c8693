/*
 * Creates one mobile weblab client the first time initializeWeblabClient runs, keeps it in
 * mClient, and returns that same client on later calls. createClient reads the app version, the
 * SDK level, and two treatments fetched at the last app start. It uses them to pick the service
 * domain and the repository type. It has WeblabRegistry fill the attributes with weblabs, then
 * builds the client through MobileWeblabClientFactory. Treatment overrides are applied right after
 * creation and again by resetWeblabClient. resetWeblabClient dereferences mClient, so
 * initializeWeblabClient must have run first.
 */
package com.amazon.mShop.core.features.weblab;

import static com.google.common.base.Preconditions.checkArgument;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.core.features.R;
import com.amazon.mShop.latency.LatencyEvent;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.startup.latency.AppStartWeblab;
import com.amazon.mShop.weblab.WeblabDataProvider;
import com.amazon.mShop.weblab.WeblabTestSupportHelper;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.weblab.mobile.IMobileWeblabClient;
import com.amazon.weblab.mobile.MobileWeblabClientFactory;
import com.amazon.weblab.mobile.repository.RepositoryType;
import com.amazon.weblab.mobile.service.MobileWeblabDomain;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabOS;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;

import java.io.File;

import javax.annotation.Nonnull;

/**
 * Manages creation and configuration of a {@link IMobileWeblabClient MobileWeblabClient}.
 */
class WeblabClient {
    private final WeblabTestSupportHelper testSupport;
    private final WeblabRegistry weblabRegistry;
    /**
     * Null until initializeWeblabClient creates the client. Because it is volatile, threads that
     * call getWeblabClient see the reference once it has been assigned.
     */
    private volatile IMobileWeblabClient mClient;

    private static final String TAG = WeblabClient.class.getSimpleName();

    /**
     * Constructor.
     *
     * @param testSupport for handling test support actions
     * @param weblabRegistry for registering Weblabs
     */
    WeblabClient(@Nonnull final WeblabTestSupportHelper testSupport,
                 @Nonnull final WeblabRegistry weblabRegistry) {
        checkArgument(testSupport != null, "testSupport is null");
        checkArgument(weblabRegistry != null, "weblabRegistry is null");

        this.testSupport = testSupport;
        this.weblabRegistry = weblabRegistry;
    }

    /**
     * Get the Weblab client without creating a new one.
     */
    IMobileWeblabClient getWeblabClient() {
        // May return null before initialization. WeblabRegistry.addWeblab treats a null client by
        // queuing the weblab for registerWeblabs instead of adding it.
        return mClient;
    }

    /**
     * Initializes the Weblab client in a Singleton pattern and applies treatment overrides.
     *
     * @param identifier first value of the Weblab client attributes
     * @param dataProvider the Data provider.
     * @return Weblab client
     */
    @Nonnull
    IMobileWeblabClient initializeWeblabClient(@Nonnull final String identifier,
                                               @Nonnull final WeblabDataProvider dataProvider) {
        // Only the first call builds the client. Later calls ignore both arguments and return the
        // existing client without reapplying overrides.
        if (mClient == null) {
            mClient = createClient(identifier, dataProvider);

            final StartupLatencyLogger logger = ShopKitProvider.getService(StartupLatencyLogger.class);
            final LatencyEvent registryEvent = logger.start("WeblabRegistry.applyTreatmentOverrides");
            // Runs after creation because applyTreatmentOverrides reads the client's own
            // registered attributes to decide which weblabs to unlock and which to lock.
            weblabRegistry.applyTreatmentOverrides(mClient, dataProvider);
            registryEvent.end();
        }
        return mClient;
    }


    /**
     * Creates a Weblab client.
     *
     * @param identifier first value of the Weblab client attributes
     * @param dataProvider Weblab data provider.
     * @return Weblab client
     */
    @Nonnull
    @SuppressLint("LogConditional")
    private IMobileWeblabClient createClient(@Nonnull final String identifier,
                                             @Nonnull final WeblabDataProvider dataProvider) {
        // Test support handlers are registered before anything else in client construction.
        testSupport.registerHandlers();

        final ApplicationInformation appInfo = ShopKitProvider.getService(ApplicationInformation.class);
        final String appVersion = appInfo.getVersionName();
        final String osVersion = Integer.toString(Build.VERSION.SDK_INT);
        final MobileWeblabOS osType = MobileWeblabOS.ANDROID;
        final ContextService contextService = ShopKitProvider.getService(ContextService.class);
        final Context appContext = contextService.getAppContext();
        // The app context is set on AppStartWeblab before the two treatment lookups below run.
        AppStartWeblab.getInstance().setAppContext(appContext);
        final MobileWeblabClientAttributes clientAttributes;
        // With treatment "T1", the domain follows the beta flag: PILOT for beta, PROD otherwise.
        // Without "T1", beta builds pass PILOT, and other builds use the constructor that takes no
        // domain. For example, a non-beta build under "T1" gets PROD, while the same build under
        // any other treatment passes no domain at all.
        if ("T1".equals(AppStartWeblab.getInstance()
                .getTreatmentFetchedFromLastAppStartV2(
                        R.id.MSHOP_ANDROID_DEVELOPMENT_DOMAIN,
                        "MSHOP_ANDROID_DEVELOPMENT_DOMAIN_474779",
                        "C",
                        true))) {
            final MobileWeblabDomain domain = appInfo.isBetaVersion()
                    ? MobileWeblabDomain.PILOT : MobileWeblabDomain.PROD;
            clientAttributes = new MobileWeblabClientAttributes(identifier, "TorriFenPhone", appVersion,
                    osType, osVersion, domain);
        } else if (appInfo.isBetaVersion()) {
            clientAttributes = new MobileWeblabClientAttributes(identifier, "TorriFenPhone", appVersion,
                    osType, osVersion, MobileWeblabDomain.PILOT);
        } else {
            clientAttributes = new MobileWeblabClientAttributes(identifier, "TorriFenPhone", appVersion,
                    osType, osVersion);
        }
        // Adds static, extension and pending dynamic weblabs to the attributes and empties the
        // pending list. This happens before the factory call, so the new client starts with them.
        // A TooManyRegisteredWeblabsException thrown here escapes createClient.
        weblabRegistry.registerWeblabs(clientAttributes);
        Log.i(TAG, "Initialized " + clientAttributes.getWeblabs().size() + " weblabs");

        final String sessionId = dataProvider.getSessionId();
        final String directedId = dataProvider.getDirectedId();
        // getDir returns the app-private "weblab" directory, and its absolute path becomes the
        // storage location in the runtime configuration.
        final File weblabDir = appContext.getDir("weblab", Context.MODE_PRIVATE);
        final String weblabPath = weblabDir.getAbsolutePath();
        final MobileWeblabRuntimeConfiguration config = new MobileWeblabRuntimeConfiguration(weblabPath);
        final String repoType = AppStartWeblab.getInstance()
                .getTreatmentFetchedFromLastAppStartV2(
                        R.id.APPX_ANDROID_WEBLAB_LAZY_PARSER,
                        "APPX_ANDROID_WEBLAB_PARSER_359685",
                        "C",
                        false);

        // "T2" selects LAZY and "T3" selects FLATBUFFERS. Any other value, including the "C"
        // passed to the lookup, leaves the configuration's default repository type.
        if ("T2".equals(repoType)) {
            config.setRepositoryType(RepositoryType.LAZY);
        } else if ("T3".equals(repoType)) {
            config.setRepositoryType(RepositoryType.FLATBUFFERS);
        }

        final StartupLatencyLogger logger = ShopKitProvider.getService(StartupLatencyLogger.class);
        // Only the factory call is timed here; registration and configuration above fall outside
        // this latency event.
        final LatencyEvent weblabSingletonEvent = logger.start("Weblab.createClient");
        final IMobileWeblabClient client = MobileWeblabClientFactory.createMobileWeblabClient(
                clientAttributes, config, sessionId, currentMarketplaceId(), directedId, appContext);
        weblabSingletonEvent.end();
        return client;
    }

    /**
     * Resets the session, marketplace and directed ID of the weblab client and reapplies treatment overrides.
     *
     * @param dataProvider Weblab data provider.
     */
    void resetWeblabClient(@Nonnull final WeblabDataProvider dataProvider) {
        checkArgument(dataProvider != null, "dataProvider is null");
        // Session and marketplace are updated together, then the directed ID. Overrides are
        // reapplied afterwards so locked treatments match the new data provider.
        mClient.setSessionAndMarketplaceId(dataProvider.getSessionId(), currentMarketplaceId());
        mClient.setDirectedId(dataProvider.getDirectedId());

        final StartupLatencyLogger logger = ShopKitProvider.getService(StartupLatencyLogger.class);
        final LatencyEvent registryEvent = logger.start("WeblabRegistry.applyTreatmentOverrides");
        weblabRegistry.applyTreatmentOverrides(mClient, dataProvider);
        registryEvent.end();
    }

    private String currentMarketplaceId() {
        // Resolved on each call from the current Localization service, so a reset picks up a
        // marketplace change.
        return ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId();
    }

}
