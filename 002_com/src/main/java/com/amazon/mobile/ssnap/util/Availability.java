/*
 * Decides whether the native SSNAP runtime can be used on this device, and loads its native
 * libraries. isAvailable reads a boolean resource, and when that resource asks for an ABI check,
 * isSupportedAbi runs once per instance. That check first rejects listed architectures by OS arch
 * name, then asks getSoFileLoadable. getSoFileLoadable reuses a result cached in shared
 * preferences for the current SSNAP version or, on devices listing an x86 ABI, does a trial load
 * through loadSoFiles. Each outcome is reported as a counter metric with device info attached.
 */
package com.amazon.mobile.ssnap.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.context.ContextService;
import com.amazon.mobile.ssnap.R;
import com.amazon.mobile.ssnap.exceptions.SsnapAbiException;
import com.amazon.mobile.ssnap.internal.MShopCrashDetectionHelper;
import com.amazon.mobile.ssnap.internal.core.SsnapApplicationProvider;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.weblab.SsnapWeblab;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.soloader.SoLoader;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.inject.Inject;

public class Availability {
    private static final String TAG = Availability.class.getSimpleName();

    /**
     * Each entry is matched as a prefix followed only by letters, because matches() needs the
     * whole string to fit. So "armv5tel" and "i686" are rejected, while "x86_64" passes because
     * "_64" is not letters.
     */
    static final Set<String> UNSUPPORTED_ARCHITECTURES =
            ImmutableSet.of("armv5", "armv6", "x86", "i686", "mips");

    private static final String SHARED_PREFS_NAME = "ssnap-availability";
    private static final String IS_SO_FILE_LOADABLE = "isSoFileLoadable";
    private static final String CURRENT_SSNAP_VERSION_KEY = "currentSsnapVersion";

    /**
     * Null means not yet computed. After the first isSupportedAbi call it holds the result for the
     * life of this instance, failures included.
     */
    private Boolean mIsSupportedAbi;
    /**
     * This initializer runs before the constructor body, so the context service must already be
     * reachable whenever an Availability is built.
     */
    private final SharedPreferences mSharedPrefs = obtainAppContext()
            .getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    private final SsnapMetricsHelper mSsnapMetricsHelper;
    private final SsnapPlatform mSsnapPlatform;

    @Inject
    public Availability(
            final SsnapMetricsHelper ssnapMetricsHelper,
            final SsnapPlatform ssnapPlatform) {
        mIsSupportedAbi = null;
        mSsnapMetricsHelper = ssnapMetricsHelper;
        mSsnapPlatform = ssnapPlatform;
    }

    /**
     * For the callers that also hand in the application, which the context service already gives.
     */
    public Availability(
            final Application application,
            final SsnapMetricsHelper ssnapMetricsHelper,
            final SsnapPlatform ssnapPlatform) {
        this(ssnapMetricsHelper, ssnapPlatform);
    }

    public synchronized boolean isAvailable() {
        // When the resource turns the ABI check off, the result is true without touching native
        // libraries or preferences.
        return !shouldCheckAbi() || isSupportedAbi();
    }

    private Context obtainAppContext() {
      return ShopKitProvider.getService(ContextService.class).getAppContext();
    }

    protected boolean shouldCheckAbi() {
        final Context context = obtainAppContext();
        return context.getResources().getBoolean(R.bool.should_ssnap_check_abi);
    }

    @SuppressLint("InlinedApi")
    protected synchronized boolean isSupportedAbi() {
        // mIsSupportedAbi starts true so the loop only has to flip it on a match, and the break
        // stops at the first matching architecture.
        if (mIsSupportedAbi == null) {
            mIsSupportedAbi = true;
            try {
                // The OS architecture must not match any of the unsupported architectures.
                for (String arch : UNSUPPORTED_ARCHITECTURES) {
                    if (DeviceUtil.getOsArch().toLowerCase().matches(arch + "[a-z]*")) {
                        mIsSupportedAbi = false;
                        break;
                    }
                }

                if (mIsSupportedAbi) {
                    mIsSupportedAbi = getSoFileLoadable();

                    if (mIsSupportedAbi) {
                        logCounterMetricSilently(SsnapMetricName.ABI_SUPPORTED);
                    } else {
                        logCounterMetricSilently(SsnapMetricName.ABI_NOT_SUPPORTED);
                    }
                } else {
                    logCounterMetricSilently(SsnapMetricName.ABI_NOT_SUPPORTED_UNSUPPORTED_ARCH);
                }
            } catch (Exception e) {
                // On any problem, declare ssnap to be unavailable.
                mIsSupportedAbi = false;
                final SsnapMetricName abiMetric = SsnapMetricName.ABI_NOT_SUPPORTED_GENERIC_EXCEPTION;
                logCounterMetricSilently(abiMetric);
                // The cause goes to crash detection wrapped with the metric name. The false result
                // is cached like any other, so later calls do not retry.
                MShopCrashDetectionHelper.getInstance().caughtException(new SsnapAbiException(abiMetric.getName(), e));
            }
        }
        return mIsSupportedAbi;
    }

