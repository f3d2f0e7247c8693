/*
 * Turns the app's handling of UPI intents on or off at runtime by changing the enabled state of
 * the UPIIntentHandler component through PackageManager. One shared instance is created on the
 * first getInstance call and keeps the Context from that call. Each toggle records a count metric
 * before the change and a success or failure metric after it. It then reports the outcome by
 * reading the component setting back, not by trusting that the set call worked.
 */
package com.amazon.mShop.payment.upi;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.mShop.payment.upi.util.MetricRecorder;

/**
 * Lever to register or unregister mShop application from UPI Intents
 * Toggles the enabled state of the UPIIntentHandler component, disabling or enabling the intent filter
 * defined in the manifest
 */
@Keep
public class UPIIntentRegistrationLever {

    /**
     * Set once by getInstance; later Context arguments are ignored, so the stored context comes
     * from the first caller.
     */
    private static UPIIntentRegistrationLever SINGLETON_INSTANCE;
    private Context context;
    private static final String LOGGING_TAG = "UPIIntentRegistration";
    private static final String PROGRAM_NAME = "UPIIntentRegistration";
    private static final String METRIC_PREFIX = "UPIIntentRegistrationLever.";
    private static final String ENABLE_INTENT = "ENABLE_INTENT";
    private static final String DISABLE_INTENT = "DISABLE_INTENT";
    private MetricRecorder metricRecorder = new MetricRecorder();

    private UPIIntentRegistrationLever(final Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized UPIIntentRegistrationLever getInstance(final Context context) {
        if (SINGLETON_INSTANCE == null) {
            SINGLETON_INSTANCE = new UPIIntentRegistrationLever(context);
        }
        return SINGLETON_INSTANCE;
    }

    private Context getContext() {
        // Reads through the static instance, which is this object because the private constructor
        // is only called from getInstance.
        return SINGLETON_INSTANCE.context;
    }

    private PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    private ComponentName getComponentName() {
        // Identifies UPIIntentHandler inside this app's package, resolved from the stored context.
        return new ComponentName(getContext(), UPIIntentHandler.class);
    }

    public boolean enableUPIForIntent() {
        PackageManager pm = getPackageManager();
        ComponentName compName = getComponentName();

        try {
            // Count is recorded before the change and Success only after it returns, so an
            // exception skips Success and the catch records Failure instead.
            metricRecorder.emitMetricByEventAndStatus(ENABLE_INTENT, ".Count", METRIC_PREFIX, PROGRAM_NAME, PROGRAM_NAME);
            setUPIIntentEnabledState(pm, compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            metricRecorder.emitMetricByEventAndStatus(ENABLE_INTENT, ".Success", METRIC_PREFIX, PROGRAM_NAME, PROGRAM_NAME);
        } catch (Exception exception) {
            Log.e(LOGGING_TAG, "Enabling the Amazon App for UPI Intent operation is failed.", exception);
            metricRecorder.emitMetricByEventAndStatus(ENABLE_INTENT, ".Failure", METRIC_PREFIX, PROGRAM_NAME, PROGRAM_NAME);
        }

        // True only if PackageManager now reports ENABLED; a failed set, or a component still at
        // COMPONENT_ENABLED_STATE_DEFAULT, gives false even if the manifest enables it.
        return PackageManager.COMPONENT_ENABLED_STATE_ENABLED == pm.getComponentEnabledSetting(compName);
    }

    public boolean disableUPIForIntent() {
        PackageManager pm = getPackageManager();
        ComponentName compName = getComponentName();

        try {
            metricRecorder.emitMetricByEventAndStatus(DISABLE_INTENT, ".Count", METRIC_PREFIX, PROGRAM_NAME, PROGRAM_NAME);
            setUPIIntentEnabledState(pm, compName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            metricRecorder.emitMetricByEventAndStatus(DISABLE_INTENT, ".Success", METRIC_PREFIX, PROGRAM_NAME, PROGRAM_NAME);
        } catch (Exception exception) {
            Log.e(LOGGING_TAG, "Disabling the Amazon App for UPI Intent operation is failed.", exception);
            metricRecorder.emitMetricByEventAndStatus(DISABLE_INTENT, ".Failure", METRIC_PREFIX, PROGRAM_NAME, PROGRAM_NAME);
        }

        // Same read-back check as enabling: true only when the stored setting is exactly DISABLED.
        return PackageManager.COMPONENT_ENABLED_STATE_DISABLED == pm.getComponentEnabledSetting(compName);
    }

    private synchronized void setUPIIntentEnabledState(PackageManager pm, ComponentName compName, Integer state) {
        // DONT_KILL_APP keeps the app's process running while the component state changes.
        pm.setComponentEnabledSetting(compName, state, PackageManager.DONT_KILL_APP);
    }

    /**
     * Replaces the recorder for both toggles; later calls emit through the new one.
     */
    public void setMetricRecorder(MetricRecorder metricRecorder) {
        this.metricRecorder = metricRecorder;
    }
}
