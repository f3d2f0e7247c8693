package com.amazon.mShop.startup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.metrics.api.MShopEventLogger;
import com.amazon.mShop.metrics.events.NexusProducerID;
import com.amazon.mShop.metrics.events.core.AppCrashEvent;
import com.amazon.mShop.metrics.events.io.AppCrashEventReader;
import com.amazon.mShop.metrics.events.io.AppCrashEventWriter;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;

import java.io.IOException;

/**
 * This class is responsible for logging app crashes saved by a previous run of the app.
 */
@Keep
public class AppCrashLogger extends AppStartupListener {

    /**
     * Context was null
     */
    private static final String CONTEXT_NULL = "ContextIsNull";

    /**
     * Identifier for crash details
     */
    public static final String APPLICATION_CRASH_KEY = "ds_appcrash";

    /**
     * SharedPreference file
     */
    public static final String SHAREDPREFS_APPCRASH = "crash";

    /**
     * Failed to log the app crash event
     */
    private static final String APP_CRASH_EVENT_LOG_FAILURE = "LoggingFailure";

    /**
     * Failed to parse app crash event
     */
    private static final String APP_CRASH_EVENT_PARSE_FAILURE = "ParsingFailure";

    /**
     * The appliation context
     */
    private final Context mContext;

    /**
     * The logger to log app crash events
     */
    private final MShopEventLogger logger;

    /**
     * The tag for debugging
     */
    private static final String TAG = AppCrashLogger.class.getSimpleName();

    /**
     * Resolves the context and logger from global providers. The context may be null, which
     * onReadyForUserInteraction checks for.
     */
    public AppCrashLogger() {
        this((Context) Platform.Factory.getInstance().getApplicationContext(), ShopKitProvider.getService(MShopEventLogger.class));
    }

    /**
     * Constructor
     *
     * @param context the mandatory context for creating this
     * @param logger the logger for app crash events
     */
    protected AppCrashLogger(final Context context, final MShopEventLogger logger) {
        mContext = context;
        this.logger = logger;
    }

    @Override
    /**
     * Gets any app crash details stored in SharedPreference, deserializes them into an
     * AppCrashEvent and logs it
     */
    public void onReadyForUserInteraction() {
        SharedPreferences prefs;
        // Null check context
        if (mContext == null) {
            // Without a context the stored crash cannot be read, so only a counter is recorded.
            logDCMMetric(CONTEXT_NULL);
            return;
        }

        prefs = mContext.getSharedPreferences(SHAREDPREFS_APPCRASH, Context.MODE_PRIVATE);

        String appCrashDetails = prefs.getString(APPLICATION_CRASH_KEY, null);
        // A null or empty value means no crash was saved by the previous run.
        if (!Util.isEmpty(appCrashDetails)) {
            try {
                final AppCrashEventReader appCrashEventReader = new AppCrashEventReader();
                AppCrashEvent appCrashEvent = appCrashEventReader.deserialize(appCrashDetails);

                logger.log(appCrashEvent, NexusProducerID.MOBILE_GROWTH_FOUNDATIONS.toString());
                DebugUtil.Log.d(TAG, "Successfully sent app crash metrics");
            } catch (final IllegalArgumentException ex) {
                logDCMMetric(APP_CRASH_EVENT_PARSE_FAILURE);
                DebugUtil.Log.d(TAG, APP_CRASH_EVENT_PARSE_FAILURE);
            } catch (final Exception ex) {
                logDCMMetric(APP_CRASH_EVENT_LOG_FAILURE);
                DebugUtil.Log.d(TAG, APP_CRASH_EVENT_LOG_FAILURE);
            } finally {
                // The entry is removed whatever the outcome, so a record is processed at most once
                // and a bad record is not retried on every start. The removal is asynchronous.
                prefs.edit().remove(APPLICATION_CRASH_KEY).apply();
            }
        } else {
            DebugUtil.Log.d(TAG, "No need to send app crash metrics. No app crash details found");
        }
    }

    /**
     * Creates and logs a MetricEvent to DCM associated with the message passed.
     *
     * @param messageID
     */
    private void logDCMMetric(String messageID) {
        MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(TAG);
        // One counter per call, named by the message id, inside an event named by TAG.
        metricEvent.addCounter(messageID, 1);
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }

    /**
     * Serializes the app crash event for the exception and saves it synchronously
     * to SharedPreferences
     *
     * @param ex exception
     */
    @SuppressLint("ApplySharedPref")
    public static void saveAppCrashForNexusUpload(Throwable ex) throws IOException {
        // Static so it can run at crash time without an instance. Only one record is kept, so a
        // newer crash overwrites one not yet uploaded.
        Context context = (Context) Platform.Factory.getInstance().getApplicationContext();

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(SHAREDPREFS_APPCRASH, Context.MODE_PRIVATE);
            final AppCrashEventWriter appCrashEventWriter = new AppCrashEventWriter();
            final AppCrashEvent appCrashEvent = AppCrashEvent.create(ex);
            appCrashEvent.setProducerId(NexusProducerID.MOBILE_GROWTH_FOUNDATIONS.toString());

            // An IOException from serialization propagates to the caller and nothing is written.
            String appCrashEventString = appCrashEventWriter.serialize(appCrashEvent);

            // Synchronously save appcrash details to sharedPreferences.
            prefs.edit().putString(APPLICATION_CRASH_KEY, appCrashEventString).commit();
        } else {
            DebugUtil.Log.d(TAG, "Context is null, unable to write out crash details");
        }
    }
}
