package com.amazon.mShop.navigationlinks.impl.metrics;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.a2i.utils.metrics.EventCountRecorder;
import com.amazon.a2i.utils.metrics.EventTimer;
import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.NullMetricsFactory;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.LocaleUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages Metrics. 
 */
public class MetricsManager {

    private static final String TAG = MetricsManager.class.getSimpleName();

    private String widgetId;
    private String programName;
    private String sourceName;
    private String marketplaceId;

    private MetricsFactory metricsFactory;
    private Map<String, EventTimer> idToEventTimers = new HashMap<String, EventTimer>();

    public MetricsManager(String aWidgetId, String aProgramName, String aSourceName) {
        widgetId = aWidgetId;
        programName = aProgramName;
        sourceName = aSourceName;

        marketplaceId = LocaleUtils.getCurrentMarketplaceId();
        
        // Lookup order is the metrics system service first, then the app-level factory. Any
        // exception during lookup falls back to NullMetricsFactory, so a lookup failure does not
        // escape the constructor.
        MetricsFactory newFactory = null;
        try {
            newFactory = (MetricsFactory) ((Context) Platform.Factory.getInstance().getApplicationContext())
                    .getSystemService("com.amazon.client.metrics.api");
            
            // The system service can be absent, which returns null rather than throwing, so null
            // needs its own fallback.
            if (newFactory == null)
                newFactory = AndroidMetricsFactoryImpl.getInstance((Context) Platform.Factory
                        .getInstance().getApplicationContext());
        }
        catch (Exception ex) {
            newFactory = new NullMetricsFactory();
        }
        
        metricsFactory = newFactory;
    }

    /**
     * Starts a new metrics event timer - used for measuring timing.
     * 
     * @param actionName 
     * Action that will be taken by the user - typically a string constant representing the 
     * action to be taken
     * @param timerId 
     * Timer ID
     */
    public void start(String actionName, String timerId) {
        // Nothing starts if widget id, action or timer id is empty. A timer id that is already
        // running is ignored, so the first start keeps its start time.
        if (!(TextUtils.isEmpty(widgetId) || TextUtils.isEmpty(actionName) || TextUtils.isEmpty(timerId)))
            if (!idToEventTimers.containsKey(timerId)) {
                EventTimer eventTimer = new EventTimer(metricsFactory, widgetId, programName,
                        sourceName, marketplaceId, actionName);
                idToEventTimers.put(timerId, eventTimer);
                eventTimer.start();
            }
    }

    /**
     * Terminates an existing metrics event timer - used for measuring timing.
     * 
     * @param timerId
     * Timer ID
     */
    public void stop(String timerId) {
        if (!(TextUtils.isEmpty(widgetId) || TextUtils.isEmpty(timerId)))
            if (idToEventTimers.containsKey(timerId)) {
                // The timer is removed after stopping so the same id can be started again. An
                // unknown id is a no-op.
                idToEventTimers.get(timerId).stop();
                idToEventTimers.remove(timerId);
            }
    }

    /**
     * Records a single instance of a metrics event (occurrence counter).
     * 
     * @param actionName 
     * Action that was taken by the user - typically a string constant representing the given action
     */
    public void record(String actionName) {
        record(actionName, null, 1);
    }

    /**
     * Records a single instance of the metrics event described by the given action name and item ID.
     * 
     * @param actionName
     * Action that was taken by the user - typically a string constant representing the given action
     * @param itemId
     * ID of the item that associated with this action
     */
    public void record(String actionName, String itemId) {
        record(actionName, itemId, 1);
    }

    /**
     * Records one or more instances of a metrics event, parametrized by the given action name and item ID 
     * (occurrence counter).
     * 
     * @param actionName
     * Action that was taken by the user - typically a string constant representing the given action
     * @param itemId
     * ID of the item that the action is taken on - typically a string constant representing the item ID
     * @param count
     * the number of instances of the metrics event to record
     */
    public void record(String actionName, String itemId, int count) {
        // Nothing is recorded for an empty widget id or action, or a count of zero or less. itemId
        // may be null, as the one-argument overload passes.
        if (!(TextUtils.isEmpty(widgetId) || TextUtils.isEmpty(actionName) || (count <= 0))) {
            new EventCountRecorder(metricsFactory, widgetId, programName,
                    sourceName, marketplaceId, actionName, itemId).record(count);
        }
    }
}
