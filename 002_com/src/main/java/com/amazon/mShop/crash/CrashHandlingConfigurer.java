package com.amazon.mShop.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.client.metrics.thirdparty.NullMetricsFactory;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.AndroidDataStore;

import java.util.UUID;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Not thread-safe: the static fields below are read and written without synchronization, so setup
 * and completion are expected to run on one thread.
 */
@NotThreadSafe
public class CrashHandlingConfigurer {

    /**
     * Set once completeCrashManagerSetup() has run; no new instance is created afterwards.
     */
    private static boolean sCrashManagerSetupComplete = false;
    private static CrashHandlingConfigurer instance = null;
    private static SkipCrashHandler sSkipCrashHandler = null;

    /**
     * Holds pre-shopkit collected details for later integration into
     * CrashReport details.
     */
    private CrashDetailsCollector mCrashDetailsCollector;
    private CrashLoopDetector crashLoopDetector;

    /**
     * Returns null once completeCrashManagerSetup() has run, so callers must null-check. Until
     * then every call returns the same lazily created instance.
     */
    public static CrashHandlingConfigurer getOptionalInstance() {
        // If crash manager setup had previously been completed then we just return null.
        // If we don't have an instance yet we initialize it
        if (sCrashManagerSetupComplete) {
            return null;
        } else if (instance == null) {
            instance = new CrashHandlingConfigurer();
        }
        return instance;
    }

    public void setBasicCrashHandler(final Context context, final String softwareVersion, final String preinstallTrackingStatus) {
        crashLoopDetector = new CrashLoopDetector(context);
        crashLoopDetector.setVersionName(softwareVersion);

        AmazonCrashHandler.getInstance().setContext(context);
        AmazonCrashHandler.getInstance().setupCrashHandler();
        if (!DeviceInformation.IS_FIRE_DEVICE) {
            final String deviceType = context.getResources().getString(R.string.user_agent_device_type_id);
            boolean crashOverWan = AndroidDataStore.getBoolean(context, "should_log_crashes_over_wan");
            // The returned helper may be null. In that case no details collector is attached and
            // completeCrashManagerSetup() skips onShopkitInitialized().
            final CrashDetectionHelper crashDetectionHelper = CrashDetectionHelper.setUpCrashDetection(deviceType, getDeviceUUID(context),
                    new NullMetricsFactory(), new ProdDomainChooser(), context, true, crashOverWan, true);
            // Wraps whatever default handler exists after crash detection is set up. The crash
            // loop detector, registered last, wraps this one, so on a crash it runs first.
            sSkipCrashHandler = new SkipCrashHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(sSkipCrashHandler);
            if (crashDetectionHelper != null) {
                mCrashDetailsCollector = new CrashDetailsCollector(
                        context,
                        softwareVersion,
                        preinstallTrackingStatus,
                        crashLoopDetector);
                crashDetectionHelper.appendCrashDetailsCollector(mCrashDetailsCollector);
            }
        }

        // Must run after the handlers above so the detector becomes the outermost default handler.
        // It throws if the current default handler is already a CrashLoopDetector.
        crashLoopDetector.setupCrashHandler();
    }

    /**
     * Marks crash manager setup as complete, releases the configurer and sets up
     * termination of crash loop detection.
     */
    public void completeCrashManagerSetup() {
        if (mCrashDetailsCollector != null) {
            mCrashDetailsCollector.onShopkitInitialized();
        }
        // The flag is set before the instance is dropped, so later getOptionalInstance() calls
        // return null instead of building a fresh configurer.
        sCrashManagerSetupComplete = true;
        //Configured is no longer necessary at this point
        instance = null;
        //release context
        AmazonCrashHandler.getInstance().setContext(null);
        //Set up termination of crash loop detection
        if (crashLoopDetector != null) {
            crashLoopDetector.setupTermination();
        }
    }

    /**
     * Returns a UUID for this device, generating and storing one on first use.
     */
    public static String getDeviceUUID(final Context context) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences("CRASH_NOT_USE", Context.MODE_PRIVATE);
        String uuid = sharedPrefs.getString("UUID", null);
        // Only the first call generates an id. Later calls return the stored one.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sharedPrefs.edit().putString("UUID", uuid).apply();
        }
        return uuid;
    }
}
