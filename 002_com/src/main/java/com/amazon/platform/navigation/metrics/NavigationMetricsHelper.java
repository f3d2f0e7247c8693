/*
 * Turns navigation context into string pivots for metrics and records counters through the metrics
 * service. The three createMetadata overloads all end in the four-argument one, which fills four
 * keys (navigable, group, stack and origin) with a value or NONE; callers may then add exception
 * details and pass the map to logCounter.
 */
package com.amazon.platform.navigation.metrics;

import android.util.Log;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the metadata of navigation metrics, keyed by {@link NavigationMetricsConstants.MetaData},
 * and counts navigation events. A part that is not known is given as
 * {@link NavigationMetricsConstants.MetaData#NONE}.
 */
public class NavigationMetricsHelper {

    /** The operation that navigation counters are recorded under. */
    static final String OPERATION = "NavigationService";

    public Map<String, String> createMetadata(final Navigable navigable,
            final NavigationStackInfo navigationStackInfo, final NavigationOrigin navigationOrigin) {
        // Null stack info gives NONE for both group and stack.
        return createMetadata(navigable,
                navigationStackInfo != null ? navigationStackInfo.getNavigationGroupName() : null,
                navigationStackInfo != null ? navigationStackInfo.getStackName() : null,
                navigationOrigin);
    }

    public Map<String, String> createMetadata(final NavigationLocation location) {
        // A null location yields a map whose four entries are all NONE.
        return location == null ? createMetadata(null, null, null, null)
                : createMetadata(location.getNavigable(), location.getNavigationGroupName(),
                        location.getStackName(), location.getNavigationOrigin());
    }

    /**
     * @return a new mutable map of the four navigation parts
     */
    public Map<String, String> createMetadata(final Navigable navigable, final String navigationGroup,
            final String navigationStack, final NavigationOrigin navigationOrigin) {
        // A fresh map per call, so adding exception entries never touches another caller's
        // metadata.
        final Map<String, String> metadata = new HashMap<>();
        metadata.put(NavigationMetricsConstants.MetaData.NAVIGABLE,
                navigable != null ? navigable.getClass().getSimpleName() : NavigationMetricsConstants.MetaData.NONE);
        metadata.put(NavigationMetricsConstants.MetaData.NAVIGATION_GROUP, orNone(navigationGroup));
        metadata.put(NavigationMetricsConstants.MetaData.NAVIGATION_STACK, orNone(navigationStack));
        // The origin's toString gives its class's simple name, or for a URI origin the URI string;
        // a URI origin built with a null URI gives the text "null", not NONE.
        metadata.put(NavigationMetricsConstants.MetaData.NAVIGATION_ORIGIN,
                navigationOrigin != null ? navigationOrigin.toString() : NavigationMetricsConstants.MetaData.NONE);
        return metadata;
    }

    /**
     * Adds the exception's type and stack trace.
     */
    public void addExceptionInfoToMetadata(final Map<String, String> metadata, final Exception e) {
        // Throws NullPointerException when e is null, since its class is read first.
        metadata.put(NavigationMetricsConstants.MetaData.EXCEPTION_TYPE, e.getClass().getSimpleName());
        metadata.put(NavigationMetricsConstants.MetaData.EXCEPTION_STACK_TRACE, Log.getStackTraceString(e));
    }

    /**
     * Counts the metric once, with the metadata as pivots; nothing is counted when no metrics
     * provider is registered.
     */
    public void logCounter(final String metricName, final Map<String, String> metadata) {
        final DcmMetricsProvider provider = ShopKitProvider.getServiceOrNull(DcmMetricsProvider.class);
        // Without a registered provider the counter is dropped and nothing is recorded.
        if (provider == null) {
            return;
        }
        final DcmEvent event = provider.createEvent(OPERATION);
        // Each call adds a count of one under metricName.
        event.addCount(metricName);
        // Null metadata records the count with no pivots.
        if (metadata != null) {
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                event.addPivot(entry.getKey(), entry.getValue());
            }
        }
        // Recorded only after every pivot is added, so all of them go with the count.
        event.record();
    }

    private static String orNone(final String value) {
        return value != null ? value : NavigationMetricsConstants.MetaData.NONE;
    }
}
