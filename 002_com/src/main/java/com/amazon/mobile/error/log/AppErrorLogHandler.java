/*
 * Sends an AppError to logcat and/or Nexus, chosen by a per-instance bitmask. log first backfills
 * and validates the automatic and environment fields if the descriptor reports that validation is
 * not done, then writes to logcat on the caller's thread. Nexus delivery happens on a shared
 * background thread, which builds the Avro event and passes it to the Logger service.
 */
package com.amazon.mobile.error.log;

import android.content.Context;
import android.util.Log;

import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.nexus.avro.AvroNexusEvent;
import com.amazon.mobile.error.R;
import com.amazon.platform.service.ShopKitProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utility class to report caught errors to logcat and/or Nexus.
 */
public final class AppErrorLogHandler {

    /**
     * AppError.generateSchemaId backfills this value, and the Avro wrapper event is built with it
     * too.
     */
    public static final String SCHEMA_ID = "mShop.metrics.AppErrorEvent.2";

    // Identifies the producer of the logged events
    public static final String PRODUCER_ID = "cntechmobile";
    private static final String LOG_TAG = AppErrorLogHandler.class.getName();
    /**
     * Static, so every handler instance shares this one thread, and Nexus events run one at a time
     * in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final int LOGCAT_MASK = 0x01;
    /**
     * Equals 2, so set(LOGCAT_MASK | NEXUS_MASK) = 3 enables both destinations.
     */
    public static final int NEXUS_MASK = 0x01 << 1;
    private int destinations = LOGCAT_MASK;

    /**
     * Replaces the whole mask rather than adding to it: set(NEXUS_MASK) turns logcat off.
     */
    public AppErrorLogHandler set(int destinations) {
        this.destinations = destinations;
        return this;
    }

    public AppErrorLogHandler reset() {
        this.destinations = LOGCAT_MASK;
        return this;
    }

    public void log(AppError error, Context context) {
        if (error != null) {
            // Backfill must run before validation, since validation checks the values that
            // backfilling writes.
            if (!error.getDescriptor().isAllFieldsValidated()) {
                error.getDescriptor().backfillAutoFields();
                error.getDescriptor().validateAutoFields();
                error.getDescriptor().backfillEnvInfoFields(context);
                error.getDescriptor().validateEnvInfoFields(context);
            }
            // toLogcatEvent is built only when the logcat bit is set, and logDebug then discards
            // the string.
            logToLogcat(error);
            logToNexus(error, context);
        }
    }

    /**
     * Write to nexus
     */
    private void logToNexus(AppError error, Context context) {
        if ((destinations & NEXUS_MASK) == NEXUS_MASK) {
            // Producer, method and class fields must be set here, because toString is called on
            // each on the caller's thread.
            logDebug(
                    String.format(
                            context.getResources()
                                    .getString(R.string.log_to_nexus_hint),
                            error.getErrorField(AppError.PRODUCER_ID).toString(),
                            error.getErrorField(AppError.METHOD_NAME).toString(),
                            error.getErrorField(AppError.CLASS_NAME).toString()));
            nexusLogging(error, context);
        }
    }

    /**
     * Write to logcat
     */
    private void logToLogcat(AppError error) {
        if ((destinations & LOGCAT_MASK) == LOGCAT_MASK) {
            logDebug(error.toLogcatEvent());
        }
    }

    /**
     * Nexus logging.
     * Asynchronous method to log producer error events into nexus event logs.
     */
    void nexusLogging(AppError error, Context context) {
        // The task keeps a reference to error, so its fields are read only when the task runs.
        executor.submit(() -> {
            // toNexusEvent runs on the executor thread. Any exception it throws is written to
            // logcat here and never reaches the caller of log.
            try {
                final AvroNexusEvent event = new AvroNexusEvent(
                        SCHEMA_ID,
                        PRODUCER_ID,
                        error.toNexusEvent(context)
                );

                ShopKitProvider.getService(Logger.class).log(event);
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "Failed to send app error event to Nexus", e);
            }
        });
    }

    void logDebug(String message) {
        // Intentionally a no-op.
    }
}
