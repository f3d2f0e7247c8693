/*
 * Exposes debug-only actions to JavaScript over the React Native bridge. These actions launch a
 * feature from a local packager or from an overridden CDN location, download or reset the feature
 * integration file, reset stored state, prefetch a URL, and read or write the advanced debug
 * settings. Most calls read or write the injected DebugSettings, so both launch paths store the
 * caller's settings before they start anything. The injected fields are filled in the constructor,
 * which makes them ready before any bridge call. Asynchronous methods report back through a
 * Promise; launchFromPackager instead shows a toast and logs when it fails.
 */
package com.amazon.mobile.ssnap.modules;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.R;
import com.amazon.mobile.ssnap.SsnapFragmentGenerator;
import com.amazon.mobile.ssnap.SsnapMigrationActivity;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.DebugUtils;
import com.amazon.mobile.ssnap.internal.core.Core;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.prefetch.PrefetchManagerImpl;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.Log;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.common.base.Predicate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import okhttp3.Request;

/**
 * SsnapDebugModule handles all debug settings. These functions
 * are only included in debuggable environment and should not be used in production.
 */
public class SsnapDebugModule extends BaseSsnapNativeModule {
    private static final String TAG = SsnapDebugModule.class.getSimpleName();
    /**
     * JavaScript looks the module up by this name, which getName returns.
     */
    private static final String MODULE_NAME = "DebugModule";

    // Advanced Settings Constants
    private static final String SIGNATURE_VERIFICATION_ENABLED = "signatureVerificationEnabled";
    private static final String RELEASE_EXCEPTION_HANDLER_ENABLED = "releaseExceptionHandlerEnabled";
    private static final String GLOBAL_CDN_OVERRIDE_ENABLED = "globalCDNOverrideEnabled";
    /**
     * Besides being stored, a value of prod in any letter case makes launchFromFeatureStoreAsync
     * remove the feature's CDN override instead of setting one.
     */
    private static final String SELECTED_LAUNCH_ENVIRONMENT = "selectedEnvironment";
    /**
     * updateAdvancedSettings ignores this key; only setDownloadFIFEnabled changes the flag, and
     * readAdvancedSettingsAsync reports it back under this key.
     */
    private static final String DOWNLOAD_FIF_ENABLED = "fifDownloadEnabled";
    /**
     * Only isTransparentModalRequested reads this key, and getConstants does not export it, unlike
     * the other keys.
     */
    private static final String LAUNCH_AS_TRANSPARENT_MODAL = "launchAsTransparentModal";
    /**
     * Like the fields below, this is filled by the member injection in the constructor; prefetch
     * adds requests to it.
     */
    @Inject
    PrefetchManagerImpl prefetchManager;
    @Inject CoreManager mCoreManager;
    @Inject SsnapMetricsHelper mMetricsHelper;
    @Inject DebugSettings mDebugSettings;
    @Inject DebugUtils mDebugUtils;
    @Inject LaunchManager mLaunchManager;
    @Inject FeatureIntegrationFileManager mFeatureIntegrationFileManager;

