/*
 * Reports back and forward navigations on MShop web views as interaction JSON for latency
 * reporting. onBack and onForward both go through reportLatencyMetricsToCsm with a fixed nav type.
 * It checks that the navigation target's monitor is an MShopWebView, builds the JSON with
 * InteractionJson.create, and runs the web view's interaction callback id with it. Other targets
 * are ignored. If the JSON cannot be built, the error is logged and no callback runs.
 */
package com.amazon.mShop.mash.interaction;

import androidx.annotation.Keep;

import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.platform.navigation.NavigationEvent;
import com.amazon.platform.navigation.NavigationListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On back and forward navigation, builds a navigation interaction json and sends it
 * to the web view's interaction callback id for latency reporting.
 */
@Keep
public class MShopInteractionNavigationListener implements NavigationListener {
    private static final String TAG = MShopInteractionNavigationListener.class.getSimpleName();

    @Override
    public void onBack(final NavigationEvent event) {
        reportLatencyMetricsToCsm(event, InteractionJson.NAV_TYPE_BACK);
    }

    @Override
    public void onForward(final NavigationEvent event) {
        reportLatencyMetricsToCsm(event, InteractionJson.NAV_TYPE_FORWARD);
    }

    void reportLatencyMetricsToCsm(final NavigationEvent event, final String navType) {
        Object target = event.getTarget().getMonitor();
        // instanceof is false for null, so a target without a monitor also returns here.
        if(!(target instanceof MShopWebView)) {
            return;
        }
        MShopWebView mShopWebView = (MShopWebView) target;
        try {
            final JSONObject interactionJson = InteractionJson.create(event, navType, mShopWebView);

            DebugUtil.Log.d(TAG, "reportLatencyMetricsToCsm, interaction json: " + interactionJson);

            MASHUtil.executeMASHCallbackId(mShopWebView, mShopWebView.getInteractionCallbackId(), interactionJson, false);
        } catch (JSONException e) {
            DebugUtil.Log.e(TAG, "Unable to initialize create interaction event", e);
        }
    }

    static final class InteractionJson {
        static final String NAV_TYPE_BACK = "BACK";
        static final String NAV_TYPE_FORWARD = "FORWARD";

        /**
         * Builds {"VERSION":1, "dataSource", "navType", "clickTime", "events":{"firstPaint",
         * optional "animationEnd", "pageVisible"}}. A JSONException from any put propagates to the
         * caller, which catches it.
         */
        static JSONObject create(final NavigationEvent event, final String navType, final MShopWebView webView) throws JSONException {
            final JSONObject interaction = new JSONObject();
            interaction.put("VERSION", 1);

            //datasource
            if ("memory".equals(event.getDataSource())) {
                interaction.put("dataSource", "MEMORY");
            } else {
                // Any data source other than exactly "memory", including null, is reported as
                // ORIGIN.
                interaction.put("dataSource", "ORIGIN");
            }

            //NavType
            interaction.put("navType", navType);

            //click time
            interaction.put("clickTime", webView.getRealClickTime());

            //events
            final JSONObject events = new JSONObject();
            events.put("firstPaint", getTime(event, "firstPaint"));

            // Unlike firstPaint and pageVisible, which always get a value through getTime,
            // animationEnd appears only when the metadata holds it.
            final Object animationEnd = event.getMetadata("animationEnd");
            if(animationEnd != null) {
                events.put("animationEnd", animationEnd);
            }
            events.put("pageVisible", getTime(event, "pageVisible"));
            interaction.put("events", events);

            return interaction;
        }

        // Falls back to the current time when the metadata is missing
        private static long getTime(final NavigationEvent event, final String key) {
            // The metadata value must be a Long or absent. If "pageVisible" is missing, for
            // example, it gets the time at which the JSON is built.
            Long time = (Long) event.getMetadata(key);
            return (time == null) ? System.currentTimeMillis() : time;
        }
    }
}