    /**
     * Swallows any failure in building or sending the metric. Without this, a metric error raised
     * inside isSupportedAbi's try would be caught there and would turn a supported device into an
     * unsupported one.
     */
    private void logCounterMetricSilently(final SsnapMetricName metricName) {
        try {
            final SsnapMetricEvent abiEvent = new SsnapMetricEvent.Builder(metricName)
                    .metadata("DeviceInfo", DeviceUtil.getConsolidatedDeviceInfo(obtainAppContext())).build();
            mSsnapMetricsHelper.logCounter(abiEvent);
        } catch (final Exception e) {
            Log.e(TAG, "Error occurred while logging metrics", e);
        }
    }

    private boolean getSoFileLoadable() {
        int ssnapVersion = mSsnapPlatform.getSsnapVersion();

        // The cached result is only valid for the same ssnap version.
        if (ssnapVersion == mSharedPrefs.getInt(CURRENT_SSNAP_VERSION_KEY, 0)) {
            // A matching version without a stored flag, as on a device that was never
            // trial-loaded, falls through to the ABI loop below.
            if (mSharedPrefs.contains(IS_SO_FILE_LOADABLE)) {
                return mSharedPrefs.getBoolean(IS_SO_FILE_LOADABLE, false);
            }
        } else {
            mSharedPrefs.edit().putInt(CURRENT_SSNAP_VERSION_KEY, ssnapVersion).apply();
            mSharedPrefs.edit().remove(IS_SO_FILE_LOADABLE).apply();
        }

        // Only x86 devices need a trial load of the native libraries.
        for (String supportedAbi : DeviceUtil.getSupportedABIs()) {
            // Only an exact "x86" entry triggers the load. Lists holding just "x86_64" or arm
            // entries skip it, and the method returns true without writing the flag.
            if ("x86".equalsIgnoreCase(supportedAbi)) {
                try {
                    loadSoFiles();
                } catch (Throwable e) {
                    logCounterMetricSilently(SsnapMetricName.SSNAP_X86_SO_LOAD_FAILED);
                    MShopCrashDetectionHelper.getInstance().caughtException(new SsnapAbiException(
                            SsnapMetricName.SSNAP_X86_SO_LOAD_FAILED.name(), e));
                    // loadSoFiles has already stored false. Later runs with the same SSNAP version
                    // therefore return false from the cache without loading again.
                    return false;
                }
                break;
            }
        }
        return true;
    }

    /**
     * Initializes SoLoader and the React bridge's static state, and records in shared preferences
     * whether both succeeded. It then rethrows the original failure, so callers see the real
     * cause.
     */
    public void loadSoFiles() throws Throwable {
        Throwable error = null;
        boolean isLoaded = true;
        try {
            // Treatment T2 of the app-start weblab selects the init overload that takes an int
            // flag. Any other treatment, including the fallback default, uses the boolean
            // overload.
            if (SsnapWeblab.T2.equals(SsnapWeblab.SECURE_SOLOADER_CALL.getAppStartTreatmentAndRecordTrigger())) {
                SoLoader.init(SsnapApplicationProvider.create().getApplication(), 8);
            } else {
                SoLoader.init(SsnapApplicationProvider.create().getApplication(), false);
            }
            ReactBridge.staticInit();
        } catch (Throwable t) {
            isLoaded = false;
            error = t;
        } finally {
            // Written in finally so the outcome is stored on both success and failure before the
            // error is rethrown.
            mSharedPrefs.edit().putBoolean(IS_SO_FILE_LOADABLE, isLoaded).apply();
        }

        if (error != null) {
            throw error;
        }
    }

    public String getCurrentFlavor() {
        return obtainAppContext().getString(R.string.flavor_name);
    }
}
