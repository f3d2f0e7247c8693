/*
 * Routes the gateway activity's launch intent to the screen it asked for.
 * getStartupIntentTypeForActivity classifies the intent by component class name and by action.
 * startRequestedEntry uses that type to start the AIV gateway, the appstore screen, the public URL
 * screen or the home screen, and forwards the original extras where needed. In the home case, a
 * beta build may first hand off to a launcher loaded by reflection, and home starts only if that
 * launcher reports no launch.
 */
package com.amazon.mShop.startup.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.publicurl.PublicURLActivity;
import com.amazon.mShop.startup.sequence.api.StartupSequenceMainActivityLauncher;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.startup.sequence.service.impl.R;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Util;
import com.google.common.base.Preconditions;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class StartupHomeActivityCreator {
    private enum StartupIntentType {
        STARTUP_INTENT_AIV,
        STARTUP_INTENT_APPSTORE,
        STARTUP_INTENT_PUBLIC_URL,
        STARTUP_INTENT_HOME,
    }

    /**
     * Checks run in a fixed order and the first match wins: the AIV launcher name suffix, then the
     * appstore action, then a class name ending in PublicUrlActivity, else HOME. For example, an
     * intent whose class ends in PublicUrlActivity but which carries the appstore action is
     * classed as APPSTORE. A null activity fails the precondition with IllegalArgumentException.
     */
    private static StartupIntentType getStartupIntentTypeForActivity(Activity activity) {
        Preconditions.checkArgument(activity != null, "Activity should be valid.");

        String className = activity.getIntent().getComponent().getClassName();
        String action = activity.getIntent().getAction();
        String aivLauncherName = activity.getString(R.string.manifest_aiv_launcher_name);
        StartupIntentType startupIntentType;

        if (className.endsWith(aivLauncherName)) {
            startupIntentType = StartupIntentType.STARTUP_INTENT_AIV;
        } else if ("com.amazon.appstore.shortcut.snuffy.GATEWAY".equals(action)) {
            startupIntentType = StartupIntentType.STARTUP_INTENT_APPSTORE;
        } else if (className.endsWith("PublicUrlActivity")) {
            startupIntentType = StartupIntentType.STARTUP_INTENT_PUBLIC_URL;
        } else {
            startupIntentType = StartupIntentType.STARTUP_INTENT_HOME;
        }
        return startupIntentType;
    }

    /**
     * True only when none of the special entry points matched.
     */
    public static boolean isHomeGatewayLauncherIntent(Activity activity) {
        return getStartupIntentTypeForActivity(activity) == StartupIntentType.STARTUP_INTENT_HOME;
    }

    public static void startRequestedEntry(Activity activity) {
        Preconditions.checkArgument(activity != null, "Activity should be valid.");
        StartupIntentType startupIntentType = getStartupIntentTypeForActivity(activity);

        // Performance logging overrides the intent type, so the home screen starts even for AIV,
        // appstore or public URL launches.
        if (StartupSequenceProvider.getTracker().isPerfLogEnabled()) {
            Log.i("StartupLatencyTracker", "GatewayTask: performance logging");
            ActivityUtils.startHomeActivity(activity);
        } else if (startupIntentType == StartupIntentType.STARTUP_INTENT_AIV) {
            Log.i("StartupLatencyTracker", "GatewayTask: request from AIVGateway");
            ActivityUtils.startAIVGatewayActivity(activity, null, -1);
        } else if (startupIntentType == StartupIntentType.STARTUP_INTENT_APPSTORE) {
            Log.i("StartupLatencyTracker", "GatewayTask: request from Appstore");
            // The forwarded intent keeps the appstore action and all original extras, and is
            // retargeted at AppstoreActivity by class name.
            Intent slotIntent = new Intent("com.amazon.appstore.shortcut.snuffy.GATEWAY");
            slotIntent.setClassName(activity, "com.amazon.mShop.appstore.AppstoreActivity");
            slotIntent.putExtras(activity.getIntent());
            // The launch metric is rebroadcast locally only when non-empty, and the broadcast goes
            // out before the appstore screen starts.
            String launchMetric = activity.getIntent().getStringExtra("APPSTORE_SHORTCUT_LAUNCH_METRIC");
            if (!Util.isEmpty(launchMetric)) {
                Intent broadcastIntent = new Intent("com.amazon.appstore.shortcut.collection.APPSTORE_SHORTCUT_ACTION_COLLECT_LAUNCH_METRIC");
                broadcastIntent.putExtra("APPSTORE_SHORTCUT_LAUNCH_METRIC", launchMetric);
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(broadcastIntent);
            }
            activity.startActivity(slotIntent);
        } else if (startupIntentType == StartupIntentType.STARTUP_INTENT_PUBLIC_URL) {
            Log.i("StartupLatencyTracker", "GatewayTask: request from PublicURL");
            Intent slotIntent = ActivityUtils.getStartActivityIntent(
                    activity, PublicURLActivity.class, -1);
            // Both the extras and the data URI are copied from the original intent.
            slotIntent.putExtras(activity.getIntent());
            slotIntent.setData(activity.getIntent().getData());
            activity.startActivity(slotIntent);
        } else {
            // Home starts only when the beta launcher did not report launching its own main
            // activity.
            if (!isBetaMainActivityLaunched()) {
                Log.i("StartupLatencyTracker", "GatewayTask: start HOME activity");
                ActivityUtils.startHomeActivity(activity);
            }
        }
    }

    /**
     * Returns true only on a beta build where the launcher class exists, loads, has a public
     * no-argument constructor and returns true from launchMainActivity; otherwise it returns
     * false.
     */
    private static boolean isBetaMainActivityLaunched() {
        boolean result = false;
        Context applicationContext = StartupServiceProvider.getStartupTaskService().getApplicationContext();
        ClassLoader classLoader = applicationContext.getClassLoader();
        // The beta flag is a boolean resource, so non-beta builds skip the class lookup entirely.
        boolean isBetaBuild = applicationContext.getResources().getBoolean(R.bool.beta_feature_config);
        if (isBetaBuild && PartnerStartupTaskDescriptor
                .doesClassExistInThisBuild(classLoader,
                        "com.amazon.mbp.api.StartupSequenceMainActivityLauncherImpl")) {
            try {
                Class<?> mbpMainActivityLauncherImplClass = classLoader
                        .loadClass("com.amazon.mbp.api.StartupSequenceMainActivityLauncherImpl");
                Constructor<?> constructor = mbpMainActivityLauncherImplClass
                        .getConstructor();
                StartupSequenceMainActivityLauncher startupSequenceMainActivityLauncherImpl =
                        (StartupSequenceMainActivityLauncher) constructor.newInstance();
                result = startupSequenceMainActivityLauncherImpl.launchMainActivity(applicationContext);
            } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException
                    | IllegalAccessException | InvocationTargetException e) {
                // Reflection failures are only written to the perf log; result stays false, so the
                // caller falls back to the home screen.
                StartupSequenceProvider.getTracker().savePerfLog("Failed to call: com.amazon.mbp.api.StartupSequenceMainActivityLauncherImpl");
            }
        }
        return result;
    }
}
