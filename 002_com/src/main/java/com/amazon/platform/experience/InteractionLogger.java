/*
 * Sends Interactions to the logging pipeline, either right away or after a delay on one shared
 * scheduled thread. Both paths use Interaction.setSent, so whichever path reaches an interaction
 * first sends it and the other does nothing. Before posting, commit listeners are notified, and
 * the interaction is serialized into a generic log event whose producer name depends on a weblab.
 */
package com.amazon.platform.experience;

import android.util.Log;

import com.amazon.platform.core.R;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.logging.LogEvent;
import com.amazon.platform.logging.LogManager;
import com.amazon.platform.logging.LogSchema;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class InteractionLogger {
    private static final String TAG = InteractionLogger.class.getSimpleName();
    private static ScheduledExecutorService sExecutor;

    private void logActual(Interaction interaction) {
        // Commit listeners run before serialization, so any tags or events they add are included
        // in the payload.
        InteractionLifecycleListeners.getInstance().fireOnCommit(interaction);

        LogEvent event = LogManager.getInstance().createEvent(LogSchema.of("urn:mshop-nexus:generic"));
        event.putMetaData("producer", "T1".equals(Weblabs.getWeblab(R.id.MSHOP_TEST_AUTOMATION_METRICS).getTreatment()) ? "mshopcoreandroid_interaction-tests" : "mshopcoreandroid");
        JSONObject payload = new JSONObject();
        try {
            interaction.produce(payload);
            event.setPayload(payload);
            LogManager.getInstance().post(event);
        } catch (JSONException e) {
            Log.e(TAG, "Could not produce event", e);
        }
    }

    void log(Interaction interaction) {
        if (interaction.setSent()) {
            logActual(interaction);
        } else {
            Log.w(TAG, "Already sent: " + this);
        }
    }

    /**
     * Fallback send after timeout milliseconds; it also removes the interaction from the monitor
     * so a later lookup starts a new one. If the interaction was already sent it is left alone.
     */
    void logLater(final Interaction interaction, long timeout) {
        getExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                if (interaction.setSent()) {
                    logActual(interaction);
                    InteractionMonitor.getInstance().remove(interaction);
                }
            }
        }, timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized, so the single-thread scheduler is created only once and all delayed sends run
     * in order on that one thread.
     */
    private synchronized static ScheduledExecutorService getExecutor() {
        if (sExecutor == null) {
            return sExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        return sExecutor;
    }
}
