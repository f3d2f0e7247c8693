package com.amazon.mShop.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.device.crashmanager.utils.CrashDescriptorUtil;
import com.amazon.mShop.startup.AppStartTimeline;
import com.amazon.mShop.weblab.AccessTrackingWeblab;
import com.amazon.platform.service.ShopKitProvider;

/**
 * This class is responsible to hold snapshot of weblabs at the time of crash
 */
public class CrashWeblabSnapshotHelper {

    private static final String TAG = "CrashWeblabSnapshotHelper";

    /**
     * Intercept app startup crash exceptions and store them to use in future session
     *
     * @param exception crash exception
     * @param context   context
     */
    @SuppressLint("ApplySharedPref")
    public static void saveWeblabsSnapshotOnAppStartCrash(final Throwable exception, Context context) {
        // Only crashes before startup completes are captured. A later crash leaves the stored
        // snapshot as it was.
        if (AppStartTimeline.isAppStartupComplete()) {
            return;
        }
        // A null context falls back to the app context. If that is also null, nothing is saved.
        if (context == null) {
            context = ShopKitProvider.getService(ContextService.class).getAppContext();
        }
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("crash_weblabs_snapshot",
                    Context.MODE_PRIVATE
            );
            String savedDescriptor = sharedPref.getString("descriptor", null);
            String currentDescriptor = getDescriptor(exception, context);
            // if currentDescriptor is null, it means we don't know
            // does it match the saved one or not, so we save it anyway
            if (currentDescriptor != null && TextUtils.equals(savedDescriptor, currentDescriptor)) {
                // A repeated crash with the same descriptor keeps the first snapshot, so "time"
                // marks its first occurrence.
                return;
            }
            // commit() blocks until the data is written. On the crash path, an asynchronous
            // apply() might not reach disk before the process ends.
            sharedPref
                    .edit()
                    .putString("descriptor", currentDescriptor)
                    .putString("weblabs", AccessTrackingWeblab.getAccessedWeblabsWithoutPrefix())
                    .putString("stacktrace_truncated", getStackTraceTruncated(exception))
                    .putLong("time", System.currentTimeMillis())
                    .commit();
        } catch (Throwable t) {
            // Throwable is caught so that an error while saving never escapes from the crash path.
            Log.e(TAG, "Error while saving crash weblabs snapshot", t);
        }
    }

    /**
     * It catches the exception and returns a placeholder descriptor in case of failure.
     *
     * @param exception crash exception
     * @param context   context
     * @return crash descriptor
     */
    static String getDescriptor(final Throwable exception, final Context context) {
        try {
            // Any exception yields a fixed non-null placeholder. A second failure then matches the
            // saved placeholder and skips saving.
            return CrashDescriptorUtil.calculateCrashDescriptor(
                    exception, context.getPackageName()
            );
        } catch (Exception e) {
            Log.e(TAG, "Error while capturing package details", e);
            return "failedToGetCrashDescriptor";
        }
    }

    private static String getStackTraceTruncated(final Throwable exception) {
        // Only the top frame is kept. An empty stack trace gives the placeholder text.
        if (exception.getStackTrace().length > 0) {
            return exception.getStackTrace()[0].toString();
        }
        return "failedToGetStackTraceTruncated";
    }

}
