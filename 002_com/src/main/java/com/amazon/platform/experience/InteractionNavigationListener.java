package com.amazon.platform.experience;

import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.platform.core.R;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.NavigationEvent;
import com.amazon.platform.navigation.NavigationHost;
import com.amazon.platform.navigation.NavigationListener;
import com.amazon.platform.util.Javascript;
import com.amazon.platform.util.Objects;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds navigation details to the pending Interaction of the target host on back and forward
 * navigation, when the interaction-metrics weblab is on "T1". When a page is shown from memory, it
 * starts a measurement: a fallback send is scheduled after 30 seconds and the page-metrics script
 * is run with the data source and first-paint time. Interactions come from InteractionMonitor,
 * keyed by the host's monitor object.
 */
@Keep
public class InteractionNavigationListener implements NavigationListener {
    private static final String TAG = InteractionNavigationListener.class.getSimpleName();
    /**
     * Delay in milliseconds before logLater sends an interaction that has not already been sent.
     */
    private static final long TIMEOUT_MS = 30000;

    private InteractionLogger mInteractionLogger = new InteractionLogger();

    /**
     * The delayed send is scheduled before the script runs, so the interaction is logged even if
     * the script never reports back. An IOException from loading the script asset is recorded as
     * an "incompleteStatus" tag.
     */
    void startMeasure(NavigationHost host, JSONObject args) {
        Interaction interaction = InteractionMonitor.getInstance().get(host.getMonitor());
        try {
            mInteractionLogger.logLater(interaction, TIMEOUT_MS);
            // Hosts that are not a Javascript.Host get the scheduled send but no script.
            Javascript.Host javascriptHost = Objects.as(Javascript.Host.class, host);
            if (javascriptHost != null) {
                javascriptHost.evaluateJavascript(Javascript.withAsset("load_page_metrics.js").setArguments(args));
            }
        } catch (IOException e) {
            interaction.addTag("incompleteStatus", "ioException");
            Log.e(TAG, "Could not execute Javascript", e);
        }
    }

    @Override
    public void onBack(NavigationEvent event) {
        Log.d(TAG, "Received back navigation");
        boolean isInteractionMetricsEnabled =
                "T1".equals(Weblabs.getWeblab(R.id.MSHOP_INTERACTION_METRICS).getTreatment());
        if (!isInteractionMetricsEnabled) return;

        Interaction interaction = InteractionMonitor.getInstance().get(event.getTarget().getMonitor());
        // The tag is replaced rather than added twice. If it was missing, the event is marked as
        // served from memory, and that starts a measurement below.
        boolean hadNavigationType = interaction.removeTag("navigationType");
        interaction.addTag("navigationType", "back");
        // Set the data source as memory when the navigation type is not set
        // This means the data might come from Cookie, LRU or HTTP Cache.
        if (!hadNavigationType) {
            event.setDataSource("memory");
        }
        addDataIfMemoryCache(event);
    }

    @Override
    public void onForward(NavigationEvent event) {
        Log.d(TAG, "Received forward navigation");
        boolean isInteractionMetricsEnabled =
                "T1".equals(Weblabs.getWeblab(R.id.MSHOP_INTERACTION_METRICS).getTreatment());
        if (!isInteractionMetricsEnabled) return;

        Interaction interaction = InteractionMonitor.getInstance().get(event.getTarget().getMonitor());
        // This adds a tag without removing any earlier navigationType, unlike onBack.
        interaction.addTag("navigationType", "forward");
        addDataIfMemoryCache(event);
    }

    /**
     * Only a data source of exactly "memory" starts a measurement; other sources and events
     * without a data source do nothing.
     */
    void addDataIfMemoryCache(NavigationEvent event) {
        // Check whether we can measure the page load performance when current navigated event comes from LRU cache
        if (event.hasDataSource()) {
            String dataSource = event.getDataSource();
            if ("memory".equals(dataSource)) {
                JSONObject arguments = new JSONObject();
                try {
                    arguments.put("dataSource", dataSource);
                    Object paint = event.getMetadata("firstPaint");
                    // Without "firstPaint" metadata the current time is used instead.
                    arguments.put("firstPaint", paint == null ? System.currentTimeMillis() : paint);

                } catch (JSONException e) {
                    // A failure to build the arguments is only logged, and the measurement still
                    // starts with whatever arguments were set.
                    Log.e(TAG, "Could not initialize arguments", e);
                }
                startMeasure(event.getTarget(), arguments);
            }
        }

    }

}