    public SsnapDebugModule(final ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        // Injection has to run here, before any bridge method, because every method dereferences
        // the injected fields.
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Applies the settings, blocks until a debug Core for the bundle is provided, then navigates
     * to an intent that carries that core's UUID. Any exception along the way ends in a short
     * toast and an error log, and nothing is returned to JavaScript.
     */
    @ReactMethod
    public void launchFromPackager(final String launchBundle, final String launchPoint,
                                   final ReadableMap advancedSettings, final ReadableMap launchOptions) {
        updateAdvancedSettings(advancedSettings);

        try {
            Task<Core> task = mCoreManager.provideDebugCore(launchBundle);
            // Blocks the calling thread until the core task finishes, because the launch intent
            // needs the core's UUID.
            task.waitForCompletion();
            Core ssnapCore = task.getResult();
            Intent launchIntent = getLaunchIntent(launchBundle, launchPoint, launchOptions, ssnapCore.getCoreUuid());
            // The fragment generator is built from the intent's own extras, so the fragment gets
            // the same launch arguments as the intent.
            SsnapFragmentGenerator ssnapFragmentGenerator = new SsnapFragmentGenerator(launchIntent.getExtras());

            ShopKitProvider.getService(NavigationService.class, R.id.SSNAP)
                    .navigate(getCurrentActivity(), launchIntent, ssnapFragmentGenerator);
        } catch (Exception e) {
            Toast.makeText(getCurrentActivity(), "Unable to start the feature!", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Error starting from local packager: " + Log.getStackTraceString(e));
        }
    }

    /**
     * The order matters here. The CDN override is set or cleared first, then the settings are
     * stored, and only then is the feature launched. The promise resolves with null when
     * launchFeature returns true and rejects when it returns false. Any exception thrown in the
     * try block rejects with the URI message.
     */
    @ReactMethod
    public void launchFromFeatureStoreAsync(final String launchBundle, final String launchPoint, final String cdnUrlOverride,
                                            final ReadableMap advancedSettings, final ReadableMap launchProps, final Promise promise) {
        try {
            final Uri updatedUri = Uri.parse(cdnUrlOverride);

            // For example, selectedEnvironment "PROD" matches, so the feature's override is
            // removed. A value of "gamma", or no such key at all, goes to setCdnUriOverride with
            // the parsed Uri.
            if (advancedSettings.hasKey(SELECTED_LAUNCH_ENVIRONMENT) && advancedSettings.getString(SELECTED_LAUNCH_ENVIRONMENT).equalsIgnoreCase("prod")) {
                // Since we are launching against prod endpoints, clear the override (if any) so that we use the real one
                mDebugSettings.removeCdnUriOverrideForFeature(launchBundle);
            } else {
                setCdnUriOverride(launchBundle, updatedUri);
            }
            updateAdvancedSettings(advancedSettings);

            final Bundle bundleProps = Arguments.toBundle(launchProps);
            // The view type is a transparent modal only when launchAsTransparentModal is present
            // and true; otherwise it is the default view.
            final FeatureLaunchParameters featureLaunchParameters = new FeatureLaunchParameters
                    .Builder()
                    .launchBundle(launchBundle)
                    .launchPoint(launchPoint)
                    .launchOptions(bundleProps)
                    .launchViewType(isTransparentModalRequested(advancedSettings) ? SsnapConstants.LaunchView.TRANSPARENT_MODAL : SsnapConstants.LaunchView.DEFAULT)
                    .build();

            boolean launchSuccess = mLaunchManager.launchFeature(getCurrentActivity(), featureLaunchParameters);

            if (launchSuccess) {
                promise.resolve(null);
            } else {
                promise.reject("Error", "The feature doesn't exist or Weblab is not turned on");
            }
        } catch (Exception e) {
            promise.reject("Error", "Invalid URI, please fix your URI before proceeding.");
        }
    }

    /**
     * Stores the override URL before the download starts, then chains the download into the disk
     * write. The continuation rejects with the error's message if the task faulted, and rejects
     * when the write result is null or false. It resolves with null only when the result is true.
     */
    @ReactMethod
    public void downloadFeatureIntegrationFileAsync(final String cdnUrlOverride, final Promise promise) {
        mDebugSettings.setFifCdnOverride(cdnUrlOverride);

        Task<Boolean> writeFifToDiskTask = mFeatureIntegrationFileManager.writeToDisk(
                mFeatureIntegrationFileManager.downloadFeatureIntegFileAsync());

        writeFifToDiskTask.continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                if (task.isFaulted()) {
                    promise.reject("Error", task.getError().getMessage());
                } else if (task.getResult() == null || !task.getResult()) {
                    promise.reject("Error", "Fail to write to disk!");
                } else {
                    promise.resolve(null);
                }
                return null;
            }
        });
    }

    /**
     * The utilities reset runs first, then the debug shared preferences are cleared; nothing is
     * reported back to JavaScript.
     */
    @ReactMethod
    public void resetSSNAP() {
        mDebugUtils.resetSSNAP();
        mDebugSettings.clearDebugSharedPreferences();
    }

    @ReactMethod
    public void resetFeatureIntegrationFile() {
        mDebugUtils.resetFeatureIntegrationFile();
    }
    @ReactMethod
    public void getFIFVersion(final Promise promise) {
        // Resolves with the version of the feature integration file that the manager returns at
        // call time; there is no rejection path.
        promise.resolve(mFeatureIntegrationFileManager.getFeatureIntegrationFile().getVersion());
    }
    /**
     * A null map does nothing. Each key is applied only when present, so absent keys keep their
     * stored values. For example, {signatureVerificationEnabled: false} changes only signature
     * verification. The FIF download and transparent modal keys are not handled here.
     */
    private void updateAdvancedSettings(ReadableMap settings) {
        if (settings == null) {
            return;
        }

        if (settings.hasKey(SIGNATURE_VERIFICATION_ENABLED)) {
            mDebugSettings.setSignatureVerificationEnabled(settings.getBoolean(SIGNATURE_VERIFICATION_ENABLED));
        }

        if (settings.hasKey(RELEASE_EXCEPTION_HANDLER_ENABLED)) {
            mDebugSettings.setReleaseReactExceptionHandlerEnabled(settings.getBoolean(RELEASE_EXCEPTION_HANDLER_ENABLED));
        }

        if (settings.hasKey(SELECTED_LAUNCH_ENVIRONMENT)) {
            mDebugSettings.setLaunchEnvironment(settings.getString(SELECTED_LAUNCH_ENVIRONMENT));
        }

        if (settings.hasKey(GLOBAL_CDN_OVERRIDE_ENABLED)) {
            mDebugSettings.setGlobalCdnOverrideEnabled(settings.getBoolean(GLOBAL_CDN_OVERRIDE_ENABLED));
        }
    }

    private boolean isTransparentModalRequested(final ReadableMap advancedSettings) {
        // The hasKey check comes first, so an absent key gives false instead of reading a missing
        // boolean.
        return advancedSettings.hasKey(LAUNCH_AS_TRANSPARENT_MODAL) && advancedSettings.getBoolean(LAUNCH_AS_TRANSPARENT_MODAL);
    }

    @ReactMethod
    public void setDownloadFIFEnabled(boolean newState) {
        // This is the only writer of the FIF download flag.
        mDebugSettings.setDownloadFIFEnabled(newState);
    }

    /**
     * Reads the current value of the advanced debug settings and sends them
     * via the promise.
     */
    @ReactMethod
    public void readAdvancedSettingsAsync(Promise promise) {
        // The keys match the values exported by getConstants, so JavaScript can read each field of
        // the result by the exported constant.
        WritableMap map = Arguments.createMap();

        map.putBoolean(SIGNATURE_VERIFICATION_ENABLED, mDebugSettings.isSignatureVerificationEnabled());
        map.putBoolean(RELEASE_EXCEPTION_HANDLER_ENABLED, mDebugSettings.isReleaseReactExceptionHandlerEnabled());
        map.putString(SELECTED_LAUNCH_ENVIRONMENT, mDebugSettings.getLaunchEnvironment());
        map.putBoolean(GLOBAL_CDN_OVERRIDE_ENABLED, mDebugSettings.isGlobalCdnOverrideEnabled());
        map.putBoolean(DOWNLOAD_FIF_ENABLED, mDebugSettings.isDownloadFifEnabled());

        promise.resolve(map);
    }

    private Intent getLaunchIntent(String launchBundle, String launchPoint, ReadableMap launchProps, UUID coreId) {
        // Logs a FEATURE_LAUNCH counter for the bundle each time an intent is built, even if
        // navigation then fails. A null props map leaves the Bundle null.
        mMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.FEATURE_LAUNCH, launchBundle));

        Bundle bundleProps = null;
        if (launchProps != null) {
            bundleProps = Arguments.toBundle(launchProps);
        }
        return SsnapMigrationActivity.createIntent(
                getCurrentActivity(), launchBundle, launchPoint, bundleProps, false, null,
                coreId);
    }

    /**
     * Updates a feature's CDN Uri Override.
     *
     * @param launchBundle  the bundle name of the feature being modified
     * @param updatedUri    the new CDN Uri to set if different
     */
    private void setCdnUriOverride(final String launchBundle, final Uri updatedUri) {
        // A null stored override differs from the non-null parsed Uri, so the first call for a
        // feature always writes. A later call with an equal Uri writes nothing, not even the
        // global override.
        boolean cdnOverrideHasChanged = !updatedUri.equals(mDebugSettings.getCdnUriOverrideForFeature(launchBundle));

        if (cdnOverrideHasChanged) {
            mDebugSettings.setCdnUriOverrideForFeature(launchBundle, updatedUri);
            // A change to any feature's override also replaces the global override.
            mDebugSettings.setGlobalCdnOverride(updatedUri);

            // When a feature other than ssnap-shell changes its override, ssnap-shell is pointed
            // at the same Uri. When the feature is ssnap-shell itself, the write above has already
            // covered it.
            if (!"ssnap-shell".equals(launchBundle)) {
                mDebugSettings.setCdnUriOverrideForFeature("ssnap-shell", updatedUri);
            }
        }
    }

    @ReactMethod
    public void simulateNativeModuleCrash() {
        // Throws on every call.
        throw new RuntimeException("You should be seeing an error message now");
    }

    /**
     * The environment values are the strings compared elsewhere; for example, ENVIRONMENT_PROD is
     * the "prod" that launchFromFeatureStoreAsync checks without regard to case. The map is
     * rebuilt on each call.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();

        constants.put("ENVIRONMENT_PROD", "prod");
        constants.put("ENVIRONMENT_LOCAL", "local");
        constants.put("ENVIRONMENT_GAMMA", "gamma");
        constants.put("ENVIRONMENT_BETA", "beta");

        // Keys for Advanced Debug Settings
        constants.put("SIGNATURE_VERIFICATION_ENABLED", SIGNATURE_VERIFICATION_ENABLED);
        constants.put("RELEASE_EXCEPTION_HANDLER_ENABLED", RELEASE_EXCEPTION_HANDLER_ENABLED);
        constants.put("GLOBAL_CDN_OVERRIDE_ENABLED", GLOBAL_CDN_OVERRIDE_ENABLED);
        constants.put("DOWNLOAD_FIF_ENABLED", DOWNLOAD_FIF_ENABLED);
        constants.put("SELECTED_LAUNCH_ENVIRONMENT", SELECTED_LAUNCH_ENVIRONMENT);

        return constants;
    }

    @ReactMethod
    public void prefetch(final String url) {
        // The predicate matches a request only when its URL string equals the given one exactly.
        // An unparsable URL makes Request.Builder throw IllegalArgumentException before anything
        // is added.
        prefetchManager.add(new Request.Builder().url(url).build(), new Predicate<Request>() {
            @Override
            public boolean apply(Request request) {
                return url.equals(request.url().toString());
            }
        });
    }
}
